/*
 * A guide dialog for a new user. A start button hands the dialog to a caller listener, and a close
 * icon just dismisses. The listener is set through a chainable setter before showing, and onCreate
 * inflates the layout and wires both views.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.ksx.R;

/**
 * <p/>
 * 新用户引导对话框
 */
public class NewUserDialog extends Dialog {

    private TextView startTv;
    private OnStartStudyListener startListener;
    private ImageView closeIv;
    private Context context;

    public NewUserDialog(Context context) {
        super(context, R.style.KuaKaoDialog);
        this.context = context;
    }

    private void initViews() {
        startTv = (TextView) findViewById(R.id.dialog_start_to_study);
        closeIv = (ImageView) findViewById(R.id.dialog_login_close);
    }

    private void initData() {

    }

    private void setListeners() {
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setStartListener must come before the user can
                // tap start. The close icon never calls it.
                startListener.startToStudy(NewUserDialog.this);
                dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public NewUserDialog setStartListener(OnStartStudyListener startListener) {
        this.startListener = startListener;
        return this;
    }

    public interface OnStartStudyListener {
        void startToStudy(NewUserDialog dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_user);
        // Outside touches are ignored; the start button, the close icon and the back key close the
        // dialog.
        setCanceledOnTouchOutside(false);
        initViews();
        initData();
        setListeners();
    }
}
