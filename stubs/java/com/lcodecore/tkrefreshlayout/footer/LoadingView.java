// Stand-in for TwinklingRefreshLayout's footer.LoadingView (com.lcodecore:tkrefreshlayout, not served by any
// registry): an ImageView whose frame animation (its own src, or a built-in pulsing dot) runs while loading more.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadingView extends ImageView implements IBottomView {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER);
        if (!(getDrawable() instanceof AnimationDrawable)) {
            int size = (int) (12 * context.getResources().getDisplayMetrics().density);
            AnimationDrawable frames = new AnimationDrawable();
            for (int alpha : new int[]{80, 160, 255, 160}) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor((alpha << 24) | 0x999999);
                dot.setSize(size, size);
                frames.addFrame(dot, 150);
            }
            frames.setOneShot(false);
            setImageDrawable(frames);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        setAlpha(Math.min(1f, fraction));
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        setAlpha(1f);
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void onFinish() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    @Override
    public void reset() {
        onFinish();
    }
}
