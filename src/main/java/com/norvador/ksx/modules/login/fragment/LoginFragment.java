/*
 * Login screen for the LoginRegistActivity host, offering phone and password login as well as
 * WeChat login through the Umeng share API. Password login checks the input, shows the host's
 * loading dialog and calls LoginManager.loginByPassword. On success it marks the app logged in,
 * sets the activity result with a "login" extra, may open MainActivity, and finishes the host.
 * WeChat login asks Umeng for platform info and passes the returned tokens to
 * LoginManager.loginByWechat, which reports back through the shared callback field. The root view
 * is inflated once and reused, so the listeners are bound only on the first onCreateView.
 */
package com.norvador.ksx.modules.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.ActionCallback;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.login.LoginRegistActivity;
import com.norvador.ksx.modules.login.ForgetPassActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

@Deprecated
public class LoginFragment extends Fragment {

    private static LoginFragment instance = null;

    private View rootView;
    private TextView forgotPassView;
    private Button submitButton;
    private EditText phoneEdit;
    private EditText passEdit;
    private TextView wechatView;
    private UMShareAPI shareApi;

    /**
     * Set in onAttach. The WeChat handlers and the shared callback check it for null before they
     * touch the host.
     */
    private LoginRegistActivity loginActivity;

    /**
     * Kept in a field so the shared callback can save it. It holds only what the last
     * password-login click read.
     */
    private String phone;

    /**
     * Sent with setResult on both the success and the failure path of password login.
     */
    private int resultCode = 100;

    private void initViews() {
        forgotPassView = (TextView) rootView.findViewById(R.id.login_forgot_pass_tv);
        wechatView = (TextView) rootView.findViewById(R.id.login_pass_by_wechat_iv);
        phoneEdit = (EditText) rootView.findViewById(R.id.login_phone_et);
        passEdit = (EditText) rootView.findViewById(R.id.login_pass_et);
        submitButton = (Button) rootView.findViewById(R.id.login_submit_bt);
    }

    /**
     * The instance is bound to the host activity and is used later by the WeChat click handler.
     */
    private void initShare() {
        shareApi = UMShareAPI.get(getActivity());
    }

    private void initListeners() {
        forgotPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the "wjmm" event to both Umeng analytics and EventTracker before opening
                // ForgetPassActivity.
                MobclickAgent.onEvent(getContext(), "wjmm");
                EventTracker.track("wjmm");
                Intent intent = new Intent(getContext(), ForgetPassActivity.class);
                startActivity(intent);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, and the empty check runs before the format check. An
                // empty field gets the "cannot be empty" toast, and a bad number gets a separate
                // toast.
                phone = phoneEdit.getText().toString().trim();
                String password = passEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                    if (PhoneUtils2.isMobileNumber(phone)) {
                        ((BaseActivity) getActivity()).showLoadingDialog();
                        // The casts to BaseActivity here and in the callbacks assume the host is a
                        // BaseActivity.
                        LoginManager.getInstance(getContext()).loginByPassword(phone, password, new BaseCallback() {
                            @Override
                            public void onReqFailed(String errorMsg) {
                                LogUtil.d("onReqFailed");
                                // The callback can arrive after the fragment has detached. With no
                                // activity, nothing is done.
                                if (getActivity() != null) {
                                    ((BaseActivity) getActivity()).closeLoadingDialog();
                                    // A failure reports login=false in the result but leaves the
                                    // host open and shows no toast.
                                    getActivity().setResult(resultCode, new Intent().putExtra("login", false));
                                }
                            }

                            @Override
                            public void onReqSuccess() {
                                if (getActivity() != null) {
                                    ((BaseActivity) getActivity()).closeLoadingDialog();
                                    KsxApplication.loggedIn = true;
                                    LoginRegistActivity loginRegistActivity = (LoginRegistActivity) getActivity();
                                    // When the host reports a token error, MainActivity is started
                                    // before the result is set.
                                    boolean isError = loginRegistActivity.getTokenError();
                                    if (isError) {
                                        startActivity(new Intent(getContext(), MainActivity.class));
                                    }
                                    getActivity().setResult(resultCode, new Intent().putExtra("login", true));
                                    // When the host was opened with the "loginOut" extra,
                                    // MainActivity is started again with "login_out" set to true.
                                    boolean loginOut = getActivity().getIntent().getBooleanExtra("loginOut", false);
                                    if (loginOut) {
                                        startActivity(new Intent(getContext(), MainActivity.class)
                                                .putExtra("login_out", true));
                                    }
                                    // After finishing the host, the code records that the user
                                    // changed and tells the application about the login.
                                    loginRegistActivity.finish();
                                    SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
                                    KsxApplication.getInstance().notifyLoginIn();
                                }
                            }
                        });
                    } else {
                        ToastUtils2.showLongToast("请输入正确的手机号码");
                    }
                } else {
                    ToastUtils2.showLongToast("手机号码或者密码不能为空");
                }
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The config is set on the share API before getPlatformInfo so that fetching the
                // user info goes through WeChat authorization first.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(getActivity()).setShareConfig(config);
                shareApi.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (loginActivity != null) {
                            loginActivity.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Each token is looked up under its snake_case key and then under its
                        // camelCase key if empty. The openid and the name are read only under one
                        // key.
                        String openId = map.get("openid");
                        String accessToken = map.get("access_token");
                        String refreshToken = map.get("refresh_token");
                        String loginName = map.get("name");
                        if (TextUtils.isEmpty(accessToken)) {
                            accessToken = map.get("accessToken");
                        }
                        if (TextUtils.isEmpty(refreshToken)) {
                            refreshToken = map.get("refreshToken");
                        }
                        LogUtil.d("wechat_login", "auth complete");
                        // The result goes to the callback field rather than an inline callback, so
                        // WeChat login follows the callback's own finish rules.
                        LoginManager.getInstance(getContext()).loginByWechat(loginName, refreshToken,
                                accessToken, openId, callback);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        if (loginActivity != null) {
                            loginActivity.closeLoadingDialog();
                            // The message is split on spaces, and its second token is split on a
                            // full-width colon, and the part after the colon is shown. For
                            // example, "x y：z" gives "y：z" and then "z". A message without these
                            // separators shows no toast. An empty message shows the generic
                            // failure toast.
                            String errorMsg = throwable.getMessage();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                String[] errorStr1 = errorMsg.split(" ");
                                if (errorStr1.length > 1) {
                                    String[] errorStr2 = errorStr1[1].split("\\：");
                                    if (errorStr2.length > 1) {
                                        ToastUtils2.showShortToast(errorStr2[1]);
                                    }
                                }
                            } else {
                                ToastUtils2.showShortToast("微信登录失败");
                            }
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        if (loginActivity != null) {
                            loginActivity.closeLoadingDialog();
                            ToastUtils2.showShortToast("微信登录失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives the results of WeChat login. Both onComplete and onReqSuccess finish the host and
     * start MainActivity when the host has tokenError set. Only onReqSuccess closes the loading
     * dialog.
     */
    private ActionCallback callback = new ActionCallback() {
        @Override
        public void onComplete() {
            if (loginActivity != null) {
                boolean isError = loginActivity.tokenError;
                loginActivity.finish();
                if (isError) {
                    startActivity(new Intent(getContext(), MainActivity.class));
                }
            }
        }

        @Override
        public void onReqFailed(String errorMsg) {
            if (getContext() != null) {
                LogUtil.d("onReqFailed");
                // Any exception from closing the dialog is swallowed, including the one when
                // loginActivity is null, so the error toast is still shown.
                try {
                    loginActivity.closeLoadingDialog();
                } catch (Exception e) {

                }
                ToastUtils2.showShortToast(errorMsg);
            }
        }

        @Override
        public void onReqSuccess() {
            if (loginActivity != null) {
                boolean isError = loginActivity.tokenError;
                loginActivity.closeLoadingDialog();
                loginActivity.finish();
                if (isError && getContext() != null) {
                    startActivity(new Intent(getContext(), MainActivity.class));
                    // The phone is saved only on the token-error path, after MainActivity has been
                    // started.
                    SpUtils.putString(getContext(), "phone", phone);
                }
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException unless the host is a LoginRegistActivity.
        loginActivity = (LoginRegistActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired only once. Later calls return the same view, so the typed
        // input survives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            initViews();
            initShare();
            initListeners();
        }
        // A reused view may still be attached to its old container, and adding it to a second
        // parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
