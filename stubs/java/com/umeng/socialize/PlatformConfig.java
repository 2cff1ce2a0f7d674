// Stand-in for the Umeng share SDK (not served by any registry): platform keys are only logged.
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
        Log.d("PlatformConfig", "setWeixin (no platform in this build)");
    }

    public static void setQQZone(String appId, String appKey) {
        Log.d("PlatformConfig", "setQQZone (no platform in this build)");
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        Log.d("PlatformConfig", "setSinaWeibo (no platform in this build)");
    }
}
