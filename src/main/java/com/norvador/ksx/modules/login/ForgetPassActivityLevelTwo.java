/*
 * Shows the second recovery step: the user enters a new password twice, and it is reset using the
 * phone number and code passed from the first screen. The parent class supplies the layout
 * inflation, binding, submit dispatch and setSubmitEnabled. This class overrides the layout, the
 * watchers and the submit action so that the submit button validates the passwords and calls the
 * parent's resetPassword, which then logs in on success.
 */
package com.norvador.ksx.modules.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;

import butterknife.BindView;

import com.norvador.ksx.R;
import com.norvador.ksx.utils.PasswordUtil;
import com.norvador.ksx.utils.ToastUtils2;

public class ForgetPassActivityLevelTwo extends ForgetPassActivity {

    @BindView(R.id.checkbox1)
    CheckBox checkbox1;
    @BindView(R.id.checkbox2)
    CheckBox checkbox2;

    /**
     * Read from the intent extras after super.onCreate; they stay null if the extras are absent.
     */
    private String phoneNumber, verifyCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pass_level_two;
    }

    @Override
    protected void verifyCodeAndNext() {
        final String password = forget_pass_et.getText().toString().trim();
        final String newPassword = forget_pass_et1.getText().toString().trim();
        // Equality is checked first, so the length rule applies to both entries. For example,
        // "abc123" and "abc124" stop here.
        if (!TextUtils.equals(password, newPassword)) {
            ToastUtils2.showShortToast("两次输入密码不一致");
            return;
        }

        // This accepts 6 to 20 characters after trimming: a 21-character password is rejected, and
        // one of exactly 6 passes on to the strength check.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils2.showLongToast("请输入正确的密码（6-20位）");
            return;
        }

        // A weak password does not block the reset; the dialog lets the user either clear both
        // fields or confirm and reset with the same password.
        if (PasswordUtil.isWeakPassword(password)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPassActivityLevelTwo.this);
            builder.setMessage("您的密码过于简单 , 确定要继续使用吗？");
            builder.setNegativeButton(R.string.anewSetting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    forget_pass_et.setText("");
                    forget_pass_et1.setText("");
                }
            });
            builder.setPositiveButton(R.string.okUse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    resetPassword(phoneNumber, password, verifyCode);
                }
            });
            builder.show();
        } else {
            resetPassword(phoneNumber, password, verifyCode);
        }
    }

    @Override
    public void addTextWatchers() {
        forget_pass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6) {
                    passwordValid = true;
                    if (repeatPasswordValid) {
                        setSubmitEnabled(true);
                    }
                } else {
                    passwordValid = false;
                    if (submitEnabled) {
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
                if (s.length() >= 6) {
                    repeatPasswordValid = true;
                    if (passwordValid) {
                        setSubmitEnabled(true);
                    }
                } else {
                    repeatPasswordValid = false;
                    if (submitEnabled) {
                        setSubmitEnabled(false);
                    }
                }

            }
        });

        //可视化密码
        checkbox1.setOnCheckedChangeListener(new PasswordVisibilityListener(forget_pass_et));
        // Each checkbox is paired with its own password field through a separate listener.
        checkbox2.setOnCheckedChangeListener(new PasswordVisibilityListener(forget_pass_et1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate has inflated, bound and attached the watchers; the
        // values are only used when submit is pressed.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        verifyCode = getIntent().getStringExtra("code");
    }

}
