// Stand-in for TwinklingRefreshLayout's processor.AnimProcessor (com.lcodecore:tkrefreshlayout, not served by any
// registry): moves the header and bottom views of the layout between heights with value animators.
package com.lcodecore.tkrefreshlayout.processor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class AnimProcessor {
    private final TwinklingRefreshLayout.CoContext cp;

    public AnimProcessor(TwinklingRefreshLayout.CoContext coProcessor) {
        this.cp = coProcessor;
    }

    /** Animates from start to end, taking longer for longer moves. */
    public void animLayoutByTime(int start, int end, ValueAnimator.AnimatorUpdateListener listener,
                                 Animator.AnimatorListener animatorListener) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.setDuration(Math.min(400, Math.abs(start - end) * 2 + 50));
        animator.start();
    }

    public void animHeadToRefresh() {
        final View header = cp.getHeader();
        animLayoutByTime(height(header), (int) cp.getHeaderHeight(), heightSetter(header), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cp.onRefreshStart();
            }
        });
    }

    public void animHeadBack() {
        View header = cp.getHeader();
        animLayoutByTime(height(header), 0, heightSetter(header), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cp.resetHeader();
            }
        });
    }

    public void animBottomToLoad() {
        View footer = cp.getFooter();
        animLayoutByTime(height(footer), (int) cp.getBottomHeight(), heightSetter(footer), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cp.onLoadMoreStart();
            }
        });
    }

    public void animBottomBack() {
        View footer = cp.getFooter();
        animLayoutByTime(height(footer), 0, heightSetter(footer), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cp.resetBottom();
            }
        });
    }

    private static int height(View view) {
        return Math.max(0, view.getLayoutParams().height);
    }

    private static ValueAnimator.AnimatorUpdateListener heightSetter(final View view) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        };
    }
}
