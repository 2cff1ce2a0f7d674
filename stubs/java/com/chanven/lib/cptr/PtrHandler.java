// Stand-in for CommonPullToRefresh's PtrHandler (com.chanven.lib:cptr, not served by any registry).
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
