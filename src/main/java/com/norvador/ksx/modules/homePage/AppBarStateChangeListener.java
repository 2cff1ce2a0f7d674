package com.norvador.ksx.modules.homePage;

import android.support.design.widget.AppBarLayout;

import com.norvador.ksx.utils.LogUtil;

/**
 * AppBarLayout滑动监听
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        LogUtil.d("state--","----"+offset+"------------"+appBarLayout.getTotalScrollRange());

        if (offset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    /**
     * <p>Notification that the expansion state of an AppBarLayout or collapsing layout has changed state.</p>
     *
     * @param appBarLayout The {@link AppBarLayout} which the state change occurred on.
     * @param state        the state value.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * <p>Expansion states that may result from our {@link AppBarLayout}'s offset changes.</p>
     */
    public enum State {

        /**
         * Expansion state when an {@link AppBarLayout}'s children are fully visible and the AppBarLayout is at rest.
         */
        EXPANDED,

        /**
         * Expansion state when an {@link AppBarLayout}'s children are completely hidden and the AppBarLayout is at rest.
         */
        COLLAPSED,

        /**
         * Default state of an {@link AppBarLayout}, indicating a resting state where there is an undefined expansion
         * state, neither fully expanded or collapsed.
         */
        IDLE
    }
}
