// Stand-in for the Gensee live SDK (not served by any registry): the SDK's log, written to logcat.
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {
    public static void initLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i("GenseeLog", String.valueOf(msg));
    }
}
