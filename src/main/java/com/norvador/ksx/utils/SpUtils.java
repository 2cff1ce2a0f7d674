/*
 * Every accessor opens the same private preferences file by name, so values written through one
 * method are visible to all the others in the process.
 */
package com.norvador.ksx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session values, all in one SharedPreferences file.
 */
public class SpUtils {
    /**
     * Renaming this file leaves earlier stored values behind in the old file.
     */
    private static final String FILE_NAME = "ksx_prefs";
    /** The major list as last loaded by MajorSelectionActivity (a JSON array). */
    private static final String KEY_MAJOR_JSON = "majorSelectionJson";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk later, so a get right after
        // this call sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getSecondTitle(Context context) {
        return getString(context, "secondTitle", "");
    }

    public static void saveMajorJson(String json, Context context) {
        putString(context, KEY_MAJOR_JSON, json);
    }

    public static String getMajorSelectionJson(Context context) {
        // null, unlike the empty default of getSecondTitle, means no list was ever saved.
        return getString(context, KEY_MAJOR_JSON, null);
    }
}
