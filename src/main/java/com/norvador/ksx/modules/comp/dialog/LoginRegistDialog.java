/*
 * Shows a login and register prompt that does not close on outside touches, with a close icon,
 * phone login, registration and WeChat login buttons. onCreate sets the layout, then looks up
 * views, starts the background load and binds clicks, in that order, since the later steps use the
 * fields initViews fills. Phone login and registration are handed to the OnLoginActionListener set
 * through setListener. WeChat login is done here through the Umeng share API and then
 * LoginManager. Every tap is first passed to VdsAgent and then recorded through trackEvent.
 */
package com.norvador.ksx.modules.comp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseDataManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.ActionCallback;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginRegistDialog extends Dialog {
    private OnLoginActionListener listener;
    private TextView registButton;
    private TextView loginButton;
    private TextView wxLoginButton;
    private ImageView closeButton;
    private LinearLayout backgroundLayout;
    /**
     * Kept apart from getContext because loginWithWeChat casts it to Activity, so WeChat login
     * needs the dialog built with an Activity context; trackEvent also uses it.
     */
    private Context context;

    public LoginRegistDialog(Context context) {
        // The KuaKaoDialog style gives the window its look.
        super(context, R.style.KuaKaoDialog);
        this.context = context;
    }

    /**
     * Must run after setContentView in onCreate, since these ids are looked up in the
     * dialog_login_regist layout.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.dialog_login_close);
        registButton = (TextView) findViewById(R.id.dialog_regist);
        loginButton = (TextView) findViewById(R.id.dialog_login);
        wxLoginButton = (TextView) findViewById(R.id.dialog_Wxlogin);
        backgroundLayout = (LinearLayout) findViewById(R.id.ll_login_bg);
    }

    private void loadBackground() {
        // Target that Glide finally draws into: onResourceReady casts the loaded object to
        // GlideDrawable and sets it as the layout background.
        SimpleTarget target = new SimpleTarget() {
            public void setBackground(GlideDrawable resource, GlideAnimation transition) {
                backgroundLayout.setBackgroundDrawable(resource);
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                setBackground((GlideDrawable) resource, transition);
            }
        };
        // CourseDataManager fills its loginBgPath field before onReqSuccess, and that path is then
        // loaded; on failure nothing is done, so the layout keeps its own background.
        CourseDataManager.getInstance(getContext()).getLoginBackground(new BaseCallback() {
            @Override
            public void onReqSuccess() {
                LogUtil.d("path is" + CourseDataManager.getInstance(getContext()).loginBgPath);
                // Loads with the application context, skips the memory cache so each show reads
                // the image anew, and shows bg_for_login while the image loads.
                com.bumptech.glide.Glide.with(KsxApplication.getAppContext())
                        .load(CourseDataManager.getInstance(getContext()).loginBgPath)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.bg_for_login)
                        .listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                backgroundLayout.setBackgroundDrawable(resource);
                                return true;
                            }

                            @Override
                            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                                LogUtil.error("onException");
                                return false;
                            }
                        })
                        .into(target);

            }

            @Override
            public void onReqFailed(String errInfo) {

            }
        });
    }

    private void bindClickListeners() {
        // Close only records the event and dismisses; the listener is not told.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                trackEvent("gbdlzctc");
                dismiss();

            }
        });

        registButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                trackEvent("xrsjzc");
                listener.onRegistClick(LoginRegistDialog.this);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                trackEvent("sjdl");
                listener.onLoginClick(LoginRegistDialog.this);
            }
        });
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                trackEvent("wxdl");
                loginWithWeChat();
            }
        });

    }

    /**
     * Asks for WeChat user info with authorization forced first, since isNeedAuthOnGetUserInfo is
     * true, then hands the returned credentials to LoginManager.
     */
    private void loginWithWeChat() {

        UMShareAPI api = UMShareAPI.get(context);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        api.setShareConfig(config);
        // The cast needs the context given to the constructor to be an Activity.
        api.getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                // Token and refresh token fall back to camelCase keys when the snake_case values
                // are missing or empty; openid and name have no fallback and may be null.
                String openid = map.get("openid");
                String token = map.get("access_token");
                String refreshToken = map.get("refresh_token");
                String nickName = map.get("name");

                if (TextUtils.isEmpty(token)) {
                    token = map.get("accessToken");
                }

                if (TextUtils.isEmpty(refreshToken)) {
                    refreshToken = map.get("refreshToken");
                }
                LogUtil.d("messge is" + map.keySet().toString());
                LogUtil.d("zhangsan", "openid---" + openid);
                // Only onReqSuccess notifies the listener and calls notifyLoginIn. onComplete
                // just dismisses and sets isUserChanged. On failure the dialog stays open with no
                // message.
                LoginManager.getInstance(context).loginByWechat(nickName, refreshToken, token, openid, new ActionCallback() {
                    @Override
                    public void onReqSuccess() {
                        listener.onWxLoginClick(LoginRegistDialog.this);
                        dismiss();
                        SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
                        KsxApplication.loggedIn = true;
                        KsxApplication.getInstance().notifyLoginIn();
                    }

                    @Override
                    public void onComplete() {
                        dismiss();
                        SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", true);
                    }


                    @Override
                    public void onReqFailed(String errInfo) {

                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // The text is split on spaces, its second word is split on a full-width colon, and
                // the part after that colon is shown. For example "err x：denied" shows "denied". A
                // message without both separators shows nothing; a null or empty one shows the
                // fixed failure toast.
                String s = throwable.getMessage();
                if (!TextUtils.isEmpty(s)) {
                    String[] es = s.split(" ");
                    if (es.length > 1) {
                        String[] strings = es[1].split("\\：");
                        if (strings.length > 1) {
                            ToastUtils2.showShortToast(strings[1]);
                        }
                    }

                } else {
                    ToastUtils2.showShortToast("微信登录失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // A cancel shows the same fixed failure text as an empty error.
                ToastUtils2.showShortToast("微信登录失败");
            }

        });
    }

    /**
     * Returns this so the call can be chained after the constructor. Set it before the buttons are
     * used, because the phone, register and WeChat success handlers call it directly.
     */
    public LoginRegistDialog setListener(OnLoginActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Events go to both MobclickAgent and EventTracker, and neither is sent when context is null.
     */
    protected void trackEvent(String eventId) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
            EventTracker.track(eventId);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_regist);
        // Outside touches leave the dialog open; it closes from the close button, a WeChat login
        // result, or a listener that dismisses it.
        setCanceledOnTouchOutside(false);
        initViews();
        loadBackground();
        bindClickListeners();
    }

    /**
     * Each callback gets the dialog so the host can dismiss it. onWxLoginClick fires only after a
     * WeChat login succeeds, not when the button is tapped.
     */
    public interface OnLoginActionListener {
        void onLoginClick(LoginRegistDialog dialog);

        void onRegistClick(LoginRegistDialog dialog);

        void onWxLoginClick(LoginRegistDialog dialog);


    }
}
