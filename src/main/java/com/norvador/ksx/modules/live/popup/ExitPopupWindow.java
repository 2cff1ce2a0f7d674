/*
 * Wraps a full-screen, focusable PopupWindow holding an exit confirmation layout. The constructor
 * inflates the layout, wires its two buttons and configures the window. show centres the window
 * over the given view unless it is already showing. Cancel simply dismisses, while confirm only
 * notifies the ConfirmListener and leaves closing to the caller.
 */
package com.norvador.ksx.modules.live.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvador.ksx.R;

public class ExitPopupWindow {

    protected Context context;

    private PopupWindow popupWindow;
    private View contentView;
    private ConfirmListener listener;

    public ExitPopupWindow(Context context) {
        this(context, 0, 0);
    }

    public ExitPopupWindow(Context context, int width, int height) {
        this.context = context;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_window_exit, null);
        // The window always matches its parent in both directions.
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        bindListeners();
        configure();
    }

    private void bindListeners() {
        contentView.findViewById(R.id.cancel_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Does not dismiss the window; the listener decides what happens next.
        contentView.findViewById(R.id.confirm_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Focusable, with outside touches disabled, so the popup keeps input while shown. Animation
     * style 0 turns off the window animation.
     */
    private void configure() {
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setAnimationStyle(0);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
    }

     private boolean isShowing() {
         return this.popupWindow.isShowing();
     }

     /**
      * Does nothing when the window is not showing.
      */
     public void dismiss() {
         if (this.popupWindow != null && this.popupWindow.isShowing()) {
             this.popupWindow.dismiss();
         }
     }

     /**
      * Does nothing if the popup is already visible. Otherwise it centres the popup, with zero
      * offsets, in rootView's window.
      */
     public void show(View rootView) {
         if (!isShowing()) {
             this.popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
         }
     }

     public void setListener(ConfirmListener listener) {
         this.listener = listener;
     }

     public interface ConfirmListener {
         void onConfirm();
     }
}
