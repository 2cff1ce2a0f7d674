/*
 * An update prompt whose button layout is chosen by the type string passed to the constructor. The
 * title and body override the layout text when they are non-empty. That text is stored in fields
 * and copied to the views only by bindData inside onCreate, so the setters must run before the
 * first show. Confirm taps go to an optional listener and leave the dialog open; the cancel label
 * is the one control that dismisses it.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.ksx.R;

/**
 * <p/>
 * 版本升级提示对话框
 */
public class UpdateDialog extends Dialog {


    private OnConfirmListener confirmListener;
    private TextView titleTv;
    private TextView contentTv;
    private TextView cancelTv;
    private TextView okTv;
    private View lineView;
    private LinearLayout cancelLl;
    private LinearLayout okLl;
    private String title;
    private String content;
    private Button okBt;
    /**
     * Compared as a string: "2" and "3" select a layout in bindData, and any other value keeps the
     * layout defaults.
     */
    private String type;

    public UpdateDialog(Context context, String type) {
        super(context, R.style.KuaKaoDialog);
        this.type = type;
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.dialog_update_title_tv);
        contentTv = (TextView) findViewById(R.id.dialog_update_content_tv);
        cancelTv = (TextView) findViewById(R.id.dialog_update_cancel_tv);
        okTv = (TextView) findViewById(R.id.dialog_update_ok_tv);
        okBt = (Button) findViewById(R.id.dialog_update_ok_bt);
        lineView = findViewById(R.id.dialog_line);
        cancelLl = (LinearLayout) findViewById(R.id.dialog_update_cancel_ll);
        okLl = (LinearLayout) findViewById(R.id.dialog_update_ok_ll);
    }

    private void bindData() {
        // Type "2" shows the cancel row and the divider and hides the ok row; "3" does the
        // reverse.
        if ("2".equals(type)) {
            lineView.setVisibility(View.VISIBLE);
            cancelLl.setVisibility(View.VISIBLE);
            okLl.setVisibility(View.GONE);
        } else if ("3".equals(type)) {
            lineView.setVisibility(View.GONE);
            cancelLl.setVisibility(View.GONE);
            okLl.setVisibility(View.VISIBLE);
        }

        // Empty or null text keeps whatever the layout supplies.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
    }

    private void setListeners() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // okTv and okBt run the same code, so both confirm controls behave alike. Neither
        // dismisses the dialog; that is left to the listener, which receives the dialog.
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(UpdateDialog.this);
                }
            }
        });
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(UpdateDialog.this);
                }
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(UpdateDialog dialog);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setContentText(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        initViews();
        bindData();
        setListeners();
    }

    /**
     * Resolves the resource string into the title field for bindData instead of setting the window
     * title. Like the other text setters, it takes effect only if called before onCreate.
     */
    @Override
    public void setTitle(int titleId) {
        title = getContext().getResources().getString(titleId);
    }
}
