/*
 * Lets a user set a new password with a phone number and an SMS code. Four text watchers each keep
 * one validity flag, and the submit button is enabled only while all four fields meet their length
 * thresholds. The code button sends a code, then shows a 60-step countdown on its label.
 * Submitting checks the trimmed input again and may ask about a weak password in a dialog; a
 * successful reset closes the screen. onDestroy stops the countdown first and then releases the
 * bindings.
 */
package com.norvador.ksx.modules.login;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.utils.CountdownTimer;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PasswordUtil;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 重设密码的activity
 */
public class ResetPassActivity extends BaseActivity {
    @BindView(R.id.forget_phone_et)
    EditText forget_phone_et;
    @BindView(R.id.forget_code_et)
    EditText forget_code_et;
    @BindView(R.id.forget_code_tv)
    TextView forget_code_tv;
    @BindView(R.id.forget_pass_et)
    EditText forget_pass_et;
    @BindView(R.id.forget_pass_et1)
    EditText forget_pass_et1;
    @BindView(R.id.amend_submit_bt)
    TextView amend_submit_bt;

    @BindView(R.id.on_toolbar)
    Toolbar onToolbar;

    @BindColor(R.color.color_white) int color_white;
    @BindColor(R.color.color_grey) int color_grey;

    @BindDrawable(R.drawable.btn_round_bg) Drawable btn_round_bg;
    @BindDrawable(R.drawable.btn_grey_bg) Drawable btn_grey_bg;

    /**
     * Per-field length flags, written only by the watchers in bindTextWatchers; submitEnabled
     * mirrors the button's current state so the watchers skip redundant style changes.
     */
    private boolean phoneValid=false;
    private boolean codeValid=false;
    private boolean passwordValid=false;
    private boolean confirmPasswordValid=false;
    private boolean submitEnabled=false;

    private Unbinder unbinder;

    /**
     * Kept so onDestroy can stop the countdown; reassigned on each successful code request.
     */
    private Disposable countdownDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must exist before ButterKnife binds, and the bound fields
        // must exist before the watchers attach. The watchers attach before the prefill so the
        // prefilled phone passes through the phone watcher. For example, a stored 11-digit number
        // sets phoneValid to true, but submit stays disabled until the other three fields pass.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpass);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        unbinder = ButterKnife.bind(this);

        bindTextWatchers();
        //初始化各种数据
        initData();
    }

    private void initData() {
        //初始化数据
        prefillPhone();
    }

    /***
     * 忘记密码
     *
     * @param phone
     * @param newPassword
     * @param code
     */
    private void resetPassword(final String phone,String newPassword,final String code){
        // The loading dialog is closed on both outcomes; on failure nothing else happens here, so
        // the screen stays open with the input intact.
        showLoadingDialog();
        LoginManager.getInstance(this).resetPassword(phone, newPassword, code, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                ToastUtils2.showShortToast("修改密码成功");
                // Only a successful reset closes the screen.
                finish();
            }
        });
    }

    /**
     * Sets the enabled flag, background and text colour together with submitEnabled, so the flag
     * and the button's look stay in step as long as every change goes through here.
     */
    private void setSubmitEnabled(boolean submitEnabled){
        this.submitEnabled=submitEnabled;
        if (submitEnabled){
            amend_submit_bt.setEnabled(true);
            amend_submit_bt.setBackground(btn_round_bg);
            amend_submit_bt.setTextColor(color_white);
        }else{
            amend_submit_bt.setEnabled(false);
            amend_submit_bt.setBackground(btn_grey_bg);
            amend_submit_bt.setTextColor(color_grey);
        }
    }

    @OnClick({R.id.forget_code_tv,R.id.amend_submit_bt})
    public void onButterKnifeBtnClick(View v) {
        // Read once for both buttons; trimmed, so spaces around the number are ignored.
        final String phone = forget_phone_et.getText().toString().trim();

        switch (v.getId()) {
            //重新发送验证码
            case R.id.forget_code_tv:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showLongToast("手机号不能为空");
                    return;
                }
                if (!PhoneUtils2.isMobileNumber(phone)) {
                    ToastUtils2.showLongToast("请输入有效的手机号");
                    return;
                }
                // The code button is disabled before the request so a second tap cannot send again
                // while it runs; failure re-enables it, success hands it to the countdown.
                showLoadingDialog();
                forget_code_tv.setEnabled(false);
                LoginManager.getInstance(this).sendLoginCode(phone, "modify", new BaseCallback() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        closeLoadingDialog();
                        // Covers a callback arriving after unbind has cleared the field.
                        if (forget_code_tv != null) {
                            forget_code_tv.setEnabled(true);
                        }
                        LogUtil.error(errorMsg);
                    }

                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        startCountdown();
                    }
                });
                break;
            //提交按钮
            case R.id.amend_submit_bt:
                // Checks run in this order and stop at the first failure with one toast: empty
                // phone, empty code, phone format, code under 4 characters, password outside 6–20
                // characters, mismatch. They use trimmed text while the watchers count raw
                // characters, so "  abc12 " (8 raw characters) enables submit but fails here as 5
                // characters.
                final String code = forget_code_et.getText().toString().trim();
                final String newPass = forget_pass_et.getText().toString().trim();
                String newPass1 = forget_pass_et1.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils2.showLongToast("手机号码不能为空");
                }else if (TextUtils.isEmpty(code)){
                    ToastUtils2.showLongToast("验证码不能为空");
                }else if (!PhoneUtils2.isMobileNumber(phone)){
                    ToastUtils2.showLongToast("请输入正确的手机号码");
                }else if (code.length()<4){
                    ToastUtils2.showLongToast("验证码不正确");
                }else if (newPass.length() < 6 || newPass.length() > 20) {
                    ToastUtils2.showLongToast("请输入正确的密码（6-20位）");
                }else if (!newPass.equals(newPass1)) {
                    ToastUtils2.showLongToast("输入密码不一致");
                }else {
                    // A weak password only asks for confirmation; the user can still keep it.
                    if (PasswordUtil.isWeakPassword(newPass)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("您的密码过于简单 , 确定要继续使用吗？");
                        builder.setNegativeButton(R.string.anewSetting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing both fields fires their watchers, which mark both
                                // passwords invalid and disable submit until they are typed again.
                                dialog.dismiss();
                                //自动清除密码
                                forget_pass_et.setText("");
                                forget_pass_et1.setText("");
                            }
                        });
                        builder.setPositiveButton(R.string.okUse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the values captured at click time, so edits made while the
                                // dialog is open are ignored.
                                dialog.dismiss();
                                //使用当前密码
                                resetPassword(phone, newPass, code);
                            }
                        });
                        builder.show();
                    } else {
                        resetPassword(phone, newPass, code);
                    }
                }
                break;

        }
    }

    /***
     * 预填充用户信息
     */
    private void prefillPhone() {
        // When the stored value is empty, setText is not called, so no watcher fires.
        if (null != forget_phone_et) {
            String phone = SpUtils.getString(this, "mobile", "");
            if (!TextUtils.isEmpty(phone)) {
                forget_phone_et.setText(phone);
            }
        }
    }

    private void bindTextWatchers(){
        // The toolbar's back arrow behaves like the system back key.
        onToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPassActivity.this.onBackPressed();
            }
        });

        forget_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 11 or more characters the phone counts as ready, and the real format check
                // waits for submit. Enabling needs all four flags, while any one field dropping
                // below its threshold disables submit.
                if (s.length()>=11){
                    phoneValid=true;
                    if (codeValid&&passwordValid&&confirmPasswordValid){
                        if (!submitEnabled){
                            setSubmitEnabled(true);
                        }
                    }
                }else{
                    phoneValid=false;
                    if (submitEnabled){
                        setSubmitEnabled(false);
                    }
                }
            }
        });

        forget_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern with a 4-character threshold for the code.
                if (s.length()>=4){
                    codeValid=true;
                    if (phoneValid&&passwordValid&&confirmPasswordValid){
                        if (!submitEnabled){
                            setSubmitEnabled(true);
                        }
                    }
                }else{
                    codeValid=false;
                    if (submitEnabled){
                        setSubmitEnabled(false);
                    }
                }
            }
        });

        forget_pass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 6-character threshold; the 20-character upper limit is checked only on submit.
                if (s.length()>=6){
                    passwordValid=true;
                    if (phoneValid&&codeValid&&confirmPasswordValid){
                        if (!submitEnabled){
                            setSubmitEnabled(true);
                        }
                    }
                }else{
                    passwordValid=false;
                    if (submitEnabled){
                        setSubmitEnabled(false);
                    }
                }


            }
        });

        forget_pass_et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation is only length-checked here; whether it matches the first
                // password is checked on submit.
                if (s.length()>=6){
                    confirmPasswordValid=true;
                    if (phoneValid&&codeValid&&passwordValid){
                        if (!submitEnabled){
                            setSubmitEnabled(true);
                        }
                    }
                }else{
                    confirmPasswordValid=false;
                    if (submitEnabled){
                        setSubmitEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // CountdownTimer.countdown(60) supplies Integer ticks; in this handler 0 restores the
        // button and any other value is shown as the seconds left. doOnSubscribe disables the
        // button again when the subscription starts.
        countdownDisposable = CountdownTimer.countdown(60).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                forget_code_tv.setEnabled(false);
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer time) {
                // Exceptions from updating the label are printed rather than passed on to the
                // stream.
                try {
                    if (time == 0) {
                        //恢复
                        forget_code_tv.setText("重新获取");
                        forget_code_tv.setEnabled(true);
                    } else {
                        //更新倒计时UI
                        forget_code_tv.setText(time + "s后重发");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before unbind stops the ticks before forget_code_tv is nulled.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        unbinder.unbind();
    }
}
