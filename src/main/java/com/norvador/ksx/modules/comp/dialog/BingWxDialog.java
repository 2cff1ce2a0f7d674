/*
 * A two-button confirmation dialog that reports which side the user tapped and then closes itself.
 * Listeners are set through chainable setters before showing. onCreate inflates the layout, finds
 * both labels and attaches the click handlers.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvador.ksx.R;

/**
 * <p/>
 * 绑定/取消微信对话框
 */
public class BingWxDialog extends Dialog {

    /**
     * Both listeners are called without null checks, so each must be set before its button can be
     * tapped.
     */
    private OnLeftListener leftListener;
    private OnRightListener rightListener;
    private TextView leftTv;
    private TextView rightTv;

    public BingWxDialog(Context context) {
        super(context, R.style.KuaKaoDialog);
    }

    public BingWxDialog setRightListener(OnRightListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    public BingWxDialog setLeftListener(OnLeftListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public void initViews() {
        leftTv = (TextView) findViewById(R.id.left);
        rightTv = (TextView) findViewById(R.id.right);
    }

    public void initData() {

    }

    /**
     * Must run after initViews. Each tap calls exactly one listener and then dismisses the dialog.
     */
    public void setListeners() {
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it still receives a showing dialog.
                leftListener.onLeftClick(BingWxDialog.this);
                BingWxDialog.this.dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightListener.onRightClick(BingWxDialog.this);
                BingWxDialog.this.dismiss();
            }
        });
    }

    public interface OnLeftListener {
        void onLeftClick(BingWxDialog dialog);
    }

    public interface OnRightListener {
        void onRightClick(BingWxDialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bing_wx);
        // Outside touches are ignored, which leaves the two buttons and the back key to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        initViews();
        initData();
        setListeners();
    }

}
