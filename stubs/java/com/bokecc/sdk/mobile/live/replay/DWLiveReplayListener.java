// Stand-in for the CC (bokecc) live SDK (not served by any registry): the replay events.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

public interface DWLiveReplayListener {
    void onInitFinished();

    void onException(DWLiveException e);
}
