/*
 * Gates every android.util.Log call behind one process-wide switch; each level's tag-less form
 * passes the fixed tag to its tagged form, and only the tagged form checks the switch.
 */
package com.norvador.ksx.utils;

import android.util.Log;

/**
 * Log output of the app. The Application switches it off at start (setDebug(false)); one-argument
 * calls log under the tag "ksx".
 */
public class LogUtil {
    private static final String TAG = "ksx";
    /**
     * Starts true, so anything logged before setDebug(false) runs is still written.
     */
    private static boolean debug = true;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }
}
