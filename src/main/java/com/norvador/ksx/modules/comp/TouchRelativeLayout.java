/*
 * Lets the user drag a small child view around inside this layout while taps still reach that
 * child. On a down event, onInterceptTouchEvent picks the child under the finger. Once the finger
 * has moved past the system touch slop, this layout takes over the gesture, so later events go to
 * onTouchEvent. onTouchEvent moves the child by translation, clamped to the layout's bounds and
 * kept below the listener's top margin. Any size change resets the translation of every child.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose floating child (the topmost child smaller than the layout, such as the small
 * video window) can be dragged around with a finger. It stays inside the layout and below the top
 * margin the listener reports; taps still reach the child.
 */
public class TouchRelativeLayout extends RelativeLayout {

    /**
     * May be null; the top limit is then 0.
     */
    private TopMarginListener topMarginListener;
    /**
     * Distance in pixels the finger must travel from the down point before a drag starts; shorter
     * gestures stay taps for the child.
     */
    private final int touchSlop;
    /**
     * Child picked on the last down event: null when no candidate was under the finger, and
     * cleared when a drag ends.
     */
    private View dragged;
    /**
     * The down point is used only for the slop test; the last point is the base for each move's
     * delta.
     */
    private float downX, downY, lastX, lastY;
    /**
     * True from the slop crossing until up or cancel; it is also what onInterceptTouchEvent
     * returns.
     */
    private boolean dragging;

    public TouchRelativeLayout(Context context) {
        this(context, null);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces any earlier listener; null makes the top limit 0.
     */
    public void setTopMaginListner(TopMarginListener listener) {
        this.topMarginListener = listener;
    }

    private View findFloatingChild(float x, float y) {
        // Walks from the last child down, because later children draw on top, so the visible one
        // wins an overlap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Only visible children strictly smaller in both sizes qualify, so a full-size child
            // never starts a drag. getX and getY include translation, so a moved child is found
            // where it is drawn.
            if (child.getVisibility() == VISIBLE && child.getWidth() < getWidth() && child.getHeight() < getHeight()
                    && x >= child.getX() && x < child.getX() + child.getWidth()
                    && y >= child.getY() && y < child.getY() + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                // Each gesture starts undecided; the child is chosen again from the new down
                // point.
                dragging = false;
                dragged = findFloatingChild(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Straight-line distance from the down point, e.g. a move of (6, 8) gives 10,
                // which starts a drag when the slop is 8.
                if (dragged != null && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    // Rebasing here makes the first drag step start from this point, so the child
                    // does not jump by the slop distance.
                    lastX = ev.getX();
                    lastY = ev.getY();
                    // Keeps ancestors such as a scrolling parent from taking the gesture while the
                    // child is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true takes the remaining events from the child, which receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no drag is under way, the event gets RelativeLayout's normal handling.
        if (!dragging || dragged == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int top = topMarginListener == null ? 0 : topMarginListener.getTopMargin();
                // The target position is the child's drawn position plus the finger's movement
                // since the last event.
                float x = dragged.getX() + ev.getX() - lastX;
                float y = dragged.getY() + ev.getY() - lastY;
                // Clamps to [0, width - childWidth]; with a layout 1000 wide and a child 300 wide,
                // 800 becomes 700 and -20 becomes 0.
                x = Math.max(0, Math.min(getWidth() - dragged.getWidth(), x));
                // The lower bound is the top margin, capped at the bottom limit so a large margin
                // cannot push the child out. With a height of 1000, a child 300 high and a margin
                // of 800, the bound becomes 700 and y is pinned there.
                y = Math.max(Math.min(top, getHeight() - dragged.getHeight()), Math.min(getHeight() - dragged.getHeight(), y));
                // Translation is relative to the place the layout rules give the child, so those
                // rules are left untouched.
                dragged.setTranslationX(x - dragged.getLeft());
                dragged.setTranslationY(y - dragged.getTop());
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragged = null;
                break;
        }
        // Every event of an active drag is consumed here.
        return true;
    }

    /**
     * A new size (an orientation change) puts dragged children back where the layout places them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0);
            getChildAt(i).setTranslationY(0);
        }
    }

    /**
     * Gives the highest point, in pixels from the top, the floating child may be dragged to.
     */
    public interface TopMarginListener {
        int getTopMargin();
    }
}
