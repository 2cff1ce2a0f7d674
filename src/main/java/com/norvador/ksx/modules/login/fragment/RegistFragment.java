/*
 * Registration screen. The user asks for an SMS code for the phone number, which starts a
 * 60-second countdown on the code button. They then enter a name, password and code, and submit
 * runs the checks in a fixed order before calling LoginManager.registerAccount. A weak password
 * first needs confirmation in a dialog. A successful registration goes straight into a password
 * login with the same credentials, which marks the app logged in and finishes the host. The
 * countdown subscription is kept in a field and disposed in onDestroy.
 */
package com.norvador.ksx.modules.login.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.utils.CountdownTimer;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PasswordUtil;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class RegistFragment extends Fragment {

    private static RegistFragment instance = null;

    private View rootView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText nameEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private Button submitButton;
    private TextView protocolView;
    /**
     * Holds the latest countdown subscription. It is disposed in onDestroy so the ticks stop
     * updating the code button.
     */
    private Disposable countdownDisposable;

    private void initViews() {
        phoneEdit = (EditText) rootView.findViewById(R.id.regist_phone_et);
        passwordEdit = (EditText) rootView.findViewById(R.id.regist_pass_et);
        nameEdit = (EditText) rootView.findViewById(R.id.regist_mame_et);
        codeEdit = (EditText) rootView.findViewById(R.id.regist_code_et);
        codeButton = (TextView) rootView.findViewById(R.id.regist_code_tv);
        submitButton = (Button) rootView.findViewById(R.id.login_submit_bt);
        protocolView = (TextView) rootView.findViewById(R.id.regist_protocol_tv);
    }

    private void initData() {
    }

    private void initListeners() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone number gets its own toast before the format check runs.
                String phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (PhoneUtils2.isMobileNumber(phone)) {
                        // The code is requested with the purpose "regist". A failure is only
                        // logged, with no toast, and the countdown starts only after the server
                        // accepts the request.
                        LoginManager.getInstance(getContext()).sendLoginCode(phone, "regist", new BaseCallback() {
                            @Override
                            public void onReqFailed(String errorMsg) {
                                LogUtil.d(errorMsg);
                            }

                            @Override
                            public void onReqSuccess() {
                                startCountdown();
                            }
                        });
                    } else {
                        ToastUtils2.showLongToast("请输入有效的手机号");
                    }
                } else {
                    ToastUtils2.showLongToast("手机号不能为空");
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is checked against the whole text. Rewriting the text calls this
                // watcher again, but the second pass finds nothing to strip, so it stops. The
                // cursor is then moved to the end. For example, "ab_c" becomes "abc".
                Editable editable = nameEdit.getText();
                String str = editable.toString();
                String newStr = stripInvalidChars(str);
                if (!str.equals(newStr)) {
                    nameEdit.setText(newStr);
                    nameEdit.setSelection(newStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: phone and password not empty, code not empty,
                // phone format, code of at least 4 characters, name not empty, name of 2 to 20
                // characters, password of 6 to 20 characters. Only the first failing check shows
                // its toast. For example, name "a" with password "123" shows only the name toast.
                final String phone = phoneEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                    if (!TextUtils.isEmpty(code)) {
                        if (PhoneUtils2.isMobileNumber(phone)) {
                            if (code.length() >= 4) {
                                if (name.length() != 0) {
                                    if (name.length() < 2 || name.length() > 20) {
                                        ToastUtils2.showLongToast("请输入正确的用户名（2-20位）");
                                    } else if (password.length() >= 6 && password.length() <= 20) {
                                        // 如果密码过于简单 , 提示用户
                                        if (PasswordUtil.isWeakPassword(password)) {
                                            // The negative button clears the password field, so
                                            // the user must type a new one and submit again. The
                                            // positive button registers with the weak password.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage("您的密码过于简单 , 确定要继续使用吗？");
                                            builder.setNegativeButton(R.string.anewSetting, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    passwordEdit.setText("");
                                                }
                                            });
                                            builder.setPositiveButton(R.string.okUse, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    register(phone, password, name, code);
                                                }
                                            });
                                            builder.show();
                                        } else {
                                            register(phone, password, name, code);
                                        }
                                    } else {
                                        ToastUtils2.showLongToast("请输入正确的密码（6-20位）");
                                    }
                                } else {
                                    ToastUtils2.showLongToast("用户名不能为空");
                                }
                            } else {
                                ToastUtils2.showLongToast("验证码不正确");
                            }
                        } else {
                            ToastUtils2.showLongToast("请输入正确的手机号码");
                        }
                    } else {
                        ToastUtils2.showLongToast("验证码不能为空");
                    }
                } else {
                    ToastUtils2.showLongToast("手机号码或者密码不能为空");
                }
            }
        });

        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // H5Activity receives the agreement page through the "url" and "title" extras. The
                // address is built from AppConstants.USER_AGREEMENT_PATH.
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.putExtra("url", "https://h5.example" + AppConstants.USER_AGREEMENT_PATH);
                intent.putExtra("title","协议");
                startActivity(intent);
            }
        });
    }

    private void startCountdown() {
        // The code button is disabled when the subscription starts. Each emitted value other than
        // 0 is shown as a seconds label, for example "42s". Value 0 restores the retry text and
        // re-enables the button.
        countdownDisposable = CountdownTimer.countdown(60).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                codeButton.setEnabled(false);
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                if (integer == 0) {
                    codeButton.setText("重新获取");
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setText(integer + "s");
                }
            }
        });
    }

    public String stripInvalidChars(String id) {
        // Keeps only ASCII letters, digits and the CJK range U+4E00 to U+9FA5, removing everything
        // else, including spaces. For example, "Li Ming_1" becomes "LiMing1".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(id);
        return m.replaceAll("").trim();
    }

    private void register(final String phone, final String password, String name, String code) {
        ((BaseActivity) getActivity()).showLoadingDialog();
        LoginManager.getInstance(getContext()).registerAccount(phone, password, name, code, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the message is only logged, with no toast.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                    LogUtil.d(errorMsg);
                }
            }

            @Override
            public void onReqSuccess() {
                // Registration success chains straight into login with the same phone and
                // password.
                loginWithPassword(phone, password);
            }
        });
    }

    private void loginWithPassword(String phone, String password) {
        LoginManager.getInstance(getContext()).loginByPassword(phone, password, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtil.d("onReqFailed");
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                }
            }

            @Override
            public void onReqSuccess() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                    // Unlike LoginFragment, this path sets no activity result before finishing the
                    // host.
                    KsxApplication.loggedIn = true;
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse pattern as the login screen: the view is inflated and wired only once and is
        // detached from any old parent before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_regist, container, false);
            initViews();
            initData();
            initListeners();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Null until the first code request succeeds, hence the check.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }
}
