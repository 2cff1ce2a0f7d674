/*
 * A dialog offering a new user a course. One view dismisses and then asks the caller's listener to
 * fetch the course; another view just closes. The listener takes no arguments, so it gets no
 * reference to the dialog.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvador.ksx.R;

/**
 * <p/>
 * 新用户引导对话框
 */
public class NewUserInitDialog extends Dialog {

    private View getCourseView;
    private OnGetCourseListener getCourseListener;
    private View closeView;
    private Context context;

    public NewUserInitDialog(Context context) {
        super(context, R.style.KuaKaoDialog);
        this.context = context;
    }

    private void initViews() {
        getCourseView = findViewById(R.id.dialog_get);
        closeView = findViewById(R.id.dialog_login_close);
    }

    private void initData() {

    }

    private void setListeners() {
        getCourseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes first, so the listener runs while the dialog is already closing.
                // The listener is not null-checked and must be set before showing.
                NewUserInitDialog.this.dismiss();
                getCourseListener.getNewCourse();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public NewUserInitDialog setGetCourseListener(OnGetCourseListener startListener) {
        this.getCourseListener = startListener;
        return this;
    }

    public interface OnGetCourseListener {
        void getNewCourse();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_user_init);
        // Outside touches do not close the dialog; the two views and the back key do.
        setCanceledOnTouchOutside(false);
        initViews();
        initData();
        setListeners();
    }
}
