/*
 * Changes how TwinklingRefreshLayout's processor animates layout moves. When useDecelerate is
 * true, each move runs through a zero-duration ValueAnimator, so the update and end listeners
 * still fire but the layout reaches its end value at once. Otherwise the base class animation is
 * used.
 */
package com.norvador.ksx.modules.comp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.processor.AnimProcessor;

public class RefreshAnimator extends AnimProcessor {

    /**
     * Public and read on each animLayoutByTime call, so toggling it affects the next move.
     */
    public boolean useDecelerate = false;

    public RefreshAnimator(TwinklingRefreshLayout.CoContext animProvider) {
        super(animProvider);
    }

    @Override
    public void animLayoutByTime(int start, int end, ValueAnimator.AnimatorUpdateListener update, Animator.AnimatorListener listener) {
        // When the flag is set the layout jumps to the end value without a visible animation
        if(useDecelerate){
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(update);
            valueAnimator.addListener(listener);
            // With a duration of zero the decelerate interpolator has no visible effect, but the
            // listeners added above still receive their callbacks.
            valueAnimator.setDuration(0);
            valueAnimator.start();
        }else{
            super.animLayoutByTime(start,end,update,listener);
        }
    }
}
