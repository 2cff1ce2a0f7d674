package com.norvador.ksx.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * Sizes for the offline cache screens: file sizes as text, and the space of the storage the
 * downloads are written to.
 */
public class StorageUtils {

    /** Bytes as text in B, K, M or G, e.g. 1536 gives "1.5K" and 10485760 gives "10.0M". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    /** Bytes still free for the app's downloads, or -1 if unknown. */
    public static long getFreeSpace(Context context) {
        StatFs stat = statFs(context);
        return stat == null ? -1 : stat.getAvailableBytes();
    }

    /** Total bytes of the storage holding the app's downloads, or -1 if unknown. */
    public static long getTotalSpace(Context context) {
        StatFs stat = statFs(context);
        return stat == null ? -1 : stat.getTotalBytes();
    }

    public static String getFreeSpaceText(Context context) {
        return formatSize(Math.max(0, getFreeSpace(context)));
    }

    public static String getTotalSpaceText(Context context) {
        return formatSize(Math.max(0, getTotalSpace(context)));
    }

    private static StatFs statFs(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        try {
            return new StatFs(dir.getAbsolutePath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
