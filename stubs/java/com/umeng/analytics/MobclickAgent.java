// Stand-in for the Umeng analytics SDK (not served by any registry): every call only logs; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType { E_UM_NORMAL }

    public static class UMAnalyticsConfig {
        /**
         * All four arguments are dropped here, so the app key and channel go nowhere; Umeng's own
         * config carries them to startWithConfigure.
         */
        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType type) {
        }
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void openActivityDurationTrack(boolean track) {
        Log.d(TAG, "openActivityDurationTrack " + track);
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.d(TAG, "startWithConfigure");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }
}
