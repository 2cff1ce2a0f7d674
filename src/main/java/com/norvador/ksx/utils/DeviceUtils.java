package com.norvador.ksx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The device and the installed app's version, as the request headers and parameters carry them.
 */
public class DeviceUtils {

    /** versionCode of the installed app as text, or "" if it can't be read. */
    public static String getVersionId(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    /** The device's ANDROID_ID, or "" if there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }
}
