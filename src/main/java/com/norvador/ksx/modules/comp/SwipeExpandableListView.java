/*
 * Lets the SwipeItemLayout rows of an expandable list be dragged sideways while the list still
 * scrolls vertically. onInterceptTouchEvent and onTouchEvent run the same per-gesture state
 * machine over shared fields. On down, the row under the finger becomes the tracked row. A
 * horizontal move past the touch slop switches that row to DRAG and feeds deltas to trackMotion,
 * while a vertical move hands the gesture to the base list in pass-through mode and closes the
 * row. A down outside an already open row closes it and locks the list until the gesture ends. On
 * lift, a dragged row is flung with the measured velocity, and every up or cancel ends with
 * resetTouch.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ExpandableListView;

import com.norvador.ksx.modules.comp.SwipeItemLayout.Mode;

public class SwipeExpandableListView extends ExpandableListView {

    /**
     * Reference point for the active pointer. It is set on down and on pointer changes, and moved
     * to the latest position after each drag step so that dx becomes a per-event delta.
     */
    private float mDownX;

    private float mDownY;

    /**
     * Distance in pixels, scaled for the device, that a move must exceed before it counts as a
     * horizontal swipe or, in onTouchEvent, as a vertical scroll.
     */
    private int mTouchSlop;

    /**
     * Upper bound passed to computeCurrentVelocity, so the velocity handed to fling never exceeds
     * the platform maximum.
     */
    private int mMaxFlingVelocity;

    /**
     * Pointer whose movement drives the swipe. -1 means none, in which case findPointerIndex
     * returns -1 and move handling is skipped.
     */
    private int mActivePointerId;

    /**
     * True once the base list has claimed the gesture; later moves go straight to it and the
     * tracked row is closed.
     */
    private boolean mPassThrough;

    public SwipeExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.mTouchSlop = configuration.getScaledTouchSlop();
        this.mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Starts in the same idle state that resetTouch restores after each gesture.
        this.mActivePointerId = -1;
        this.mPassThrough = false;
        this.mDragging = false;

        this.mSwipeLocked = false;
    }

    /**
     * Set while a row is being swiped horizontally; it decides whether an up flings the row or
     * goes to the base list.
     */
    private boolean mDragging;
    /**
     * Set when a down closes a row that was open. Until the matching up or cancel, both handlers
     * swallow every event.
     */
    private boolean mSwipeLocked;
    private VelocityTracker mVelocityTracker;
    /**
     * Row tracked for the current gesture and, between gestures, the row that may still be open.
     * It is null when the touch started outside any SwipeItemLayout.
     */
    private SwipeItemLayout mOpenLayout;

    /**
     * Returns every gesture flag and the active pointer to idle and releases the velocity tracker,
     * so the next down gets a fresh tracker. mOpenLayout is kept, so an open row can be recognised
     * on the next down.
     */
    void resetTouch() {
        this.mPassThrough = false;
        this.mDragging = false;
        this.mSwipeLocked = false;
        this.mActivePointerId = -1;
        if (this.mVelocityTracker != null) {
            this.mVelocityTracker.recycle();
            this.mVelocityTracker = null;
        }
    }

    /*
     *确定能否垂直滚动
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Reports true in either direction while a swipe, an open row or a lock is active, so any
        // caller testing vertical scrollability sees the list as still able to scroll while a row
        // is in play.
        return mDragging
                || (mOpenLayout != null && mOpenLayout.isOpen())
                || mSwipeLocked
                || super.canScrollVertically(direction);
    }

    /**
     * 处理缓慢滑动、按下、抬起时候的手势
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;

        final int action = event.getActionMasked();
        // prevent operation if locked
        if (this.mSwipeLocked && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            // While locked, every event except the end of the gesture is intercepted, so neither
            // row nor list handling runs.
            return ret|true;
        }

        // reset if locked
        if (this.mSwipeLocked) {
            // The up or cancel that ends a locked gesture clears the lock here and is still
            // consumed.
            resetTouch();
            return true;
        }

        // The tracker is obtained lazily and fed every event of the gesture, so its velocity is
        // ready when the finger lifts.
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.mSwipeLocked = false;
                this.mActivePointerId = event.getPointerId(0);

                final float x = event.getX(0);
                final float y = event.getY(0);
                this.mDownX = x;
                this.mDownY = y;

                // Only a SwipeItemLayout under the finger counts as touched; any other child or
                // empty space leaves viewTouched null and notConsumed true.
                View v =  SwipeItemLayout.findChildUnder(this, (int) x, (int) y);
                SwipeItemLayout viewTouched = null;
                boolean notConsumed = true;
                if (v != null && v instanceof SwipeItemLayout) {
                    viewTouched = (SwipeItemLayout) v;
                    notConsumed = false;
                }

                // Touching the row already tracked: a row still moving from a fling is caught and
                // dragged at once. Otherwise it waits in TAP mode, and the down is intercepted
                // only if the row is open.
                if (!notConsumed && this.mOpenLayout == viewTouched) {
                    if (this.mOpenLayout.getTouchMode() == Mode.FLING) {
                        this.mOpenLayout.setTouchMode(Mode.DRAG);
                        this.mDragging = true;
                        ret |= true;
                    } else {
                        this.mOpenLayout.setTouchMode(Mode.TAP);
                        ret |= this.mOpenLayout.isOpen();
                    }

                    // Keeps ancestors from taking the gesture once this list has claimed it.
                    if (ret) {
		                final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else{
                    // close other
                    if (this.mOpenLayout != null && this.mOpenLayout.isOpen()) {
                        // A different row or empty space was touched while a row is open. The open
                        // row closes and the list locks, so this whole gesture only closes the row
                        // and reaches neither the list nor the new row.
                        this.mOpenLayout.close();
                        this.mOpenLayout = null;
	                    this.mSwipeLocked = true;
                        return true;
                    } else if (viewTouched != null) {
                        // No row is open, so the touched row becomes the tracked one in TAP mode
                        // until a move shows which way the finger goes.
                        this.mOpenLayout = viewTouched;
                        this.mOpenLayout.setTouchMode(Mode.TAP);
                    } else {
                        this.mOpenLayout = null;
                    }
                }

                // Unless a drag has already started, the base list's own interception decides
                // whether it takes the gesture, and that answer sets pass-through.
                if (!this.mDragging) {
                    this.mPassThrough = super.onInterceptTouchEvent(event);
                }
                ret |= this.mDragging | this.mPassThrough;

                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Once pass-through is set, the list owns the rest of the gesture and the row is
                // closed on every move.
                if (this.mPassThrough) {
                    // Locked in pass-through mode
                    if (this.mOpenLayout != null)
                        this.mOpenLayout.close();
                    return super.onInterceptTouchEvent(event);
                }

                // If the active pointer is no longer in the event, findPointerIndex gives -1 and
                // this move is ignored.
                final int pointerIndex = event.findPointerIndex(this.mActivePointerId);
                if (pointerIndex != -1) {
                    // Adding 0.5 before the int cast rounds a non-negative x coordinate to the
                    // nearest pixel.
                    final int x = (int) (event.getX(pointerIndex) + 0.5f);
                    final int y = (int) ((int) event.getY(pointerIndex) + 0.5f);
                    int dx = (int) (x - this.mDownX);
                    final int dy = (int) (y - this.mDownY);
                    final int dxAbs = Math.abs(dx);
                    final int dyAbs = Math.abs(dy);

                    if (this.mOpenLayout != null) {
                        if (this.mOpenLayout.getTouchMode() == Mode.TAP) {
                            // A swipe starts only when horizontal travel exceeds the slop and is
                            // larger than vertical travel. For example, with a slop of 24, dx 30
                            // and dy 10 start a swipe, while dx 20 does not.
                            if (dxAbs > this.mTouchSlop && dxAbs > dyAbs) {
                                // Handling Horizontal Swipe.
                                this.mDragging = true;
                                this.mOpenLayout.setTouchMode(Mode.DRAG);
                                getParent().requestDisallowInterceptTouchEvent(true);
                                // Add mTouchSlop to minimize jump effect.
                                if (dx > 0) {
                                    // With dx 30 and a slop of 24, the row is moved by 6 rather
                                    // than 30; dx -30 likewise becomes -6.
                                    dx -= this.mTouchSlop;
                                } else {
                                    dx += this.mTouchSlop;
                                }
                            } else {
	                            // Not yet a horizontal swipe, so the base list gets the chance to
	                            // claim the move as a scroll.
	                            this.mPassThrough = super.onInterceptTouchEvent(event);
                            }
                        }

                        if (this.mOpenLayout.getTouchMode() == Mode.DRAG) {
                            // Translate the open item
                            this.mDownX = x;
                            this.mDownY = y;
                            this.mOpenLayout.trackMotion(dx);
                        }
                    } else {
                        // With no row tracked, the list behaves as a plain expandable list.
                        this.mPassThrough = super.onInterceptTouchEvent(event);
                    }

                    if (this.mPassThrough && this.mOpenLayout != null) {
                    	this.mOpenLayout.close();
                    }
                    ret |= this.mDragging | this.mPassThrough;
                }

                break;

            case MotionEvent.ACTION_UP: {
                // Only a row in an active drag is flung; in every other case the base list sees
                // the up.
                if (this.mDragging && this.mOpenLayout != null) {
                    //手指抬起时，用于判断速度，是否惯性滑行
	                if (this.mOpenLayout.getTouchMode() == Mode.DRAG) {
		                final VelocityTracker vt = this.mVelocityTracker;
		                // Velocity is computed in pixels per second (1000 ms units), clamped to
		                // mMaxFlingVelocity, and read for the active pointer only.
		                vt.computeCurrentVelocity(1000, this.mMaxFlingVelocity);
		                final int vx = (int) vt.getXVelocity(this.mActivePointerId);
		                this.mOpenLayout.fling(vx);
		                ret = true;
	                } else{
	                	ret |= false;
	                }
                } else{
	                ret |= super.onInterceptTouchEvent(event);
                }
                // Each up ends the gesture, clearing the flags and recycling the tracker.
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Mainly for ListView scrolling intercepted.
                if (this.mOpenLayout != null) {
                	// A cancelled gesture calls settle() instead of fling(), so no release
                	// velocity is used.
                	this.mOpenLayout.settle();
                }
                super.onInterceptTouchEvent(event);
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int index = event.getActionIndex();
                // When the active pointer lifts, the other of the first two pointers takes over:
                // index 0 lifting hands over to index 1, and any other index hands over to 0. The
                // reference point moves to the new pointer so that dx does not jump.
                if (event.getPointerId(index) == this.mActivePointerId) {
                    // The primary pointer is going up. Select a new active pointer.
                    final int newIndex = index == 0 ? 1 : 0;
                    this.mActivePointerId = event.getPointerId(newIndex);
                    this.mDownX = event.getX(newIndex);
                    this.mDownY = event.getY(newIndex);
                }
                // The base list's answer decides interception for this event.
                return super.onInterceptTouchEvent(event);
            }
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to consuming the event; only down, pointer down and pointer up return the base
        // list's answer.
        boolean ret = true;

        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();

        // prevent operation if locked
        if (this.mSwipeLocked && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            // Same lock rule as onInterceptTouchEvent, so a locked gesture reaching this handler
            // is also swallowed until it ends.
            return ret|true;
        }

        // reset if locked
        if (this.mSwipeLocked) {
            resetTouch();
            return ret;
        }

        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
	            // Row tracking for a down is done in onInterceptTouchEvent; here the base list
	            // just handles the press.
	            ret = super.onTouchEvent(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (this.mPassThrough) {
                    // Locked in pass-through mode
                    if (this.mOpenLayout != null)
                        this.mOpenLayout.close();
                    return super.onTouchEvent(event);
                }

                final int pointerIndex = event.findPointerIndex(this.mActivePointerId);

                if (pointerIndex != -1) {
                    final int x = (int) (event.getX(pointerIndex) + 0.5f);
                    final int y = (int) ((int) event.getY(pointerIndex) + 0.5f);
                    int dx = (int) (x - this.mDownX);
                    final int dy = (int) (y - this.mDownY);
                    final int dxAbs = Math.abs(dx);
                    final int dyAbs = Math.abs(dy);

                    if (this.mOpenLayout != null) {
                        if (this.mOpenLayout.getTouchMode() == Mode.TAP) {
                            // Same swipe test as in onInterceptTouchEvent: travel past the slop
                            // that is mostly horizontal.
                            if (dxAbs > this.mTouchSlop && dxAbs > dyAbs) {
	                            // Handling Horizontal Swipe.
                                this.mDragging = true;
                                this.mOpenLayout.setTouchMode(Mode.DRAG);
                                getParent().requestDisallowInterceptTouchEvent(true);
                                // The base list stops getting events, so clear its pending press.
                                final MotionEvent cancel = MotionEvent.obtain(event);
                                cancel.setAction(MotionEvent.ACTION_CANCEL);
                                super.onTouchEvent(cancel);
                                cancel.recycle();
	                            // Add mTouchSlop to minimize jump effect.
                                if (dx > 0) {
                                    dx -= this.mTouchSlop;
                                } else {
	                                dx += this.mTouchSlop;
                                }
                            } else if (dyAbs > this.mTouchSlop) {
                                 // Handling Swipe Scrolling.
	                            this.mPassThrough = true;
                                super.onTouchEvent(event);
                            }
                        }

                        if (this.mOpenLayout.getTouchMode() == Mode.DRAG) {
                            // Translate the open item
                            this.mDownX = x;
                            this.mDownY = y;
                            this.mOpenLayout.trackMotion(dx);
                        }
                    } else {
	                    // With no row tracked, the base list's result decides pass-through.
	                    this.mPassThrough = super.onTouchEvent(event);
                    }

                    if (this.mPassThrough && this.mOpenLayout != null) {
	                    this.mOpenLayout.close();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
	            // Mainly for ListView scrolling intercepted.
                if (this.mOpenLayout != null) {
	                this.mOpenLayout.settle();
                }
                super.onTouchEvent(event);
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_UP:
                // The up is consumed here whether or not a fling happens, because ret stays true.
                if (this.mDragging && this.mOpenLayout != null) {
	                //手指抬起时，用于判断速度，是否惯性滑行
	                if (this.mOpenLayout.getTouchMode() == Mode.DRAG) {
		                // Fling calculation and decide translation.
		                final VelocityTracker vt = this.mVelocityTracker;
		                vt.computeCurrentVelocity(1000, this.mMaxFlingVelocity);
		                final int vx = (int) vt.getXVelocity(this.mActivePointerId);
		                this.mOpenLayout.fling(vx);
	                }
                } else{
                    super.onTouchEvent(event);
                }
                resetTouch();
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the active pointer and the reference point moves to it, so
                // dx is measured from where that finger landed.
                this.mActivePointerId = event.getPointerId(actionIndex);
                this.mDownX = event.getX(actionIndex);
                this.mDownY = event.getY(actionIndex);
                ret = super.onTouchEvent(event);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Same hand-over to the remaining pointer as in onInterceptTouchEvent.
                if (event.getPointerId(actionIndex) == this.mActivePointerId) {
                    // The primary pointer is going up. Select a new active pointer.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    this.mActivePointerId = event.getPointerId(newIndex);
                    this.mDownX = event.getX(newIndex);
                    this.mDownY = event.getY(newIndex);
                }
                ret = super.onTouchEvent(event);
                break;
            }
        }

        return ret;
    }
}
