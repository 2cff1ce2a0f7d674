/*
 * Supplies a pull-to-refresh header for the tkrefreshlayout library. The constructors inflate
 * head_refresh into this frame, and the library then drives it through startAnim, reset and
 * onFinish. The pulling callbacks are empty, so the header does not change while it is dragged.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.norvador.ksx.R;

/**
 * Refresh header whose content is inflated from head_refresh. Its frame animation starts in
 * startAnim(float, float) and stops in reset().
 */
public class HeaderViewImpl extends FrameLayout implements IHeaderView{
    private View headView;
    private AnimationDrawable animationDrawable;

    public HeaderViewImpl(Context context) {
        this(context, null);
    }

    public HeaderViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // The layout is inflated with a null parent, so the XML root's layout params are dropped,
        // and addView gives it the frame's default params.
        headView = View.inflate(getContext(), R.layout.head_refresh, null);
        addView(headView);
    }

    @Override
    public View getView() {

        // Returns the frame itself, not the inflated child, so the library places the whole
        // wrapper.
        return this;
    }

    @Override
    public void onFinish(OnAnimEndListener refreshLayout) {
        // Calls back at once, so the library goes on without waiting for any finishing animation.
        refreshLayout.onAnimEnd();
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // The root of head_refresh must be an ImageView holding an AnimationDrawable, or one of
        // these casts throws. The drawable is fetched again on every call.
        animationDrawable = (AnimationDrawable) ((ImageView)headView).getDrawable();

        animationDrawable.start();

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void reset() {
        // The null check covers reset() arriving before the animation was ever fetched.
        if(animationDrawable!=null) animationDrawable.stop();
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
    }
}
