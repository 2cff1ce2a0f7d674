/*
 * Two-step phone registration screen. Step one takes a phone number and an SMS code: text watchers
 * enable its commit button once the number has 11 or more characters and the code 4 or more. The
 * code button requests a code and starts a 60-second countdown, and commit verifies the code
 * through LoginManager before switching to step two. Step two validates the username and password
 * lengths, asks for confirmation when the password is weak, then registers and opens major
 * selection. onDestroy disposes the countdown, unbinds the views and releases the password
 * visibility listener.
 */
package com.norvador.ksx.modules.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvador.ksx.R;
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.utils.CountdownTimer;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PasswordUtil;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends BaseActivity {

    private Unbinder unbinder;
    @BindView(R.id.regist_phone_et)
    EditText regist_phone_et;
    @BindView(R.id.regist_code_et)
    EditText regist_code_et;
    @BindView(R.id.regist_code_tv)
    TextView regist_code_tv;
    @BindView(R.id.ac_commit_phone)
    TextView ac_commit_phone;

    @BindView(R.id.ac_regist_phone)
    LinearLayout ac_regist_phone;
    @BindView(R.id.rl_regist_back_page)
    RelativeLayout rl_regist_back_page;
    @BindView(R.id.regist_name_et)
    EditText regist_name_et;
    @BindView(R.id.regist_pass_et)
    EditText regist_pass_et;
    @BindView(R.id.regist_protocol_tv)
    TextView regist_protocol_tv;
    @BindView(R.id.ac_commit_password)
    TextView ac_commit_password;
    @BindView(R.id.ac_regist_password)
    LinearLayout ac_regist_password;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    @BindDrawable(R.drawable.btn_round_bg)
    Drawable btn_round_bg;
    @BindDrawable(R.drawable.btn_grey_bg)
    Drawable btn_grey_bg;

    @BindColor(R.color.color_grey)
    int color_grey;
    @BindColor(R.color.color_white)
    int color_white;

    /**
     * The Valid flags hold each text watcher's last length check. The ButtonEnabled flags mirror
     * the buttons' current state, so the watchers call the setters only when the state actually
     * changes.
     */
    private boolean phoneValid = false;
    private boolean passwordValid = false;
    private boolean phoneButtonEnabled = false;
    private boolean passwordButtonEnabled = false;
    private boolean codeValid = false;
    private boolean nameValid = false;
    private PasswordVisibilityListener passwordVisibilityListener;
    private Disposable countdownDisposable;

    /**
     * Clears step two when going back to step one. Emptying the texts fires the name and password
     * watchers; the explicit flag resets and the final disable leave step two's button disabled
     * either way.
     */
    private void resetForm() {
        regist_name_et.setText("");
        regist_pass_et.setText("");
        checkbox.setChecked(true);
        nameValid = false;
        passwordValid = false;
        passwordButtonEnabled = false;
        setPasswordButtonState(false);
    }

    /**
     * Order matters here: ButterKnife.bind needs the views created by setContentView, and
     * addTextWatchers uses the fields that bind fills.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        unbinder = ButterKnife.bind(this);
        initData();
        addTextWatchers();
    }

    /**
     * On success, sets KsxApplication.loggedIn, calls mointorEvent, opens
     * LoginMajorSelectionActivity and finishes this screen. On failure, only the loading dialog is
     * closed and the message logged, so step two stays visible for another attempt.
     */
    private void register(String phone, String password, String name, final String code) {
        showLoadingDialog();

        LoginManager.getInstance(RegistActivity.this).registerAccount(phone, password, name, code, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                KsxApplication.loggedIn = true;
                mointorEvent("wxxzzy");
                startActivity(LoginMajorSelectionActivity.class,null);
                finish();
            }

            @Override
            public void onReqFailed(String errMsg) {
                closeLoadingDialog();
                LogUtil.error(errMsg);
            }
        });
    }


    private void initData() {
    }


    /**
     * Toggles the two step containers in opposite directions, so after any call exactly one of
     * them is visible.
     */
    private void showPasswordStep(boolean isShow) {
        if (isShow) {
            ac_regist_phone.setVisibility(View.GONE);
            ac_regist_password.setVisibility(View.VISIBLE);
        } else {
            ac_regist_phone.setVisibility(View.VISIBLE);
            ac_regist_password.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ac_regist_close,
            R.id.ac_commit_phone,
            R.id.rl_regist_back_page,
            R.id.regist_protocol_tv,
            R.id.ac_commit_password,
            R.id.regist_code_tv})
    public void onButterKnifeBtnClick(View v) {
        // Both fields are read and trimmed on every click; several cases below use them, and the
        // weak-password dialog's callback captures them.
        String phoneEtStr = regist_phone_et.getText().toString().trim();
        String codeEtStr = regist_code_et.getText().toString().trim();

        switch (v.getId()) {
            case R.id.ac_regist_close:
                finish();
                break;
            case R.id.rl_regist_back_page:
                // Back from step two returns to step one with step two's form reset; back from
                // step one closes the screen.
                if (ac_regist_password != null && ac_regist_password.getVisibility() == View.VISIBLE) {
                    resetForm();
                    showPasswordStep(false);
                } else {
                    finish();
                }
                break;
            case R.id.regist_code_tv:
                // The number is checked before any request. The button is then disabled so it
                // cannot be pressed while the request is pending, and it is re-enabled only on
                // failure; on success the countdown keeps it disabled until it reaches zero.
                if (TextUtils.isEmpty(phoneEtStr)) {
                    ToastUtils2.showLongToast("手机号不能为空");
                    return;
                }
                if (!PhoneUtils2.isMobileNumber(phoneEtStr)) {
                    ToastUtils2.showLongToast("请输入有效的手机号");
                    return;
                }
                showLoadingDialog();
                regist_code_tv.setEnabled(false);
                LoginManager.getInstance(this).sendLoginCode(phoneEtStr, "regist", new BaseCallback() {
                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        startCountdown();
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        closeLoadingDialog();
                        regist_code_tv.setEnabled(true);
                        LogUtil.error(errMsg);
                    }
                });
                break;
            case R.id.ac_commit_phone:
                // The watchers enable this button on length alone (11 characters), so the stricter
                // PhoneUtils2 format check is applied here. A code must still have 4 or more
                // characters, so "123" is rejected.
                if (!PhoneUtils2.isMobileNumber(phoneEtStr)) {
                    ToastUtils2.showLongToast("请输入正确的手机号码");
                    return;
                }
                if (codeEtStr.length() < 4) {
                    ToastUtils2.showLongToast("验证码不正确");
                    return;
                }
                // Step two is shown only after the code check succeeds; on failure the user stays
                // on step one and the message is only logged.
                LoginManager.getInstance(this).checkVerifyCode(phoneEtStr, "regist", codeEtStr, new BaseCallback() {
                    @Override
                    public void onReqSuccess() {
                        mointorEvent("sjglsj");
                        showPasswordStep(true);
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        LogUtil.error(errMsg);
                    }
                });
                break;
            case R.id.regist_protocol_tv:
                // Opens the user agreement page in H5Activity, passing it through the url and
                // title extras.
                Intent intent3 = new Intent(this, H5Activity.class);
                intent3.putExtra("url", "https://app.learning.example" + AppConstants.USER_AGREEMENT_PATH);
                intent3.putExtra("title", "用户协议");
                startActivity(intent3);
                break;
            case R.id.ac_commit_password:
                mointorEvent("sjszmmyhm");
                String passwordEtStr = regist_pass_et.getText().toString().trim();
                String nameEtStr = regist_name_et.getText().toString().trim();

                // Checks run in order on the trimmed text: empty name, name length 2–20, then
                // password length 6–20. For example, name "Li" passes with 2 characters, while
                // password "12345" fails with 5.
                if (nameEtStr.length() == 0) {
                    ToastUtils2.showLongToast("用户名不能为空");
                    return;
                }
                if (nameEtStr.length() < 2 || nameEtStr.length() > 20) {
                    ToastUtils2.showLongToast("请输入正确的用户名（2-20位）");
                    return;
                }
                if (passwordEtStr.length() < 6 || passwordEtStr.length() > 20) {
                    ToastUtils2.showLongToast("请输入正确的密码（6-20位）");
                    return;
                }
                // A weak password is not rejected outright: the dialog either clears the password
                // field so the user can choose again, or registers with the password unchanged.
                if (PasswordUtil.isWeakPassword(passwordEtStr)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistActivity.this);
                    builder.setMessage("您的密码过于简单 , 确定要继续使用吗？");
                    builder.setNegativeButton(R.string.anewSetting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            regist_pass_et.setText("");
                        }
                    });
                    builder.setPositiveButton(R.string.okUse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            register(phoneEtStr, passwordEtStr, nameEtStr, codeEtStr);
                        }
                    });
                    builder.show();
                } else {
                    register(phoneEtStr, passwordEtStr, nameEtStr, codeEtStr);
                }
                break;
        }
    }

    /**
     * Sets the enabled state and the look together: round background with white text when enabled,
     * grey background with grey text when disabled. passwordButtonEnabled records which one is
     * current.
     */
    public void setPasswordButtonState(boolean enabled) {
        passwordButtonEnabled = enabled;
        if (enabled) {
            ac_commit_password.setEnabled(true);
            ac_commit_password.setBackground(btn_round_bg);
            ac_commit_password.setTextColor(color_white);
        } else {
            ac_commit_password.setEnabled(false);
            ac_commit_password.setBackground(btn_grey_bg);
            ac_commit_password.setTextColor(color_grey);
        }
    }

    /**
     * Removes every character outside ASCII letters, digits and the range U+4E00–U+9FA5, then
     * trims. For example, "ab_c 中!" becomes "abc中".
     */
    public String stripInvalidChars(String str) {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; //除了字母 数字跟汉字以外都不让输入
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private void setPhoneButtonState(boolean enabled) {
        phoneButtonEnabled = enabled;
        if (enabled) {
            ac_commit_phone.setEnabled(true);
            ac_commit_phone.setBackground(btn_round_bg);
            ac_commit_phone.setTextColor(color_white);
        } else {
            ac_commit_phone.setEnabled(false);
            ac_commit_phone.setBackground(btn_grey_bg);
            ac_commit_phone.setTextColor(color_grey);
        }
    }

    /**
     * Each value from CountdownTimer.countdown(60) is shown on the label as seconds remaining; at
     * 0 the label shows the retry text and the button is re-enabled. The Disposable is kept so
     * onDestroy can stop the countdown.
     */
    private void startCountdown() {
        countdownDisposable = CountdownTimer.countdown(60)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // Keeps the code button disabled from the moment of subscription, matching
                        // the disable done before the request.
                        regist_code_tv.setEnabled(false);
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer time) {
                        try {
                            if (time == 0) {
                                regist_code_tv.setText("重新获取");
                                regist_code_tv.setEnabled(true);
                            } else {
                                regist_code_tv.setText(time + "s后重发");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void addTextWatchers() {
        regist_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here (11 or more characters); the format check
                // happens on commit. Each of the two step-one watchers checks the other's flag, so
                // the button turns on only when both fields pass.
                if (s.length() >= 11) {
                    phoneValid = true;
                    if (codeValid && !phoneButtonEnabled) {
                        setPhoneButtonState(true);
                    }

                } else {
                    phoneValid = false;
                    if (phoneButtonEnabled) {
                        setPhoneButtonState(false);
                    }
                }
            }
        });

        regist_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works like the phone watcher: 4 or more characters marks the code valid, and the
                // button turns on only if the phone is also valid.
                if (s.length() >= 4) {
                    codeValid = true;
                    if (phoneValid && !phoneButtonEnabled) {
                        setPhoneButtonState(true);
                    }
                } else {
                    codeValid = false;
                    if (phoneButtonEnabled) {
                        setPhoneButtonState(false);
                    }
                }
            }
        });

        regist_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the name while it is typed. Calling setText runs this watcher again, but
                // the second pass finds nothing to strip, so it stops after one round.
                // setSelection puts the cursor back at the end after the text is replaced.
                String content = regist_name_et.getText().toString();
                String result = stripInvalidChars(content);
                if (!content.equals(result)) {
                    regist_name_et.setText(result);
                    regist_name_et.setSelection(result.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // "> 1" means 2 or more characters, which matches the lower bound checked on
                // commit.
                if (s.length() > 1) {
                    nameValid = true;
                    if (passwordValid && !passwordButtonEnabled) {
                        setPasswordButtonState(true);
                    }
                } else {
                    nameValid = false;
                    if (passwordButtonEnabled) {
                        setPasswordButtonState(false);
                    }
                }
            }

        });

        regist_pass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters is the same minimum the commit check enforces; the 20-character
                // upper limit is checked only on commit.
                if (s.length() >= 6) {
                    passwordValid = true;
                    if (nameValid && !passwordButtonEnabled) {
                        setPasswordButtonState(true);
                    }
                } else {
                    passwordValid = false;
                    if (passwordButtonEnabled) {
                        setPasswordButtonState(false);
                    }
                }
            }
        });
        // The checkbox toggles password visibility through PasswordVisibilityListener; the
        // reference is kept so onDestroy can release it.
        passwordVisibilityListener = new PasswordVisibilityListener(regist_pass_et);
        checkbox.setOnCheckedChangeListener(passwordVisibilityListener);
    }

    /**
     * The countdown is disposed so its callbacks stop touching regist_code_tv after unbind nulls
     * it. unbind runs here exactly once, pairing with the bind call in onCreate.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        unbinder.unbind();
        if (passwordVisibilityListener != null) {
            passwordVisibilityListener.release();
            passwordVisibilityListener = null;
        }
    }
}
