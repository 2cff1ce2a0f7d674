// Stand-in for the CC (bokecc) live SDK (not served by any registry): the SDK's start-up (nothing to set up).
package com.bokecc.sdk.mobile.live;

import android.content.Context;

public class DWLiveEngine {
    public static void init(Context context) {
    }
}
