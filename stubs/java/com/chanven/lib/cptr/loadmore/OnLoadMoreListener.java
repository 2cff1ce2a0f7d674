// Stand-in for CommonPullToRefresh's loadmore.OnLoadMoreListener (com.chanven.lib:cptr, not served by any registry).
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
