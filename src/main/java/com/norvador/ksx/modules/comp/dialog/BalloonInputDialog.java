/*
 * Shows a text field in a dialog and hands the dialog itself to caller-supplied listeners when the
 * user searches or taps a side button. The chainable setters store the listeners. onCreate runs on
 * the first show; it inflates the layout, finds the views and then wires them, in that order.
 * Callers read the typed text through getContent inside the callback, before the dialog dismisses
 * itself.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.utils.LogUtil;

/**
 * <p/>
 * 气泡输入对话框
 */
public class BalloonInputDialog extends Dialog {

    /**
     * Both listeners are called without null checks, so each must be set before the dialog is
     * shown. This one serves both the keyboard search action and the right button.
     */
    private OnSearchListener searchListener;
    private OnLeftListener leftListener;
    private TextView leftTv;
    private TextView rightTv;
    private EditText contentEt;

    public BalloonInputDialog(Context context) {
        super(context, R.style.KuaKaoDialog);
    }

    public BalloonInputDialog setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
        return this;
    }

    public BalloonInputDialog setLeftListener(OnLeftListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    /**
     * Needs the layout that onCreate sets first. Before that, findViewById finds nothing, and
     * setListeners would fail on the null views.
     */
    public void initViews() {
        contentEt = (EditText) findViewById(R.id.et_ballon_content);
        leftTv = findViewById(R.id.left);
        rightTv = findViewById(R.id.right);
    }

    public void initData() {

    }

    public void setListeners() {
        contentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed. Returning false leaves other actions, such
                // as done or next, to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    LogUtil.d("---", "搜索操作执行");
                    searchListener.onSearch(BalloonInputDialog.this);
                    BalloonInputDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftListener.onLeftClick(BalloonInputDialog.this);
                BalloonInputDialog.this.dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchListener.onSearch(BalloonInputDialog.this);
                dismiss();
            }
        });
    }

    /**
     * Returns null until onCreate has found the field. After that it returns the current text,
     * which may be empty.
     */
    public String getContent() {
        return contentEt != null ? contentEt.getText().toString() : null;
    }

    public interface OnSearchListener {
        void onSearch(BalloonInputDialog dialog);
    }

    public interface OnLeftListener {
        void onLeftClick(BalloonInputDialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_balloon_input);
        setCanceledOnTouchOutside(false);
        initViews();
        initData();
        setListeners();
    }
}
