package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.b_2;
import com.lcodecore.tkrefreshlayout.c;
import com.norvador.ksx.R;

/**
 * Refresh header whose content is inflated from head_refresh. Its frame animation starts in
 * a(float, float) and stops in a().
 */
public class HeaderViewImpl extends FrameLayout implements b_2{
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

        headView = View.inflate(getContext(), R.layout.head_refresh, null);
        addView(headView);
    }

    @Override
    public View getView() {

        // Returns this frame rather than the inflated child, so the frame is what the refresh
        // layout receives.
        return this;
    }

    @Override
    public void a(c refreshLayout) {
        refreshLayout.a();
    }

    @Override
    public void a(float maxHeadHeight, float headHeight) {
        // The root of head_refresh must be an ImageView whose drawable is an AnimationDrawable.
        // Any other root or drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ((ImageView)headView).getDrawable();

        animationDrawable.start();

    }

    @Override
    public void b(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void a() {
        // The null check covers a() arriving before the animation was ever fetched.
        if(animationDrawable!=null) animationDrawable.stop();
    }

    @Override
    public void a(float fraction, float maxHeadHeight, float headHeight) {
    }
}
