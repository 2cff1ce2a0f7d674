/*
 * Builds a full-screen PopupWindow from the login layout and sets it up to take focus. Both
 * constructors end in the same setup, and the window matches its parent in both directions.
 */
package com.norvador.ksx.modules.live.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvador.ksx.R;

public class LoginPopupWindow {

    protected Context context;

    private PopupWindow popupWindow;
    private View contentView;

    public LoginPopupWindow(Context context) {
        this(context, 0, 0);
    }

    public LoginPopupWindow(Context context, int width, int height) {
        this.context = context;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_window_login, null);
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        configurePopup();
    }

    /**
     * Focusable, with outside touches disabled, so the popup keeps input while shown. Animation
     * style 0 turns off the window animation, and the content view can take focus even in touch
     * mode.
     */
    private void configurePopup() {
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setAnimationStyle(0);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
    }
}
