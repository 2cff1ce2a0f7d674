package com.norvador.ksx.modules.comp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norvador.ksx.R;

/**
 * Modal spinner with one line of text under it.
 */
public class LoadingDialog extends Dialog {

    private TextView loadingTv;
    private String loadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.KuaKaoDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadingTv = (TextView) findViewById(R.id.dialog_loading_tv);
        loadingTv.setText(loadingText);
    }

    /**
     * Kept for a dialog not yet created, shown at once on one that is.
     */
    public void setLoadingText(String text) {
        loadingText = text;
        if (loadingTv != null) {
            loadingTv.setText(text);
        }
    }
}
