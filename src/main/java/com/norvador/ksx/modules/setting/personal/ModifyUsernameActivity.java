/*
 * Lets the user change their nickname. onCreate wires the views, then the listeners, then loads
 * the stored nickname, so the text watcher keeps the confirm button disabled until the typed name
 * differs from the stored one. A confirm tap validates the trimmed input locally and submits it
 * through SettingManager behind a loading dialog. On success it stores the name and returns it to
 * the caller as the userName extra.
 */
package com.norvador.ksx.modules.setting.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

public class ModifyUsernameActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView confirmView;
    private EditText nameInput;
    private ImageView clearIcon;
    /**
     * Nickname read from preferences at startup; input equal to it after trimming counts as
     * unchanged.
     */
    private String currentName;

    private void setNameText(String name) {
        // Null as well as empty puts an empty string in the field.
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
        } else {
            nameInput.setText("");
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.on_toolbar);
        confirmView = findViewById(R.id.tv_confirm);
        nameInput = findViewById(R.id.et_name);
        clearIcon = findViewById(R.id.iv_name_clear);
        // Starts disabled, but setting click listeners later makes the view clickable again, so
        // the watcher run by loadNickname restores the right state.
        setConfirmEnabled(false);
    }

    private void submitUsername(String username) {
        showLoadingDialog();
        SettingManager.getInstance(this).updateUserName(username, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Failure only dismisses the dialog; the screen stays open with the input kept.
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                // Stored under the same key loadNickname reads, so reopening the screen shows the
                // new name.
                SpUtils.putString(ModifyUsernameActivity.this, "nickname", username);
                Intent intent = new Intent();
                intent.putExtra("userName", username);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyUsernameActivity.this.onBackPressed();
            }
        });
        confirmView.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rules, in order: no stored name keeps confirm off; blank input turns it on so a
                // tap shows the length toast; otherwise it is on only when the trimmed text
                // differs from the stored name, e.g. stored "Ann" and typed " Ann " stays off.
                if (TextUtils.isEmpty(currentName)) {
                    setConfirmEnabled(false);
                } else {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        setConfirmEnabled(true);
                    } else {
                        if (currentName.equals(s.toString().trim())) {
                            setConfirmEnabled(false);
                        } else {
                            setConfirmEnabled(true);
                        }
                    }
                }
            }
        });
    }

    private void loadNickname() {
        currentName = SpUtils.getString(this, "nickname", "");
        setNameText(currentName);
    }

    private void showInvalidNameToast() {
        ToastUtils2.showShortToast("请输入正确的用户名(2-20位)");
    }

    public void setConfirmEnabled(boolean enable) {
        // Clickability alone gates taps; the colour only shows the state.
        confirmView.setClickable(enable);
        if (enable) {
            confirmView.setTextColor(getResources().getColor(R.color.color_deepBlue));
        } else {
            confirmView.setTextColor(getResources().getColor(R.color.color_grey));
        }
        confirmView.invalidate();
    }

    public boolean validateName() {
        // Checks run on the trimmed text in this order: blank, unchanged, then length, so a
        // one-character change such as "A" fails only at the 2–20 range and shows the toast.
        if(TextUtils.isEmpty(nameInput.getText().toString().trim())){
            showInvalidNameToast();
            return false;
        }
        // No stored name or an unchanged name: nothing to submit
        if (TextUtils.isEmpty(currentName) || nameInput.getText().toString().trim().equals(currentName)) {
            return false;
        }
        if (nameInput.getText().toString().trim().length() < 2
                || nameInput.getText().toString().trim().length() > 20) {
            showInvalidNameToast();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (validateName()) {
                    // Submits the trimmed text, the same value that was validated.
                    submitUsername(nameInput.getText().toString().trim());
                }
                break;
            case R.id.iv_name_clear:
                // Emptying the field runs the watcher, which enables confirm when a stored name
                // exists.
                setNameText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_username);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        initViews();
        // Listeners must be set before loadNickname, so its setText runs the watcher with
        // currentName already loaded.
        setListeners();
        loadNickname();
    }

}
