/*
 * A full-screen hint, closed by a single button, that records the boolean preference
 * isHaveShowIntro once it goes away. onCreate lays the window out under the status bar and passes
 * the host activity to StatusBarUtils. show then stretches the window to cover the whole screen.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;

/**
 * <p/>
 * 第一次登陆提示对话框
 */
public class FirstLoginDialog extends Dialog {


    private View knowView;
    /**
     * Kept so that onCreate can hand the hosting activity, not just the dialog window, to the
     * status bar helpers.
     */
    private Activity activity;

    public FirstLoginDialog(Activity activity) {
        super(activity, R.style.Custom_dialog);
        this.activity = activity;
    }

    private void initViews() {
        knowView = findViewById(R.id.iv_i_know);
    }

    private void initData() {

    }

    private void setListeners() {
            knowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    SpUtils.putBoolean(KsxApplication.getInstance(), "isHaveShowIntro", true);
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_login);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        StatusBarUtils.setStatusBarColor(activity,R.color.color_white);
        StatusBarUtils.setLightStatusBar(activity);
        setCanceledOnTouchOutside(false);
        initViews();
        initData();
        setListeners();
        // Records the flag on every way of closing, including the back key, not just the button.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SpUtils.putBoolean(KsxApplication.getInstance(), "isHaveShowIntro", true);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(), which has already run onCreate on the first call. The window
        // then fills the screen with no decor padding.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.gravity = Gravity.BOTTOM;
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attrs);
    }
}
