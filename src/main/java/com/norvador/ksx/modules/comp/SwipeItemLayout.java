/*
 * The content child fills the row width and the menu children sit beyond its right edge. The
 * view's scrollX reveals the menu: 0 means closed and the summed menu width means fully open.
 * OnSwipeItemTouchListener decides when a gesture becomes a drag, calls trackMotion on each move,
 * and calls fling or settle on release. Those start a Scroller animation that computeScroll
 * advances each frame. touchMode records the phase: TAP on touch down, DRAG while tracking, FLING
 * while animating, and RESET once the animation ends.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child is the content and whose other children form a menu laid out to the
 * right of it. Dragging the row left slides the menu in. The list drives it: trackMotion while
 * dragging, then fling, settle or close.
 */
public class SwipeItemLayout extends ViewGroup {

    public enum Mode {
        RESET, TAP, DRAG, FLING
    }

    private Mode touchMode = Mode.RESET;
    private final Scroller scroller;
    private final int minFlingVelocity;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Topmost visible child of parent containing (x, y), in parent coordinates; null if none.
     */
    public static View findChildUnder(ViewGroup parent, int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public Mode getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(Mode mode) {
        // Starting a drag stops a running animation, so the finger takes over from the current
        // offset rather than competing with computeScroll.
        if (mode == Mode.DRAG && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        touchMode = mode;
    }

    private int getMenuWidth() {
        int width = 0;
        // This sums the measured widths from index 1 (index 0 is the content), so the result is
        // only valid after a measure pass.
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // Any nonzero offset counts as open, including a partial drag or a row that is
        // mid-animation.
        return getScrollX() != 0;
    }

    /**
     * Moves the row by dx pixels (positive = to the right), kept between closed and fully open.
     */
    public void trackMotion(int dx) {
        // scrollX grows as the content moves left, so a leftward move (negative dx) increases it.
        // For example, with a menu of 200, scrollX 150 and dx -80, the target is 230, clamped to
        // 200.
        int target = Math.max(0, Math.min(getMenuWidth(), getScrollX() - dx));
        scrollTo(target, 0);
    }

    /**
     * A fast swipe left opens, a fast swipe right closes, anything slower settles.
     */
    public void fling(int xVelocity) {
        // The velocity is in pixels per second from the listener, and negative means leftward.
        if (xVelocity < -minFlingVelocity) {
            smoothScrollTo(getMenuWidth());
        } else if (xVelocity > minFlingVelocity) {
            smoothScrollTo(0);
        } else {
            settle();
        }
    }

    /**
     * Opens when more than half the menu shows, else closes.
     */
    public void settle() {
        // Integer division gives the midpoint: with a menu of 201 the half is 100, so scrollX 101
        // opens the row.
        smoothScrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        touchMode = Mode.FLING;
        // The animation always lasts 250 ms from the current offset, whatever the distance.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // After the scroller finishes, only FLING returns to RESET. A TAP or DRAG set in the
        // meantime is left as it is.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        } else if (touchMode == Mode.FLING) {
            touchMode = Mode.RESET;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row that is detached and later reused comes back closed and idle, with no animation
        // left running.
        scroller.abortAnimation();
        scrollTo(0, 0);
        touchMode = Mode.RESET;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // The content is measured with the parent's specs, and its height becomes the row height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A menu child with a fixed width gets exactly that width. WRAP_CONTENT and
            // MATCH_PARENT get an unlimited width instead, and every menu child is forced to the
            // content's height.
            int menuWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content takes the whole row width, and the menu children follow it to the right,
            // outside the visible bounds until scrolled in.
            int w = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(x, 0, x + w, b - t);
            x += w;
        }
    }

    /**
     * Lets a RecyclerView drag its SwipeItemLayout rows open and closed, the same way
     * SwipeExpandableListView does for its rows. A touch elsewhere while a row is open only closes
     * that row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private final int maxFlingVelocity;
        /**
         * The row the current gesture started on, or a row left open by an earlier gesture.
         */
        private SwipeItemLayout openLayout;
        private VelocityTracker velocityTracker;
        private float downX, downY, lastX;
        private boolean dragging;
        /**
         * True while a gesture is consumed only to close another row, so none of its events act on
         * the list.
         */
        private boolean swallowing;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The tracker is obtained here on demand and recycled in reset.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    View v = findChildUnder(rv, (int) downX, (int) downY);
                    SwipeItemLayout touched = v instanceof SwipeItemLayout ? (SwipeItemLayout) v : null;
                    // A touch anywhere other than the open row closes that row and intercepts the
                    // rest of the gesture, so the tap never reaches a list item.
                    if (openLayout != null && openLayout != touched && openLayout.isOpen()) {
                        openLayout.close();
                        openLayout = null;
                        swallowing = true;
                        return true;
                    }
                    // This is null when the touched child is not a SwipeItemLayout, and moves are
                    // then ignored.
                    openLayout = touched;
                    if (openLayout != null) {
                        openLayout.setTouchMode(Mode.TAP);
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (swallowing) {
                        return true;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // Horizontal movement beyond the slop that outweighs the vertical movement
                    // becomes a drag. Returning true sends later events to onTouchEvent, and the
                    // parent is told not to intercept. lastX is reset here, so the slop distance
                    // is not applied to the row as a jump.
                    if (openLayout != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        openLayout.setTouchMode(Mode.DRAG);
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        lastX = e.getX();
                        return true;
                    }
                    // A vertical scroll past the slop closes the touched row and leaves the events
                    // to the list.
                    if (openLayout != null && Math.abs(dy) > touchSlop) {
                        openLayout.close();
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The flag is read before reset clears it.
                    boolean swallowed = swallowing;
                    reset();
                    return swallowed;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && openLayout != null) {
                        // Only the whole-pixel part is applied, and lastX advances by the same
                        // amount. The fractional remainder therefore carries into the next move
                        // instead of being lost.
                        int moved = (int) (e.getX() - lastX);
                        openLayout.trackMotion(moved);
                        lastX += moved;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && openLayout != null) {
                        // A unit of 1000 gives pixels per second, capped at the system's maximum
                        // fling velocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        openLayout.fling((int) velocityTracker.getXVelocity());
                    }
                    reset();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && openLayout != null) {
                        // A cancel carries no usable velocity, so the row settles by position
                        // alone.
                        openLayout.settle();
                    }
                    reset();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Clears the per-gesture state but keeps openLayout, so a row left open is still known at
         * the next touch down.
         */
        private void reset() {
            dragging = false;
            swallowing = false;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
