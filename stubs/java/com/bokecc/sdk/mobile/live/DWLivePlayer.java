// Stand-in for the CC (bokecc) live SDK (not served by any registry): the live video player; no stream is played.
package com.bokecc.sdk.mobile.live;

import android.content.Context;

public class DWLivePlayer {
    public DWLivePlayer(Context context) {
    }
}
