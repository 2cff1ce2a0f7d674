/*
 * A progress dialog for a download: the caller pushes percentages through setProgress and may
 * register a listener that hears when the user cancels. The views exist only after onCreate, which
 * runs on the first show.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvador.ksx.R;

/**
 * <p/>
 * 下载进度对话框
 */
public class DownloadDialog extends Dialog {


    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView cancelTv;
    private OnCancelListener cancelListener;

    public DownloadDialog(Context context) {
        super(context, R.style.KuaKaoDialog);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.dialog_download_pb);
        progressTv = (TextView) findViewById(R.id.dialog_download_tv);
        cancelTv = (TextView) findViewById(R.id.dialog_download_cancel_tv);
    }

    private void setListeners() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel listener is optional. Without it, the button just dismisses the
                // dialog.
                if(cancelListener!=null){
                    cancelListener.onCancel(DownloadDialog.this);
                }
                dismiss();
            }
        });
    }

    /**
     * Ignored until onCreate has found the views, so calls made before show are lost. Example: 45
     * moves the bar to 45 and shows "45%".
     */
    public void setProgress(int progress) {
        if (progressBar != null && progressTv != null) {
            progressBar.setProgress(progress);
            progressTv.setText(progress + "%");
        }
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        // Outside touches do not close the dialog; the cancel button dismisses it.
        setCanceledOnTouchOutside(false);
        initViews();
        setListeners();
    }

    public interface OnCancelListener {
        void onCancel(DownloadDialog dialog);
    }
}
