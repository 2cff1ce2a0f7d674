/*
 * A dialog that stores its four texts through setters and applies them in onStart, so each view is
 * shown only when its text is non-empty. onCreate inflates the layout and routes both buttons to
 * onClick. onClick calls the matching listener and then dismisses. The dismiss listener, installed
 * in the constructor, forwards every dismissal, whatever its cause, to DismissListener.
 */
package com.norvador.ksx.modules.comp.tab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvador.ksx.R;

/**
 * Title, description and up to two buttons. An empty button text hides that button. The positive
 * button reports to ClickListener, the negative one to CancelListener; both then dismiss.
 */
public class BalloonDialog extends Dialog implements View.OnClickListener {

    /**
     * These views exist only after onCreate, and every text is bound to them in onStart.
     */
    private TextView titleTv, descTv, positiveTv, negativeTv;
    /**
     * May be set before or between shows; null or empty hides the matching view.
     */
    private String title, desc, positive, negative;
    private ClickListener clickListener;
    private CancelListener cancelListener;
    private DismissListener dismissListener;

    public BalloonDialog(Context context) {
        super(context, R.style.KuaKaoDialog);
        // Registered once in the constructor. setDismissListener only swaps the field, which is
        // read at dismiss time.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(BalloonDialog.this);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_balloon);
        titleTv = (TextView) findViewById(R.id.dialog_balloon_title_tv);
        descTv = (TextView) findViewById(R.id.dialog_balloon_desc_tv);
        positiveTv = (TextView) findViewById(R.id.dialog_balloon_positive_tv);
        negativeTv = (TextView) findViewById(R.id.dialog_balloon_negative_tv);
        // Both buttons share one handler, which tells them apart by view.
        positiveTv.setOnClickListener(this);
        negativeTv.setOnClickListener(this);
    }

    /**
     * Texts are applied on every show, so values set between shows appear.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindText(titleTv, title);
        bindText(descTv, desc);
        bindText(positiveTv, positive);
        bindText(negativeTv, negative);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; GONE makes a hidden button take no space.
     */
    private void bindText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setDescText(String desc) {
        this.desc = desc;
    }

    /**
     * Pass null or "" for either text to hide that button.
     */
    public void setButtonTexts(String positive, String negative) {
        this.positive = positive;
        this.negative = negative;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button, which means the negative one, goes to
        // CancelListener. A missing listener still dismisses.
        if (v == positiveTv) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        } else if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
        // Runs after the listener, so the listener sees the dialog still open; this also triggers
        // DismissListener.
        dismiss();
    }

    public interface ClickListener {
        void onClick(BalloonDialog dialog);
    }

    public interface CancelListener {
        void onCancel(BalloonDialog dialog);
    }

    public interface DismissListener {
        void onDismiss(BalloonDialog dialog);
    }
}
