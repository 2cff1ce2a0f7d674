/*
 * Drives the screen that links a WeChat login to a phone number, and creates a name and password
 * when needed. The user first enters a phone number and an SMS code on one panel. The code is
 * checked, then the account status for that phone decides the next step: show a second panel for
 * name and password, bind at once, or show a message. Text watchers keep validity flags and switch
 * the two commit buttons on and off, and a countdown stops repeated code requests. The tokens from
 * the launching intent go to bindThirdPartyAccount.
 */
package com.norvador.ksx.modules.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ValueCallback2;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.utils.CountdownTimer;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 微信登录后关联手机号或关联（注册）
 */
public class RelevancePhoneActivity extends BaseActivity {
    /**
     * Sends the SMS code; while the countdown runs its text shows the seconds left.
     */
    @BindView(R.id.regist_code_tv)
    TextView regist_code_tv;
    @BindView(R.id.ac_commit_phone)
    TextView ac_commit_phone;

    /**
     * First panel (phone and code); showPasswordPanel swaps it with ac_relevance_password below.
     */
    @BindView(R.id.ac_relevance_phone)
    LinearLayout ac_relevance_phone;

    /**
     * Linked to the password field through checkBoxListener; resetInputs sets it back to checked.
     */
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.regist_protocol_tv)
    TextView regist_protocol_tv;

    @BindView(R.id.rl_regist_back_page)
    RelativeLayout rl_regist_back_page;
    @BindView(R.id.ac_commit_password)
    TextView ac_commit_password;

    @BindView(R.id.ac_relevance_password)
    LinearLayout ac_relevance_password;

    @BindView(R.id.relevance_phone_et)
    EditText relevance_phone_et;
    @BindView(R.id.relevance_code_et)
    EditText relevance_code_et;


    @BindView(R.id.relevance_name_et)
    EditText relevance_name_et;
    @BindView(R.id.relevance_password_et)
    EditText relevance_password_et;

    /**
     * Background used when a commit button is enabled; the disabled state uses a fixed color
     * instead.
     */
    @BindDrawable(R.drawable.btn_round_bg)
    Drawable btn_round_bg;
    @BindDrawable(R.drawable.btn_grey_bg)
    Drawable btn_grey_bg;

    @BindColor(R.color.color_grey)
    int color_grey;
    @BindColor(R.color.color_white)
    int color_white;

    /**
     * Returned by ButterKnife.bind in onCreate and used once in onDestroy.
     */
    private Unbinder butterKnifeUnbinder;
    /**
     * Filled once from the launching intent and passed unchanged to bindThirdPartyAccount.
     */
    private String refreshToken, accessToken, openId, loginType, userName;
    /**
     * Created with the password field, set as the checkbox's listener, and released in onDestroy.
     */
    private PasswordVisibilityListener checkBoxListener;
    /**
     * phoneValid and codeValid gate the phone commit button; nameValid and passwordValid gate the
     * password commit button. The two *CommitEnabled flags mirror the buttons' current state so
     * that the watchers call the setters only when the state changes.
     */
    private boolean phoneValid = false, passwordValid = false, phoneCommitEnabled = false, passwordCommitEnabled = false, codeValid = false, nameValid = false;
    /**
     * Subscription of the resend countdown, disposed in onDestroy.
     */
    private Disposable countdownDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before bind finds views, and bind must come before
        // readIntentExtras and setupListeners, which use the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevance_phone);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        butterKnifeUnbinder = ButterKnife.bind(this);
        readIntentExtras();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops countdown ticks from writing to regist_code_tv once unbind has set
        // it to null.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        // After this the bound view fields are null. The back handler can run after this point
        // and has to cope with null views.
        butterKnifeUnbinder.unbind();

        if (checkBoxListener != null) {
            checkBoxListener.release();
            checkBoxListener = null;
        }
    }

    /**
     * Loads the tokens passed on to bindThirdPartyAccount and installs the name field's filters
     * before setupListeners fills that field.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        refreshToken = intent.getStringExtra("refreshToken");
        accessToken = intent.getStringExtra("accessToken");
        openId = intent.getStringExtra("openId");
        loginType = intent.getStringExtra("loginType");
        // The launching intent must carry a "name" extra; without it getStringExtra returns null
        // and replaceAll throws. Spaces are removed, so "Ann Lee" becomes "AnnLee".
        userName = intent.getStringExtra("name").replaceAll(" ", "");

        // Filters run in array order: control characters are removed first, then symbol
        // characters.
        InputFilter stripControlChars = createControlCharFilter();
        InputFilter stripSymbolchar = createSymbolFilter();
        InputFilter[] filters = {stripControlChars, stripSymbolchar};
        // Because this runs before setupListeners, the name set there from the intent also passes
        // through both filters.
        relevance_name_et.setFilters(filters);
    }

    private void setupListeners() {
        // Phone numbers of 11 or more characters count as valid here; the real format check
        // happens only when a button is clicked.
        relevance_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 11) {
                    phoneValid = true;
                    // Enables the button only when the code is also valid and the button is still
                    // off, so typing a 12th digit does not set it again.
                    if (codeValid && !phoneCommitEnabled) {
                        setCommitPhoneEnabled(true);
                    }
                } else {
                    phoneValid = false;
                    if (phoneCommitEnabled) setCommitPhoneEnabled(false);
                }
            }

        });

        // Mirrors the phone watcher with a 4-character minimum; the commit button needs both
        // flags.
        relevance_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 4) {
                    codeValid = true;
                    if (phoneValid && !phoneCommitEnabled) {
                        setCommitPhoneEnabled(true);
                    }
                } else {
                    codeValid = false;
                    if (phoneCommitEnabled) setCommitPhoneEnabled(false);
                }
            }
        });

        // The preset name is set before the watcher is added, so this setText does not run
        // updateNameValidity.
        relevance_name_et.setText(userName);
        relevance_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNameValidity();
            }
        });
        // The password watcher checks the name first, so a name that was only set in code is
        // counted once the user starts typing a password.
        relevance_password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNameValidity();
                // With a 6-character password and a valid name the button turns on; deleting down
                // to 5 characters turns it off again.
                if (s.length() >= 6) {
                    passwordValid = true;
                    if (nameValid && !passwordCommitEnabled) {
                        setPasswordCommitEnabled(true);
                    }
                } else {
                    passwordValid = false;
                    if (passwordCommitEnabled) setPasswordCommitEnabled(false);
                }
            }
        });

        // The listener is both attached and kept in the field, so onDestroy can release the same
        // instance.
        checkbox.setOnCheckedChangeListener(checkBoxListener = new PasswordVisibilityListener(relevance_password_et));
        // Starts with the password masked, whatever the checkbox state.
        relevance_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * Shared by the name and password watchers; it uses the trimmed text, so " a " has length 1
     * and is invalid while "ab" is valid.
     */
    private void updateNameValidity() {
        String name = relevance_name_et.getText().toString().trim();
        if (name.length() > 1) {
            nameValid = true;
            if (passwordValid && !passwordCommitEnabled)
                setPasswordCommitEnabled(true);

        } else {
            nameValid = false;
            if (passwordCommitEnabled)
                setPasswordCommitEnabled(false);
        }
    }

    @OnClick(value = {R.id.ac_regist_close, R.id.rl_regist_back_page, R.id.regist_code_tv, R.id.ac_commit_phone,
            R.id.regist_protocol_tv, R.id.ac_commit_password, R.id.regist_protocol_tv_2})
    public void onButterKnifeBtnClick(View view) {
        // Every bound clickable view lands here; the view ID chooses the action.
        switch (view.getId()) {
            case R.id.ac_regist_close:
                finish();
                break;
            case R.id.rl_regist_back_page:
                // When the password panel is visible, back returns to the phone panel instead of
                // leaving; the phone and code fields keep their text.
                if (ac_relevance_password == null || ac_relevance_password.getVisibility() != View.VISIBLE) {
                    finish();
                } else {
                    resetInputs();
                    showPasswordPanel(false);
                }
                break;
            case R.id.regist_code_tv:
                // Empty input and an invalid number each get their own toast; only a number that
                // passes PhoneUtils2 sends a request.
                final String phone = relevance_phone_et.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showLongToast("手机号不能为空");
                } else if (!PhoneUtils2.isMobileNumber(phone)) {
                    ToastUtils2.showLongToast("请输入有效的手机号");
                } else {
                    showLoadingDialog();
                    // The button stays disabled during the request; success leaves it to the
                    // countdown, failure turns it back on and only logs the message.
                    regist_code_tv.setEnabled(false);
                    LoginManager.getInstance(this).sendLoginCode(phone, "bindWechat", new BaseCallback() {
                        @Override
                        public void onReqSuccess() {
                            closeLoadingDialog();
                            startCodeCountdown();
                        }

                        @Override
                        public void onReqFailed(String desc) {
                            closeLoadingDialog();
                            regist_code_tv.setEnabled(true);
                            LogUtil.d(desc);
                        }
                    });
                }
                break;
            case R.id.ac_commit_phone:
                // The phone is checked again here with PhoneUtils2, because the watcher counted
                // length only.
                mointorEvent("wxglsj");
                String phoneCode = relevance_code_et.getText().toString().trim();
                final String phone2 = relevance_phone_et.getText().toString().trim();
                if (!PhoneUtils2.isMobileNumber(phone2)) {
                    ToastUtils2.showLongToast("请输入正确的手机号码");
                } else if (phoneCode.length() < 4) {
                    ToastUtils2.showLongToast("验证码不正确");
                } else {
                    showLoadingDialog();
                    // On success the loading dialog stays open and control passes to
                    // loginWithWechatCode, whose callbacks close it.
                    LoginManager.getInstance(this).checkVerifyCode(phone2, "bindWechat", phoneCode, new BaseCallback() {
                        @Override
                        public void onReqSuccess() {
                            loginWithWechatCode(phone2, "wx");

                        }

                        @Override
                        public void onReqFailed(String desc) {
                            LogUtil.d(desc);
                            closeLoadingDialog();
                        }
                    });
                }
                break;
            // Both protocol views open the same user agreement page in H5Activity.
            case R.id.regist_protocol_tv:
            case R.id.regist_protocol_tv_2:
                EventTracker.track("xyhxy");
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("url", "https://app.learning-portal.example" + AppConstants.USER_AGREEMENT_PATH);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.ac_commit_password:
                // No input check happens here; the button can only be clicked when the watchers
                // have enabled it. The dialog is closed in bindWechat's callbacks.
                showLoadingDialog();
                bindWechat();
                break;
        }
    }

    /**
     * 绑定微信帐号到登录手机号
     */
    private void bindWechat() {
        // Reads the current phone, code, name and password fields, so it works both from the
        // password panel and from the direct path in loginWithWechatCode.
        mointorEvent("wxszmmyhm");
        String phone = relevance_phone_et.getText().toString().trim();
        String pin = relevance_code_et.getText().toString().trim();
        String userName = relevance_name_et.getText().toString().trim();
        String password = relevance_password_et.getText().toString().trim();
        LoginManager.getInstance(this).bindThirdPartyAccount(loginType, openId, accessToken, refreshToken,
                phone, userName, password, pin, new ValueCallback2() {
                    @Override
                    public void onReqSuccess() {
                        // On success the app is marked logged in, the caller receives RESULT_OK
                        // with "login" set to true, and the screen closes.
                        showBindSuccess();
                        closeLoadingDialog();
                        KsxApplication.loggedIn = true;
                        KsxApplication.getInstance().notifyLoginIn();
                        setResult(RESULT_OK, new Intent().putExtra("login", true));
                        // MainActivity is opened only when the launching intent had "loginOut" set
                        // to true.
                        if (getIntent().getBooleanExtra("loginOut", false)) {
                            startActivity(new Intent(RelevancePhoneActivity.this, MainActivity.class).putExtra("login_out", true));
                        }
                        finish();
                    }

                    @Override
                    public void onResult(String resultCode, String resultValue) {
                        closeLoadingDialog();
                        // An empty or null result code only closes the dialog and shows nothing.
                        if (TextUtils.isEmpty(resultCode))
                            return;

                        switch (resultCode) {
                            case "2":
                                ToastUtils2.showShortToast("接口请求异常,请重试");
                                break;
                            case "414":
                                ToastUtils2.showShortToast("微信授权失败");
                                break;
                            case "406":
                                ToastUtils2.showShortToast("该用户名已被注册");
                                break;
                            case "407":
                                ToastUtils2.showShortToast("注册失败,请重试");
                                break;
                            // Codes "416" and "417" close the dialog without any message.
                            case "416":
                                break;
                            case "415":
                                ToastUtils2.showShortToast("手机号已注册且已绑定微信 不能再绑定");
                                break;
                            case "417":
                                break;
                            // "202" goes through the same login steps as onReqSuccess, but sets no
                            // result and always opens MainActivity.
                            case "202":
                                showBindSuccess();
                                KsxApplication.loggedIn = true;
                                KsxApplication.getInstance().notifyLoginIn();
                                startActivity(MainActivity.class, null);
                                finish();
                                break;
                            // Any code not listed shows the text returned by the server.
                            default:
                                ToastUtils2.showShortToast(resultValue);
                                break;
                        }
                    }

                    @Override
                    public void onReqFailed(String desc) {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 提示绑定成功
     */
    private void showBindSuccess() {
        ToastUtils2.showShortToast("绑定微信成功");
    }

    /**
     * 显示隐藏关联帐号节目
     */
    private void showPasswordPanel(boolean show) {
        // The two panels are always shown one at a time.
        if (show) {
            ac_relevance_phone.setVisibility(View.GONE);
            ac_relevance_password.setVisibility(View.VISIBLE);
        } else {
            ac_relevance_phone.setVisibility(View.VISIBLE);
            ac_relevance_password.setVisibility(View.GONE);
        }

    }

    /**
     * Clears only the second panel; the setText calls fire the watchers, and the flags are then
     * set by hand so the password button ends up off.
     */
    private void resetInputs() {
        relevance_name_et.setText("");
        relevance_password_et.setText("");
        checkbox.setChecked(true);
        nameValid = false;
        passwordValid = false;
        passwordCommitEnabled = false;
        // Called even though the flag was just cleared, so the button's look is reset as well.
        setPasswordCommitEnabled(false);

    }

    /**
     * Stores the flag together with the button state, so the watchers' "already enabled" checks
     * stay correct.
     */
    private void setCommitPhoneEnabled(boolean enabled) {
        phoneCommitEnabled = enabled;
        if (enabled) {
            ac_commit_phone.setEnabled(true);
            ac_commit_phone.setBackground(btn_round_bg);
        } else {
            ac_commit_phone.setEnabled(false);
            ac_commit_phone.setBackgroundColor(0xffd0d0db);
        }
    }

    /**
     * Same pattern as setCommitPhoneEnabled, for the password panel's button.
     */
    public void setPasswordCommitEnabled(boolean enabled) {
        passwordCommitEnabled = enabled;
        if (enabled) {
            ac_commit_password.setEnabled(true);
            ac_commit_password.setBackground(btn_round_bg);
        } else {
            ac_commit_password.setEnabled(false);
            ac_commit_password.setBackgroundColor(0xffd0d0db);
        }

    }

    /**
     * 不属于 XML 合法字符范围时返回 true
     */
    public boolean isIllegalChar(char c) {
        // True means the filter drops the character. For example, 'A' (65) is neither below 32 nor
        // above 55295, so the result is false and it is kept; 1 is below 32 and inside the other
        // two ranges, so it is dropped; tab, newline and carriage return are kept.
        return (c != 0)
                && (c != 9)
                && (c != 10)
                && (c != 13)
                && ((c < 32) || (c > 55295))
                && ((c < 57344) || (c > 65533))
                && ((c < 65536) || (c > 1114111));
    }

    /**
     * Builds a filter that rebuilds the inserted text without characters for which isIllegalChar
     * is true.
     */
    public InputFilter createControlCharFilter() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Only the range from start to end is the new input; dest is the existing text and
                // is not examined.
                StringBuffer stringBuffer = new StringBuffer();

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!isIllegalChar(c)) {
                        stringBuffer.append(c);
                    }
                }
                CharSequence ret;
                // Spans are copied only when nothing was removed, because the span offsets would
                // no longer match after removal.
                if (source instanceof Spanned && stringBuffer.length() == end - start) {
                    SpannableString s = new SpannableString(stringBuffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end,
                            null, s, 0);
                    ret = s;
                } else {
                    // When characters were removed the plain buffer is returned, so any styling on
                    // the inserted text is lost.
                    ret = stringBuffer;
                }
                return ret;
            }
        };
    }

    /**
     * Uses the general category from Character.getType: letters, marks, digits and letter numbers
     * (types 10 and below) are kept, while spaces, punctuation, symbols, control characters and
     * surrogates are not. For example, 'a' and '5' are kept and ' ' and '_' are dropped.
     */
    public boolean isSymbolChar(char c) {
        int type;
        type = Character.getType(c);
        if (type > 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 过滤表情等特殊符号
     */
    public InputFilter createSymbolFilter() {
        // Since each half of a surrogate pair counts as a symbol character, emoji typed into the
        // name field are removed completely.
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                StringBuffer stringBuffer = new StringBuffer();

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Dropping a character shortens the buffer, which leads to the unstyled return
                    // below.
                    if (isSymbolChar(c)) {
                        continue;
                    } else {
                        stringBuffer.append(c);
                    }
                }
                CharSequence ret;
                if (source instanceof Spanned && stringBuffer.length() == end - start) {
                    SpannableString s = new SpannableString(stringBuffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end,
                            null, s, 0);
                    ret = s;
                } else {
                    ret = stringBuffer;
                }
                return ret;
            }
        };
    }

    /**
     * 查询手机号的绑定状态，决定显示设置用户名密码界面或直接绑定
     */
    private void loginWithWechatCode(final String phone, final String code) {
        // Asks for the account status of the phone number; the result code chooses between the
        // password panel, a direct bind, or a message.
        LoginManager.getInstance(this).queryAccountStatus(phone, code, new ValueCallback2() {
            @Override
            public void onReqSuccess() {

            }

            @Override
            public void onResult(String resultCode, String resultValue) {
                // "200" leads to the name and password panel; that panel's commit button later
                // calls bindWechat.
                if ("200".equals(resultCode)) {
                    closeLoadingDialog();
                    showPasswordPanel(true);
                } else if ("201".equals(resultCode)) {
                    // "201" binds at once with whatever the name and password fields hold, and
                    // leaves the dialog open for bindWechat to close.
                    mointorEvent("bdwxzh");
                    bindWechat();
                } else if ("202".equals(resultCode)) {
                    // "202" and unknown codes show the server text, while "2" shows a fixed retry
                    // message.
                    closeLoadingDialog();
                    ToastUtils2.showShortToast(resultValue);
                } else if ("2".equals(resultCode)) {
                    closeLoadingDialog();
                    ToastUtils2.showShortToast("接口请求异常,请重试");
                } else {
                    closeLoadingDialog();
                    ToastUtils2.showShortToast(resultValue);
                }
            }

            @Override
            public void onReqFailed(String desc) {
                closeLoadingDialog();
            }
        });
    }

    private void startCodeCountdown() {
        // The button is disabled on subscribe, so it is also off if the countdown starts while it
        // is enabled.
        countdownDisposable = CountdownTimer.countdown(60).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                regist_code_tv.setEnabled(false);
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Any exception from updating the view is caught and printed.
                try {
                    // At 0 the button text becomes the retry label and the button turns back on.
                    if (integer == 0) {
                        regist_code_tv.setText("重新获取");
                        regist_code_tv.setEnabled(true);
                    } else {
                        // For example, a value of 42 shows "42s后重发".
                        regist_code_tv.setText(integer + "s后重发");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
