// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout 1.0.x, not served by any registry): wraps one
// scrolling child; pulling down at its top shows the header and, past the header's height, refreshes; pulling up at
// its end shows the bottom view and loads more. The header and bottom float over the child.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.processor.AnimProcessor;

public class TwinklingRefreshLayout extends RelativeLayout {
    private static String HEADER_CLASS_NAME = "";
    private static String BOTTOM_CLASS_NAME = "";

    protected FrameLayout mHeadLayout;
    protected FrameLayout mBottomLayout;
    private IHeaderView mHeadView;
    private IBottomView mBottomView;
    private View mChildView;

    private final float mHeadHeight;
    private final float mMaxHeadHeight;
    private final float mBottomHeight;
    private final float mMaxBottomHeight;
    private boolean enableLoadmore = true;
    private boolean floatRefresh = false;
    private boolean isRefreshing;
    private boolean isLoadingmore;
    private RefreshListenerAdapter refreshListener;
    private final CoContext cp;

    private final int touchSlop;
    private float downY;
    private int dragMode; // 0 none, 1 pulling the header down, 2 pulling the bottom up

    public TwinklingRefreshLayout(Context context) {
        this(context, null, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The AttributeSet is passed only to the superclass and none of the layout's own
        // attributes are read, so the header and bottom heights stay fixed at 60 dp with a 120 dp
        // maximum, and load-more stays on until setEnableLoadmore is called; the library's layout
        // reads its declared attributes from attrs to set these values instead.
        float density = context.getResources().getDisplayMetrics().density;
        mHeadHeight = 60 * density;
        mMaxHeadHeight = 120 * density;
        mBottomHeight = 60 * density;
        mMaxBottomHeight = 120 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        cp = new CoContext();

        mHeadLayout = new FrameLayout(context);
        LayoutParams headParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headParams.addRule(ALIGN_PARENT_TOP);
        addView(mHeadLayout, headParams);
        mBottomLayout = new FrameLayout(context);
        LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLayout, bottomParams);

        IHeaderView header = newInstance(HEADER_CLASS_NAME, IHeaderView.class, context);
        setHeaderView(header != null ? header : new ProgressLayout(context));
        IBottomView bottom = newInstance(BOTTOM_CLASS_NAME, IBottomView.class, context);
        setBottomView(bottom != null ? bottom : new LoadingView(context));
    }

    private static <T> T newInstance(String className, Class<T> type, Context context) {
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            Object view = Class.forName(className).getConstructor(Context.class).newInstance(context);
            return type.isInstance(view) ? type.cast(view) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Header class (taking a Context) every layout created afterwards starts with. */
    public static void setDefaultHeader(String className) {
        HEADER_CLASS_NAME = className;
    }

    /** Bottom class (taking a Context) every layout created afterwards starts with. */
    public static void setDefaultFooter(String className) {
        BOTTOM_CLASS_NAME = className;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadLayout && child != mBottomLayout) {
                mChildView = child;
                break;
            }
        }
        mHeadLayout.bringToFront();
        mBottomLayout.bringToFront();
    }

    public void setHeaderView(IHeaderView headerView) {
        if (headerView == null) {
            return;
        }
        mHeadLayout.removeAllViews();
        mHeadLayout.addView(headerView.getView());
        mHeadView = headerView;
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottomView == null) {
            return;
        }
        mBottomLayout.removeAllViews();
        mBottomLayout.addView(bottomView.getView());
        mBottomView = bottomView;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** The header always floats over the content in this stand-in; the flag is kept for callers. */
    public void setFloatRefresh(boolean ifOpenFloatRefreshMode) {
        this.floatRefresh = ifOpenFloatRefreshMode;
    }

    /** Ends a refresh: the header finishes its animation and slides back. */
    public void finishRefreshing() {
        if (!isRefreshing && mHeadLayout.getLayoutParams().height <= 0) {
            return;
        }
        mHeadView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                cp.animProcessor.animHeadBack();
            }
        });
    }

    /** Ends a load-more: the bottom view stops and slides back. */
    public void finishLoadmore() {
        if (!isLoadingmore && mBottomLayout.getLayoutParams().height <= 0) {
            return;
        }
        mBottomView.onFinish();
        cp.animProcessor.animBottomBack();
    }

    private boolean canChildScrollUp() {
        return mChildView != null && mChildView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return mChildView != null && mChildView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing || isLoadingmore) {
                    return false;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canChildScrollUp()) {
                    dragMode = 1;
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && !canChildScrollDown()) {
                    dragMode = 2;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0 && !isRefreshing && !isLoadingmore) {
                    if (dy > touchSlop && !canChildScrollUp()) {
                        dragMode = 1;
                    } else if (dy < -touchSlop && enableLoadmore && !canChildScrollDown()) {
                        dragMode = 2;
                    }
                }
                if (dragMode == 1) {
                    float h = Math.max(0, Math.min(dy / 2, mMaxHeadHeight));
                    setHeight(mHeadLayout, (int) h);
                    mHeadView.onPullingDown(h / mHeadHeight, mMaxHeadHeight, mHeadHeight);
                } else if (dragMode == 2) {
                    float h = Math.max(0, Math.min(-dy / 2, mMaxBottomHeight));
                    setHeight(mBottomLayout, (int) h);
                    mBottomView.onPullingUp(h / mBottomHeight, mMaxBottomHeight, mBottomHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 1) {
                    float h = mHeadLayout.getLayoutParams().height;
                    if (h >= mHeadHeight) {
                        cp.animProcessor.animHeadToRefresh();
                    } else {
                        mHeadView.onPullReleasing(h / mHeadHeight, mMaxHeadHeight, mHeadHeight);
                        cp.animProcessor.animHeadBack();
                    }
                } else if (dragMode == 2) {
                    if (mBottomLayout.getLayoutParams().height >= mBottomHeight) {
                        cp.animProcessor.animBottomToLoad();
                    } else {
                        cp.animProcessor.animBottomBack();
                    }
                }
                dragMode = 0;
                return true;
            default:
                return true;
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /** What the animation processor works on: the layout's header, bottom and refresh state. */
    public class CoContext {
        private AnimProcessor animProcessor;

        public CoContext() {
            animProcessor = new AnimProcessor(this);
        }

        public View getHeader() {
            return mHeadLayout;
        }

        public View getFooter() {
            return mBottomLayout;
        }

        public float getHeaderHeight() {
            return mHeadHeight;
        }

        public float getBottomHeight() {
            return mBottomHeight;
        }

        public void onRefreshStart() {
            isRefreshing = true;
            mHeadView.startAnim(mMaxHeadHeight, mHeadHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(TwinklingRefreshLayout.this);
            }
        }

        public void onLoadMoreStart() {
            isLoadingmore = true;
            mBottomView.startAnim(mMaxBottomHeight, mBottomHeight);
            if (refreshListener != null) {
                refreshListener.onLoadMore(TwinklingRefreshLayout.this);
            }
        }

        public void resetHeader() {
            isRefreshing = false;
            mHeadView.reset();
        }

        public void resetBottom() {
            isLoadingmore = false;
            mBottomView.reset();
        }
    }
}
