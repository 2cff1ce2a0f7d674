// Stand-in for the CC (bokecc) live SDK (not served by any registry): the replay video player. It plays nothing and shows
// no video; it keeps time as the VOD player stand-in does (the position runs with the clock while started, over a fixed
// 60 s duration).
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;

public class DWReplayPlayer extends DWIjkMediaPlayer {
    public DWReplayPlayer(Context context) {
    }
}
