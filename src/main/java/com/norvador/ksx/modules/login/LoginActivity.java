/*
 * Login screen that accepts a phone number and password, or a WEIXIN authorization through the
 * Umeng social API, and reports the result to the screen that started it. onCreate binds the
 * views, reads the isTokenError extra and installs listeners. Two TextWatchers keep the phoneValid
 * and pwdValid flags and enable the submit button only while both are true. Submit runs
 * validateInput and then LoginManager.loginByPassword. The back key and the close view both go
 * through exitLogin, which picks the result code and the next screen from the intent extras.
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
import android.widget.CheckBox;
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

import java.util.Map;

public class LoginActivity extends BaseActivity {

	@BindView(R.id.iv_weixin_login)
	ImageView iv_weixin_login;

	@BindView(R.id.tv_top_phone)
	TextView tv_top_phone;
	@BindView(R.id.tv_top_pwd)
	TextView tv_top_pwd;


	@BindView(R.id.login_phone_et)
	EditText login_phone_et;
	@BindView(R.id.login_pass_et)
	EditText login_pass_et;
	@BindView(R.id.iv_delete_phone)
	ImageView iv_delete_phone;
	@BindView(R.id.iv_delete_pwd)
	ImageView iv_delete_pwd;

	@BindView(R.id.login_regist_tv)
	TextView login_regist_tv;
	@BindView(R.id.login_forgot_pass_tv)
	TextView login_forgot_pass_tv;
	@BindView(R.id.ac_regist_phone)
	LinearLayout ac_regist_phone;


	@BindView(R.id.login_submit_bt)
	TextView login_submit_bt;

	@BindView(R.id.checkbox)
	CheckBox checkbox;

	@BindColor(R.color.color_grey)
	int color_grey;
	@BindColor(R.color.color_white)
	int color_white;

	@BindDrawable(R.drawable.btn_grey_bg)
	Drawable btn_grey_bg;
	@BindDrawable(R.drawable.btn_round_bg)
	Drawable btn_round_bg;

	/**
	 * Switches password masking when the checkbox changes; released and cleared in onDestroy.
	 */
	private PasswordVisibilityListener passwordToggle;

	private boolean phoneValid = false;
	private boolean pwdValid = false;
	/**
	 * Mirrors the button's current state so the watchers call setSubmitEnabled only on a real
	 * transition.
	 */
	private boolean submitEnabled = false;

	/**
	 * Written by validateInput and written again by the submit handler before the request.
	 */
	private String phone;

	private boolean tokenError; //是否是登录时token错误
	private Unbinder unbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		StatusBarUtils.setStatusBarColor(this, R.color.color_white);
		StatusBarUtils.setLightStatusBar(this);
		// Must follow setContentView, because the binder's required lookups search the inflated
		// content and throw if the views are not there.
		unbinder = ButterKnife.bind(this);
		// Defaults to false when the extra is missing; it changes what exitLogin and a successful
		// password login do.
		tokenError = getIntent().getBooleanExtra("isTokenError", false);

		initData();

		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs once per activity; a second unbind on the same Unbinder would throw.
		unbinder.unbind();
		if (passwordToggle != null) {
			passwordToggle.release();
			passwordToggle = null;
		}
	}

	private void initData() {

	}

	private void setSubmitEnabled(boolean enabled) {
		if (enabled) {
			submitEnabled = true;
			//enable 按钮
			login_submit_bt.setEnabled(true);
			login_submit_bt.setBackground(btn_round_bg);
			login_submit_bt.setTextColor(color_white);

		} else {
			submitEnabled = false;
			//disable 按钮
			login_submit_bt.setEnabled(false);
			// The disabled state paints a fixed ARGB color instead of a bound drawable, which
			// replaces btn_round_bg until the button is enabled again.
			login_submit_bt.setBackgroundColor(0xffd0d0db);
			login_submit_bt.setTextColor(0xffffffff);
		}
	}

	private void initListeners() {

		passwordToggle = new PasswordVisibilityListener(login_pass_et);
		checkbox.setOnCheckedChangeListener(passwordToggle);

		login_phone_et.addTextChangedListener(new TextWatcher() {//需要有手机号&密码正确时enable功能，因此需要监听
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Only the length is checked here. Example: with pwdValid true, typing the 11th
				// digit enables submit, and deleting back to 10 digits disables it. The number
				// format is checked later, on submit.
				if (editable.length() >= 11) {
					phoneValid = true;
					if (pwdValid) {

						if (!submitEnabled) setSubmitEnabled(true);
					}
				} else {
					phoneValid = false;
					// Either field going invalid disables the button, because submit needs both to
					// be valid.
					if (submitEnabled) setSubmitEnabled(false);
				}
				if (editable.length() > 0) {
					iv_delete_phone.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the icon's layout space, so the field does
					// not shift.
					iv_delete_phone.setVisibility(View.INVISIBLE);
				}
			}
		});

		login_pass_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Six or more characters count as valid; for example, "abcde" keeps submit
				// disabled.
				if (editable.length() >= 6) {
					pwdValid = true;
					if (phoneValid) {

						if (!submitEnabled) setSubmitEnabled(true);
					}
				} else {
					pwdValid = false;
					if (submitEnabled) setSubmitEnabled(false);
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
				// Clearing the text fires afterTextChanged, which hides this icon and disables
				// submit.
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
				EventTracker.track("xwxdl");
				loginWithWeixin();
			}
		});
	}

	private void loginWithWeixin(){
		UMShareAPI umShareAPI = UMShareAPI.get(this);
		UMShareConfig getAuthUserInfoConfig = new UMShareConfig();
		//获取用户信息时先进行授权
		getAuthUserInfoConfig.isNeedAuthOnGetUserInfo(true);
		umShareAPI.setShareConfig(getAuthUserInfoConfig);
		umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				// Both snake_case and camelCase token keys are tried, because the map may carry
				// either form.
				String openid = map.get("openid");
				String access_token = map.get("access_token");
				String refresh_token = map.get("refresh_token");
				String name = map.get("name");
				if (TextUtils.isEmpty(access_token)) {
					access_token = map.get("accessToken");
				}
				if (TextUtils.isEmpty(refresh_token)) {
					refresh_token = map.get("refreshToken");
				}
				LogUtil.d("wx_login", openid);

				// Success opens MainActivity, sets the result and finishes this screen; the
				// user-changed flag is written again in onComplete.
				LoginManager.getInstance(LoginActivity.this).loginByWechat(name, refresh_token, access_token, openid, new ActionCallback() {
					@Override
					public void onReqSuccess() {
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						KsxApplication.getInstance().notifyLoginIn();
						SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
						setResult(RESULT_OK, new Intent().putExtra("login", true));
						finish();
					}

					@Override
					public void onReqFailed(String errMsg) {

					}

					@Override
					public void onComplete() {
						SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
					}
				});
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				// Example: a message "X Y：Z" splits on the space into "X" and "Y：Z", then on the
				// full-width colon into "Y" and "Z", and "Z" is shown. A message with no space, or
				// whose second token has no full-width colon, shows no toast.
				String message = throwable.getMessage();
				if (!TextUtils.isEmpty(message)) {
					String[] split = message.split(" ");
					if (split.length > 1) {
						String[] split2 = split[1].split("：");
						if (split2.length > 1) {
							ToastUtils2.showShortToast(split2[1]);
						}
					}
				} else {
					ToastUtils2.showShortToast("微信登录失败");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				// A cancelled authorization shows the same toast as an error with an empty
				// message.
				ToastUtils2.showShortToast("微信登录失败");
			}
		});
	}


	/**
	 * Returns true when the phone is empty, is a mobile number, or the phone label is absent, and
	 * the password is empty or at least 6 characters. The labels are set to their normal or red
	 * error text along the way. Example: phone "12" gives a red phone label and false; password
	 * "abc" gives a red password label and false.
	 */
	private boolean validateInput(){
		boolean valid = false;
		phone = login_phone_et.getText().toString().trim();
		final String password = login_pass_et.getText().toString().trim();
		if (PhoneUtils2.isMobileNumber(phone) || tv_top_phone == null || TextUtils.isEmpty(phone)) {
			if (tv_top_phone != null) {
				tv_top_phone.setText("手机号");
				tv_top_phone.setTextColor(0xff333333);
			}
			// The password check is on length only; an empty password passes here.
			if (tv_top_pwd != null && !TextUtils.isEmpty(password) && password.length() < 6) {
				tv_top_pwd.setText("请输入正确的密码");
				tv_top_pwd.setTextColor(0xffff0000);
			} else {
				if (tv_top_pwd != null) {
					tv_top_pwd.setText("密码");
					tv_top_pwd.setTextColor(0xff333333);
				}
				valid = true;
			}
		} else {
			tv_top_phone.setText("请输入正确的账号");
			tv_top_phone.setTextColor(0xffff0000);
		}
		return valid;
	}

	private void exitLogin() {
		// A token-error login goes back to MainActivity and sets no result.
		if (tokenError == true) {
			finish();
			startActivity(new Intent(getBaseContext(), MainActivity.class));
		} else {
			// When the caller passed status 1000, it receives RESULT_OK with login=false.
			if (getIntent().getIntExtra("status", 0) == 1000) {
				setResult(RESULT_OK, new Intent().putExtra("login", false));
				finish();
			} else {
				if (getIntent().getBooleanExtra("loginOut", false))
					startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("login_out", true));
				// In every other case the result code is 4000; MainActivity is opened with
				// login_out only when loginOut was passed.
				setResult(4000, new Intent());
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so back never finishes the screen directly and always
		// goes through exitLogin.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Has no ids of its own; the binder attaches it to the four clickable views and it branches on
	 * getId.
	 */
	@OnClick
	public void onButterKnifeBtnClick(View view) {
		switch (view.getId()) {
			case R.id.ac_regist_close:
				exitLogin();
				break;
			case R.id.login_submit_bt:
				if (validateInput()) {
					phone = login_phone_et.getText().toString().trim();
					final String password = login_pass_et.getText().toString().trim();
					// validateInput lets an empty phone pass, so this second check rejects empty
					// or malformed numbers before any request is sent.
					if (!PhoneUtils2.isMobileNumber(phone)) {
						ToastUtils2.showLongToast("请输入正确的手机号码");
						return;
					}
					// The dialog is closed in both the success and the failure callback.
					showLoadingDialog();
					LoginManager.getInstance(LoginActivity.this).loginByPassword(phone, password, new BaseCallback() {
						@Override
						public void onReqSuccess() {
							closeLoadingDialog();
							KsxApplication.loggedIn = true;
							//如果是因为token错误而登录，登录成功后自动调回主页
							if (tokenError) {
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
							}
							setResult(RESULT_OK, new Intent().putExtra("login", true));
							// If both tokenError and loginOut are set, MainActivity is started
							// twice.
							if (getIntent().getBooleanExtra("loginOut", false)) {
								startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("login_out", true));
							}
							// The isUserChanged flag and notifyLoginIn are set for both the
							// password and the WEIXIN login paths.
							SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
							KsxApplication.getInstance().notifyLoginIn();
							finish();
						}
						@Override
						public void onReqFailed(String errMsg) {
							LogUtil.d("onReqFailed");
							LogUtil.d("msg is" + errMsg);

							// On failure the user stays on this screen with the fields unchanged,
							// and no message is shown.
							closeLoadingDialog();
						}
					});
				}
				break;
			case R.id.login_regist_tv:
				// Opening register or forgot-password leaves this screen on the back stack.
				startActivity(new Intent(this, RegistActivity.class));
				EventTracker.track("xljzc");
				break;
			case R.id.login_forgot_pass_tv:
				startActivity(new Intent(this, ForgetPassActivity.class));
				break;

		}
	}
}
