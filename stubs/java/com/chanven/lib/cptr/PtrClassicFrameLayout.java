// Stand-in for CommonPullToRefresh's PtrClassicFrameLayout (com.chanven.lib:cptr, not served by any registry):
// a PtrFrameLayout whose header is a line of text telling the pull and refresh state.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private TextView mTitle;

    public PtrClassicFrameLayout(Context context) {
        this(context, null, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The header here is one centred TextView whose text follows the pull state; the library's
        // classic header also shows an arrow, a progress spinner and the last-refresh time.
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTitle.setMinHeight(height);
        mTitle.setTextColor(0xFF999999);
        mTitle.setText("下拉刷新");
        setHeaderView(mTitle);
    }

    @Override
    protected void onPositionChange(int offset, boolean refreshing) {
        if (mTitle == null) {
            return;
        }
        if (refreshing) {
            mTitle.setText("正在刷新...");
        } else if (offset >= mTitle.getHeight() * 1.2f && offset > 0) {
            mTitle.setText("释放刷新");
        } else {
            mTitle.setText("下拉刷新");
        }
    }
}
