/*
 * A small draggable floating PopupWindow that hosts a view supplied by the caller. The constructor
 * inflates the layout, creates a 300 by 225 pixel window and installs a touch listener that moves
 * the window while one finger drags. addContent and removeContent put views into floating_layout
 * and clear it, and show places the window at offset (0, 200). The touch listener keeps its drag
 * state across events in downRawX, downRawY and multiTouch.
 */
package com.norvador.ksx.modules.live.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norvador.ksx.R;

public class FloatingPopupWindow {

    private Context context;
    private PopupWindow popupWindow;
    private View contentView;

    private View content;
    private RelativeLayout layout;

    public FloatingPopupWindow(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_window_floating, null);
        this.popupWindow = new PopupWindow(this.contentView, 300, 225);
        layout = (RelativeLayout) contentView.findViewById(R.id.floating_layout);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN with one pointer starts a new single-finger gesture and records its
                // start point. Once a MOVE sees more than one pointer, multiTouch stays set and
                // dragging stops until the next single-pointer ACTION_DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (event.getPointerCount() == 1) {
                            multiTouch = false;
                        }

                        if (!multiTouch) {
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() > 1) {
                            multiTouch = true;
                        }

                        if (!multiTouch) {
                            float x = event.getRawX();
                            // The offset is measured from the previous event, then the stored
                            // point advances to the current one.
                            int xOff = (int) (x - downRawX);
                            downRawX = x;

                            float y = event.getRawY();
                            int yOff = (int) (y - downRawY);
                            downRawY = y;

                            // The new left and top are the current finger position plus the last
                            // step, less 150 and 112, roughly half of 300 by 225. Example:
                            // previous x 400 and current x 410 give xOff 10 and downRawX 410, so
                            // left = 410 + 10 − 150 = 270. Width and height of -1 keep the size.
                            popupWindow.update((int) downRawX + xOff - 150, (int) downRawY + yOff - 112, -1, -1, true);
                        }

                        break;
                }

                // Consumes every touch on the content view.
                return true;
            }
        });
    }

    private boolean multiTouch = false;

    private float downRawX;
    private float downRawY;

    /**
     * The view is added only if floating_layout was found, but it is kept in content either way.
     */
    public void addContent(View content) {
        this.content = content;

        if (layout != null) {
            layout.addView(content);
        }
    }

    public boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    /**
     * Removes every child of floating_layout, not only the one last passed to addContent.
     */
    public void removeContent() {
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    public void show(View rootView) {
        if (!isShowing()) {
            this.popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 200);
        }
    }

    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
