// Stand-in for CommonPullToRefresh's PtrDefaultHandler (com.chanven.lib:cptr, not served by any registry):
// refreshing may start when the content is scrolled to its top.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
