// Stand-in for the CC (bokecc) live SDK (not served by any registry): the SDK's log set-up (logs go to logcat only).
package com.bokecc.sdk.mobile.live.logging;

import android.content.Context;

public class LogHelper {
    private static final LogHelper INSTANCE = new LogHelper();

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean enable, String path) {
    }
}
