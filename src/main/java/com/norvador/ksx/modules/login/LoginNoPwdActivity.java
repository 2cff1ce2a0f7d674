/*
 * Drives a phone-number plus SMS-code login screen, with a WeChat login through the Umeng social
 * API as an alternative. Two text watchers keep the phoneValid, passwordValid and submitEnabled
 * flags in step, and the submit button is enabled only when both inputs are long enough. Tapping
 * the code button sends a code through LoginManager and then runs a 60-step countdown on that
 * button. Submitting validates the input, calls LoginManager.loginByCode, and on success sets the
 * result and finishes. The close button and the Back key share closeAndReturn, which picks a
 * result and a follow-up activity from the intent extras.
 */
package com.norvador.ksx.modules.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.ActionCallback;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.utils.CountdownTimer;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * Views, drawables and colors are filled in by the generated ViewBinder during ButterKnife.bind in
 * onCreate; before that call every annotated field is null.
 */
public class LoginNoPwdActivity extends BaseActivity {

    @BindView(R.id.tv_top_phone)
    TextView tv_top_phone;
    @BindView(R.id.tv_top_pwd)
    TextView tv_top_pwd;
    @BindView(R.id.iv_weixin_login)
    ImageView iv_weixin_login;
    @BindView(R.id.iv_delete_phone)
    ImageView iv_delete_phone;
    @BindView(R.id.iv_delete_pwd)
    ImageView iv_delete_pwd;
    @BindView(R.id.login_phone_et)
    EditText login_phone_et;
    @BindView(R.id.login_pass_et)
    EditText login_pass_et;
    @BindView(R.id.login_code_tv)
    TextView login_code_tv;
    @BindView(R.id.to_login_with_pwd)
    TextView to_login_with_pwd;
    @BindView(R.id.login_submit_bt)
    TextView login_submit_bt;
    @BindView(R.id.login_regist_tv)
    TextView login_regist_tv;
    @BindView(R.id.ac_regist_phone)
    LinearLayout ac_regist_phone;

    @BindDrawable(R.drawable.btn_round_bg)
    Drawable btn_round_bg;
    @BindDrawable(R.drawable.btn_grey_bg)
    Drawable btn_grey_bg;
    @BindColor(R.color.color_grey)
    int color_grey;
    @BindColor(R.color.color_white)
    int color_white;

    /**
     * Read from the "isTokenError" extra in onCreate. When set, leaving the screen or logging in
     * successfully also starts MainActivity.
     */
    private boolean tokenError;
    /**
     * phoneValid, passwordValid and submitEnabled are written only by the text watchers and
     * setSubmitEnabled. submitEnabled mirrors the button's current state so the watchers call
     * setSubmitEnabled only when the state actually changes.
     */
    private boolean phoneValid = false;//手机号是否有效
    private boolean passwordValid = false;//密码是否有效
    private boolean submitEnabled = false;//提交按钮状态

    private PasswordVisibilityListener passwordToggle;

    /**
     * Shared by validateInput, the send-code branch and the submit branch; each one overwrites it
     * with the trimmed field text before using it.
     */
    private String phone;
    private Unbinder unbinder;
    /**
     * Held so onDestroy can stop a running countdown.
     */
    private Disposable countdownDisposable;

    private void startCountdown() {
        // doOnSubscribe disables the button as soon as the countdown is subscribed, so it cannot
        // be tapped again mid-countdown.
        countdownDisposable = CountdownTimer.countdown(60)//60秒
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        login_code_tv.setEnabled(false);
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        try {
                            // When the value reaches 0, the button label resets and the button is
                            // re-enabled. For any other value n, the label shows n followed by the
                            // resend suffix; for example, 42 gives "42s后重发".
                            if (integer == 0) {
                                //设置按钮文字
                                login_code_tv.setText("重新获取");
                                login_code_tv.setEnabled(true);
                            } else {
                                login_code_tv.setText(integer + "s后重发");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 处理登陆按钮显示状态
     *
     * @param status
     */
    private void setSubmitEnabled(boolean status) {
        if (status) {//可用
            submitEnabled = true;
            login_submit_bt.setEnabled(true);
            login_submit_bt.setBackground(btn_round_bg);
            login_submit_bt.setTextColor(color_white);
        } else {//不可用
            submitEnabled = false;
            login_submit_bt.setEnabled(false);
            login_submit_bt.setBackgroundColor(0xffd0d0db);
            login_submit_bt.setTextColor(0xffffffff);
        }
    }

    private void initData() {
    }

    private void setListeners() {
        login_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A phone field of 11 or more characters counts as valid here; the real number
                // check happens later, on send-code and submit. The button is enabled only if the
                // password side is already valid and the button is not yet enabled.
                if (editable.length() >= 11) {
                    phoneValid = true;
                    //手机号码符合条件，并且密码符合条件，并且登陆按钮之前的状态为不可用
                    if (passwordValid && !submitEnabled) {
                        //设置登陆按钮可用
                        setSubmitEnabled(true);
                    }
                } else {
                    // Dropping below 11 characters disables the button if it was enabled, whatever
                    // the password state.
                    phoneValid = false;
                    if (submitEnabled) {
                        setSubmitEnabled(false);
                    }
                }

                // The clear icon is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                if (editable.length() > 0) {
                    iv_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_phone.setVisibility(View.INVISIBLE);
                }

            }
        });

        login_pass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same rule as the phone watcher, with a threshold of 4. For example, with an
                // 11-digit phone, "123" leaves submit disabled, and typing a fourth character
                // enables it.
                if (editable.length() >= 4) {
                    passwordValid = true;
                    //手机号码符合条件，并且密码符合条件，并且登陆按钮之前的状态为不可用
                    if (phoneValid && !submitEnabled) {
                        //设置登陆按钮可用
                        setSubmitEnabled(true);
                    }
                } else {
                    passwordValid = false;
                    if (submitEnabled) {
                        setSubmitEnabled(false);
                    }
                }

                if (editable.length() > 0) {
                    iv_delete_pwd.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_pwd.setVisibility(View.INVISIBLE);
                }

            }
        });


        iv_delete_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which marks the field invalid,
                // disables submit and hides this icon.
                login_pass_et.setText("");
            }
        });

        iv_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_phone_et.setText("");
            }
        });


        iv_weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the tracking event before the WeChat flow starts.
                EventTracker.track("xwxdl");
                loginWithWeixin();
            }
        });
    }

    private void loginWithWeixin() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        // With isNeedAuthOnGetUserInfo set to true, the Umeng SDK runs the WeChat authorization
        // step when fetching user info instead of reusing an earlier authorization.
        config.isNeedAuthOnGetUserInfo(true);
        umShareAPI.setShareConfig(config);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String openid = map.get("openid");
                String accesstoken = map.get("access_token");
                String refreshToken = map.get("refresh_token");
                String userName = map.get("name");
                // The token keys are tried in snake_case first and then in camelCase, so whichever
                // key name the SDK's map carries is used.
                if (TextUtils.isEmpty(accesstoken)) {
                    accesstoken = map.get("accessToken");
                }
                if (TextUtils.isEmpty(refreshToken)) {
                    refreshToken = map.get("refreshToken");
                }
                LogUtil.d("wx_login", "openid---" + openid);
                LoginManager.getInstance(LoginNoPwdActivity.this).loginByWechat(userName, refreshToken, accesstoken, openid, new ActionCallback() {
                    @Override
                    public void onReqFailed(String msg) {
                    }

                    @Override
                    public void onReqSuccess() {

                        // On backend success it marks the app logged in, starts MainActivity,
                        // notifies the application, flags a user change for other screens, returns
                        // RESULT_OK with login=true, and finishes.
                        KsxApplication.loggedIn = true;
                        startActivity(new Intent(LoginNoPwdActivity.this, MainActivity.class));
                        KsxApplication.getInstance().notifyLoginIn();

                        SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
                        setResult(RESULT_OK, new Intent().putExtra("login", true));
                        LoginNoPwdActivity.this.finish();

                    }

                    @Override
                    public void onComplete() {
                        // The user-changed flag is also written in onComplete, separately from
                        // onReqSuccess.
                        SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);

                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Shows the text after a full-width colon in the message's second space-separated
                // token. For example, "x y：z" produces a toast of "z". A message without a space,
                // or without that colon, produces no toast at all.
                String exceptionMsg = throwable.getMessage();
                if (!TextUtils.isEmpty(exceptionMsg)) {
                    String[] msgSuppresed = exceptionMsg.split(" ");
                    if (msgSuppresed.length > 1) {
                        String[] msg = msgSuppresed[1].split("\\：");
                        if (msg.length > 1) {
                            ToastUtils2.showShortToast(msg[1]);
                        }
                    }
                } else {
                    ToastUtils2.showShortToast("微信登录失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils2.showShortToast("微信登录失败");
            }
        });
    }

    /**
     * Updates the two field labels to show an error or the normal caption, and returns whether
     * submission may proceed. The code is checked only if the phone passes. Both checks fire only
     * on non-empty input, so empty fields still return true.
     */
    private boolean validateInput() {
        boolean valid = false;
        phone = login_phone_et.getText().toString().trim();
        String code = login_pass_et.getText().toString().trim();
        // The error label appears only for a non-empty phone that PhoneUtils2 rejects. The null
        // checks let this run even if the views were not bound.
        if (!PhoneUtils2.isMobileNumber(phone) && tv_top_phone != null && !TextUtils.isEmpty(phone)) {
            tv_top_phone.setText("请输入正确的账号");
            tv_top_phone.setTextColor(0xffff0000);
        } else {
            if (tv_top_phone != null) {
                tv_top_phone.setText("手机号");
                tv_top_phone.setTextColor(0xff333333);
            }
            // A non-empty code shorter than 4 characters shows the code error; for example, "12"
            // fails, while "" and "1234" pass.
            if (code.length() < 4 && tv_top_pwd != null && !TextUtils.isEmpty(code)) {
                tv_top_pwd.setText("请输入正确的验证码");
                tv_top_pwd.setTextColor(0xffff0000);
            } else {
                if (tv_top_pwd != null) {
                    tv_top_pwd.setText("验证码");
                    tv_top_pwd.setTextColor(0xff333333);
                }
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Chooses how to leave the screen, with tokenError taking priority. Next comes the "status"
     * extra equal to 1000, which returns RESULT_OK with login=false. Otherwise the screen finishes
     * with result code 4000, first starting MainActivity with login_out when the "loginOut" extra
     * is set.
     */
    private void closeAndReturn() {
        if (tokenError) {
            this.finish();
            // Here finish() runs before startActivity. The launch still proceeds, because finish
            // only schedules the activity's destruction.
            startActivity(new Intent(this.getBaseContext(), MainActivity.class));
        } else if (getIntent().getIntExtra("status", 0) == 1000) {
            setResult(RESULT_OK, new Intent().putExtra("login", false));
            this.finish();
        } else {//正常的失败回退
            if (getIntent().getBooleanExtra("loginOut", false)) {
                startActivity(new Intent(this.getBaseContext(), MainActivity.class).putExtra("login_out", true));
            }
            setResult(4000, new Intent());
            this.finish();
        }
    }

    /**
     * The single click target for the four ids bound in the ViewBinder, dispatched by view id.
     */
    @OnClick({R.id.login_code_tv, R.id.to_login_with_pwd, R.id.login_submit_bt, R.id.ac_regist_close})
    public void onButterKnifeBtnClick(View view) {
        switch (view.getId()) {

            case R.id.login_code_tv:
                phone = login_phone_et.getText().toString().trim();
                // An empty number gets its own message before the format check runs.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showLongToast("手机号不能为空");
                } else if (!PhoneUtils2.isMobileNumber(phone)) {
                    ToastUtils2.showLongToast("请输入有效的手机号");
                } else {
                    showLoadingDialog();
                    // The button is disabled before the request. Failure re-enables it, while
                    // success leaves it disabled until startCountdown's final tick.
                    login_code_tv.setEnabled(false);
                    LoginManager.getInstance(LoginNoPwdActivity.this).sendLoginCode(phone, "loginRegister", new BaseCallback() {
                        @Override
                        public void onReqFailed(String msg) {
                            closeLoadingDialog();
                            login_code_tv.setEnabled(true);
                            LogUtil.d(msg);
                        }

                        @Override
                        public void onReqSuccess() {
                            closeLoadingDialog();
                            startCountdown();
                        }
                    });
                }
                break;
            case R.id.to_login_with_pwd:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.login_submit_bt:
                // validateInput can return true for an empty phone, so the number is re-read and
                // checked again with PhoneUtils2 before any request is sent.
                if (validateInput()) {
                    phone = login_phone_et.getText().toString().trim();
                    String code = login_pass_et.getText().toString().trim();
                    if (!PhoneUtils2.isMobileNumber(phone)) {
                        ToastUtils2.showLongToast("请输入正确的手机号码");
                    } else {

                        showLoadingDialog();
                        // The stored major id is sent with the login, falling back to "68" when
                        // none is saved.
                        String majorId = SpUtils.getString(KsxApplication.getAppContext(), "majorId", "68");
                        LoginManager.getInstance(this).loginByCode(phone, code, majorId, new BaseCallback() {
                            @Override
                            public void onReqFailed(String msg) {
                                LogUtil.d("onReqFailed");
                                LogUtil.d("msg is" + msg);
                                closeLoadingDialog();
                            }

                            @Override
                            public void onReqSuccess() {
                                closeLoadingDialog();
                                KsxApplication.loggedIn = true;
                                // After the loading dialog closes, this branch may start
                                // MainActivity for a token-error entry and sets the RESULT_OK
                                // result. It may also launch MainActivity with login_out, flags
                                // the user change and notifies the application before finishing.
                                if (tokenError) {
                                    startActivity(new Intent(LoginNoPwdActivity.this, MainActivity.class));
                                }
                                setResult(RESULT_OK, new Intent().putExtra("login", true));
                                if (getIntent().getBooleanExtra("loginOut", false)) {
                                    startActivity(new Intent(LoginNoPwdActivity.this, MainActivity.class).putExtra("login_out", true));
                                }
                                SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
                                KsxApplication.getInstance().notifyLoginIn();
                                LoginNoPwdActivity.this.finish();
                            }
                        });
                    }
                }
                break;
            case R.id.ac_regist_close:
                closeAndReturn();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because the binder looks the views
        // up in it.
        setContentView(R.layout.activity_login_no_pwd);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        // Binding must precede setListeners, which dereferences the bound views.
        unbinder = ButterKnife.bind(this);
        tokenError = getIntent().getBooleanExtra("isTokenError", false);
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is disposed before unbind, which nulls login_code_tv, so no further tick
        // tries to update the button afterwards.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        unbinder.unbind();
        if (passwordToggle != null) {
            passwordToggle.release();
            passwordToggle = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed and routed through closeAndReturn, so it sets the same result as the
        // close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeAndReturn();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
