/*
 * Shows the first step of password recovery: the user enters a phone number, requests an SMS code,
 * and submits the code for checking before moving to a second screen. The submit button's enabled
 * state is driven by text watchers that share the phoneValid, codeValid and submitEnabled flags
 * and call setSubmitEnabled. A successful code request starts a countdown that locks the resend
 * button, and a successful code check opens ForgetPassActivityLevelTwo with the phone number and
 * code as extras. resetPassword and login chain the final reset and an automatic sign-in, and the
 * subclass calls them. onCreate must bind views before adding watchers, and onDestroy disposes the
 * countdown before unbinding.
 */
package com.norvador.ksx.modules.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.utils.CountdownTimer;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Layout id, submit behaviour and watchers are overridable so that ForgetPassActivityLevelTwo can
 * reuse this screen's flow with different fields.
 */
public class ForgetPassActivity extends BaseActivity{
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
    @BindView(R.id.login_submit_bt)
    TextView login_submit_bt;

    @BindDrawable(R.drawable.btn_round_bg)
    Drawable btn_round_bg;
    @BindDrawable(R.drawable.btn_grey_bg)
    Drawable btn_grey_bg;
    @BindColor(R.color.color_grey)
    int color_grey;
    @BindColor(R.color.color_white)
    int color_white;


    /**
     * The watchers update these flags, and submit is enabled only while the pair checked by the
     * current watchers are both true.
     */
    protected boolean phoneValid = false;
    protected boolean codeValid = false;
    protected boolean passwordValid = false;
    protected boolean repeatPasswordValid = false;
    /**
     * Mirrors the button's last state set through setSubmitEnabled, so the watchers can skip
     * redundant updates.
     */
    protected boolean submitEnabled = false;

    private Unbinder unbinder;
    /**
     * Held so that onDestroy can stop the countdown; each successful code request overwrites it.
     */
    private Disposable countdownDisposable;

    /**
     * Subclasses override this so that onCreate inflates a different layout through the same path.
     */
    public int getLayoutId() {
        return R.layout.activity_forget_pass;
    }

    private void initData() {
    }

    /**
     * The resend button is disabled when the countdown subscribes and is re-enabled only when the
     * value 0 arrives; every other value just updates the label with the remaining seconds.
     */
    private void startCountdown() {
        countdownDisposable = CountdownTimer.countdown(60).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                forget_code_tv.setEnabled(false);
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer seconds) {
                try {
                    if (seconds == 0) {
                        forget_code_tv.setText("重新获取");
                        forget_code_tv.setEnabled(true);
                    } else {
                        forget_code_tv.setText(seconds + "s后重发");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.forget_code_tv, R.id.login_submit_bt, R.id.ac_regist_close})
    public void onButterKnifeBtnClick(View v) {
        // The phone text is read on every click, including submit and close, though only the
        // code-request branch uses it.
        String phoneNumber = forget_phone_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.forget_code_tv:
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils2.showLongToast("手机号不能为空");
                } else if (!PhoneUtils2.isMobileNumber(phoneNumber)) {
                    ToastUtils2.showLongToast("请输入有效的手机号");
                } else {
                    showLoadingDialog();
                    // The button is disabled before the request so the user cannot send duplicate
                    // requests; the failure path re-enables it, and on success the countdown keeps
                    // it disabled.
                    forget_code_tv.setEnabled(false);
                    LoginManager.getInstance(this).sendLoginCode(phoneNumber, "modify", new BaseCallback() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            closeLoadingDialog();
                            forget_code_tv.setEnabled(true);
                            LogUtil.d(errorMsg);
                        }

                        @Override
                        public void onReqSuccess() {
                            closeLoadingDialog();
                            startCountdown();
                        }
                    });
                }

                break;
            case R.id.login_submit_bt:
                verifyCodeAndNext();
                break;

            case R.id.ac_regist_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Validation returns at the first failing check and shows a toast. For example, an 11-digit
     * phone with code "123" passes the empty and format checks and then stops at the length check.
     */
    protected void verifyCodeAndNext() {

        final String mobile = forget_phone_et.getText().toString().trim();
        final String verify_code = forget_code_et.getText().toString().trim();
        final String password = forget_pass_et.getText().toString().trim();
        final String newPassword = forget_pass_et1.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils2.showLongToast("手机号码不能为空");
            return;
        }

        if (TextUtils.isEmpty(verify_code)) {
            ToastUtils2.showLongToast("验证码不能为空");
            return;
        }


        if (!PhoneUtils2.isMobileNumber(mobile)) {
            ToastUtils2.showLongToast("请输入正确的手机号码");
            return;
        }

        // This rule matches the code watcher's threshold of 4 characters.
        if (verify_code.length() < 4) {
            ToastUtils2.showLongToast("验证码不正确");
            return;
        }

        LoginManager.getInstance(this).checkVerifyCode(mobile, "modify", verify_code, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtil.d(errorMsg);
                ToastUtils2.showShortToast("验证码错误");
            }

            @Override
            public void onReqSuccess() {

                mointorEvent("sjglsj");
                ToastUtils2.showShortToast("验证码正确");
                // This activity is not finished, so returning from the second screen lands back
                // here with the fields still filled.
                Intent intent = new Intent(ForgetPassActivity.this, ForgetPassActivityLevelTwo.class);
                intent.putExtra("phoneNumber", mobile);
                intent.putExtra("code", verify_code);
                startActivity(intent);
            }
        });
    }

    /**
     * The loading dialog opened here stays up across both the reset request and the login that
     * follows; each failure path and login's success path close it.
     */
    protected void resetPassword(final String mPhoneNumber, final String mPassword, String mVeriftCode) {

        showLoadingDialog();

        LoginManager.getInstance(this).forgetPassword(mPhoneNumber, mPassword, mVeriftCode, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                // 密码重置成功，请求登录
                login(mPhoneNumber, mPassword);
            }
        });
    }

    /**
     * On success this sets the global logged-in flag and notifies the application before it opens
     * MainActivity and finishes this screen.
     */
    public void login(String mPhoneNumber, String mPassword) {
        LoginManager.getInstance(this).loginByPassword(mPhoneNumber, mPassword, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                KsxApplication.loggedIn = true;
                KsxApplication.getInstance().notifyLoginIn();
                // 登录成功，启动主页面
                startActivity(MainActivity.class, null);
                finish();
            }

        });
    }

    /**
     * The enabled look uses the bound drawable and white text, while the disabled look uses a
     * fixed ARGB background and white text. Both branches set every property, so the button always
     * matches the flag.
     */
    protected void setSubmitEnabled(boolean isEnabled) {
        submitEnabled = isEnabled;
        if (isEnabled) {
            login_submit_bt.setEnabled(true);
            login_submit_bt.setBackground(btn_round_bg);
            login_submit_bt.setTextColor(color_white);
        } else {
            login_submit_bt.setEnabled(false);
            login_submit_bt.setBackgroundColor(0xffd0d0db);
            login_submit_bt.setTextColor(0xffffffff);
        }
    }

 /**
  * Only the phone and code fields are watched here; the subclass overrides this to watch its
  * password fields instead.
  */
 public    void addTextWatchers() {
        forget_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks length only, not format: 11 characters sets phoneValid, and deleting
                // one disables submit at once. The format check runs later in verifyCodeAndNext.
                if (s.length() >= 11) {
                    phoneValid = true;
                    if (codeValid) {
                        if(!submitEnabled){
                            setSubmitEnabled(true);
                        }
                    }
                } else {
                    phoneValid = false;
                    if (submitEnabled) {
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
                // Symmetric with the phone watcher. With phoneValid true, typing the fourth code
                // character enables submit, and since submitEnabled starts false the first enable
                // always runs.
                if (s.length() >= 4) {
                    codeValid = true;
                    if (phoneValid) {
                        if(!submitEnabled){
                            setSubmitEnabled(true);
                        }
                    }
                } else {
                    codeValid = false;
                    if (submitEnabled) {
                        setSubmitEnabled(false);
                    }
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        StatusBarUtils.setStatusBarColor(ForgetPassActivity.this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(ForgetPassActivity.this);
        // Binding must come after setContentView, and addTextWatchers must come after binding,
        // because the watchers attach to bound fields.
        unbinder = ButterKnife.bind(this);
        initData();
        addTextWatchers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is disposed before unbinding so that its subscriber never touches
        // forget_code_tv after the view fields are nulled.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        unbinder.unbind();
    }
}
