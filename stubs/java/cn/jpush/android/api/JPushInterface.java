// Stand-in for the JPush SDK (not served by any registry): no push service is reached. init records the
// state, the registration id is a stable string derived from the device's ANDROID_ID, push is never stopped,
// and alias/tags are accepted locally. The EXTRA_ names are JPush's documented intent-extra keys.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean inited;

    public static void setDebugMode(boolean debug) {
        Log.d("JPushInterface", "setDebugMode " + debug);
    }

    public static void init(Context context) {
        inited = true;
    }

    public static boolean getConnectionState(Context context) {
        return false;
    }

    public static String getRegistrationID(Context context) {
        if (!inited) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "local-" + Integer.toHexString(String.valueOf(androidId).hashCode());
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
