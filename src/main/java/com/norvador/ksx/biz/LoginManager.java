/*
 * Handles account actions (password, SMS-code and third-party login, registration, account
 * binding, password changes, logout and loading the major categories) by calling the inherited api
 * and turning each JSON reply into a callback. Each method passes an anonymous ResponseCallback
 * that first lets handleResponse reject the reply, then parses it with fastjson and reports back.
 * Request failures go straight to postFailure. Login replies write the token and user fields into
 * preferences through SpUtils and keep the parsed LoginInfo in memory, while isLoggedIn later
 * reads only the stored token. One shared instance is built from the application context.
 */
package com.norvador.ksx.biz;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.GiveLessonsCategoryBean;
import com.norvador.ksx.model.LoginInfo;
import com.norvador.ksx.model.callback.ActionCallback;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.model.callback.ValueCallback2;
import com.norvador.ksx.utils.SpUtils;

import java.util.List;

/**
 * Login related business logic manager
 */

public class LoginManager extends BaseManager{

    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully
     * constructed manager to threads that read it without taking the lock.
     */
    public static volatile LoginManager instance;
    /**
     * Holds the last parsed login response. Every successful login path and sendLessons replace
     * it, and saveUserInfo reads its user, so it must be set before that call.
     */
    private LoginInfo loginInfo;
    /**
     * Set by loadRegistCategories and returned by getRegistCategories. It is null until a load
     * succeeds, and each later load replaces it, possibly with null if the reply has no list.
     */
    private List<GiveLessonsCategoryBean.RegistCategory> registCategories;

    /**
     * The outer null test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each building a manager. If the application
     * context is null, nothing is built and this returns null, so a caller on that path gets no
     * manager.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null && context.getApplicationContext() != null) {
                    instance = new LoginManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * Private, so instances come only from getInstance, which passes the application context; the
     * long-lived singleton therefore holds no Activity.
     */
    private LoginManager(Context context){
        super(context);
    }

    /**
     * 查询账号状态，回调返回 result 和 resultMsg
     * @param phone
     * @param loginType
     * @param callback
     */
    public void queryAccountStatus(String phone, String loginType, final ValueCallback2 callback) {
        // Both raw strings go to callback.onResult without any check on result, so the caller
        // decides what each status value means.
        api.queryAccountStatus(phone, loginType, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                // The payload is cast to String, so a non-String payload would throw
                // ClassCastException here instead of reaching onResponse.
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(final String response) {
                // When handleResponse returns false the method stops here, so neither parsing nor
                // onResult happens for that reply.
                if (!handleResponse(response, callback)) return;
                // The cast assumes the reply is a JSON object; a top-level JSON array would fail
                // the cast. Missing keys come back from getString as null.
                JSONObject ret = (JSONObject) JSON.parse(response);
                final String result = ret.getString("result");
                final String resultMsg = ret.getString("resultMsg");
                // onResult is posted to the inherited handler instead of being called inline, so
                // it runs on the handler's thread, not on the thread that delivered the reply.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result,resultMsg);
                    }
                });
            }
        });
    }

    /**
     * 账号密码登陆
     * @param userName 用户名
     * @param password 密码
     * @param callback 回调
     */
    public void loginByPassword(String userName, String password, final BaseCallback callback) {
        api.getAuthToken(userName, password, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                JSONObject ret = (JSONObject) JSON.parse(response);
                // The token is saved before loginInfo is set, and saveUserInfo comes after both,
                // because saveUserInfo dereferences loginInfo.getUser() and would throw on an
                // unset field or a reply without a user.
                String token = ret.getString("token");
                SpUtils.putString(context,"token",token);
                // Maps the whole reply object onto LoginInfo, replacing whatever an earlier login
                // or sendLessons stored.
                loginInfo = ret.toJavaObject(LoginInfo.class);
                saveUserInfo();
                postSuccess(callback);
            }
        });
    }

    /**
     * 登陆-短信验证码登陆
     * @param phone 手机号码
     * @param code 短信验证码
     * @param majorId 所选专业
     * @param callback 回调
     */
    public void loginByCode(String phone,String code, String majorId, final BaseCallback callback) {
        // The reply is handled the same way as in loginByPassword: store the token, map LoginInfo,
        // save the profile, then report success.
        api.registerByCode(phone, code, majorId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                JSONObject ret = (JSONObject) JSON.parse(response);
                String token = ret.getString("token");
                SpUtils.putString(context,"token",token);
                loginInfo = ret.toJavaObject(LoginInfo.class);
                saveUserInfo();
                postSuccess(callback);
            }
        });
    }

    /**
     * 当使用微信的标示登陆时 检查注册情况
     * @param name
     * @param refreshToken
     * @param accessToken
     * @param openId
     */
    public void loginByWechat(String name, String refreshToken, String accessToken, String openId, ActionCallback callback) {
        // The fixed loginType "wx" is what registerWithThirdParty sends to loginByOpenId and, on
        // result "200", puts into the registration Intent.
        registerWithThirdParty(name, refreshToken, accessToken, openId, "wx", callback);
    }

    /**
     * 注册账号
     * @param mobile 手机号码
     * @param password 密码
     * @param nickName 昵称
     * @param smsCode 短信验证码
     * @param callback 回调
     */
    public void registerAccount(String mobile, String password, String nickName, String smsCode, final BaseCallback callback) {
        api.registerAccount(mobile, password, nickName, smsCode, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                // Same parse as the login paths, but the five profile keys are written inline
                // instead of through saveUserInfo.
                JSONObject ret = (JSONObject) JSON.parse(response);
                String token = ret.getString("token");
                SpUtils.putString(context,"token",token);
                loginInfo = ret.toJavaObject(LoginInfo.class);
                SpUtils.putString(context,"nickname",loginInfo.getUser().getNickname());
                SpUtils.putString(context,"mobile",loginInfo.getUser().getVerifiedmobile());// 用户手机号码
                SpUtils.putString(context,"smallavatar",loginInfo.getUser().getSmallavatar());// 头像地址
                SpUtils.putString(context,"userid",loginInfo.getUser().getId()+"");// 用户ID
                SpUtils.putString(context,"mappingid",loginInfo.getUser().getMappingid());
                postSuccess(callback);
                // Unlike saveUserInfo, the registration id upload runs after postSuccess has been
                // called, not before it.
                JPushManager.getInstance(context).uploadRegistrationId(null);
            }
        });
    }

    /**
     * 绑定第三方账号到手机号
     * @param loginType 第三方类型
     * @param openId 第三方标示id
     * @param accessToken
     * @param refreshToken
     * @param mobile 手机号码
     * @param nickName 昵称
     * @param password 密码
     * @param code 短信验证码
     * @param callback
     */
    public void bindThirdPartyAccount(String loginType , String openId , String accessToken, String refreshToken, String mobile, String nickName, String password, String code, final ValueCallback2 callback) {
        api.bindThirdPartyAccount(loginType,openId,accessToken,refreshToken,mobile,nickName,password,code, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                JSONObject ret = (JSONObject) JSON.parse(response);
                // The token is written before result is checked, so it is stored for every reply
                // that passes handleResponse, including results other than 201 and 202.
                String token = ret.getString("token");
                SpUtils.putString(context,"token",token);
                final String result = ret.getString("result");
                final String resultMsg = ret.getString("resultMsg");
                // Trace: "201" stores the user and calls postSuccess. "202" also stores the user
                // but reports through onResult("202", resultMsg). Any other value, such as "500",
                // leaves loginInfo and the stored profile as they were and only calls onResult.
                if("201".equals(result)){
                    loginInfo = ret.toJavaObject(LoginInfo.class);
                    saveUserInfo();
                    postSuccess(callback);
                }else if("202".equals(result)){
                    loginInfo = ret.toJavaObject(LoginInfo.class);
                    saveUserInfo();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result, resultMsg);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result, resultMsg);
                        }
                    });
                }
            }
        });
    }



    /**
     * 检测当前是否登陆
     *
     * @return
     */
    public boolean isLoggedIn() {
        // Only the token key decides the answer; the stored profile fields are not consulted. The
        // default "" makes a token that was never saved count as logged out, and the null check
        // covers a stored null.
        String token = SpUtils.getString(context, "token", "");
        return token != null && !token.equals("");
    }


    /**
     * 保存个人信息
     */
    public void saveUserInfo(){
        // Precondition: loginInfo and its user are non-null, or this throws. getId() is joined
        // with "" so that a numeric id such as 42 is stored as the string "42".
        SpUtils.putString(context,"nickname",loginInfo.getUser().getNickname());
        SpUtils.putString(context,"mobile",loginInfo.getUser().getVerifiedmobile());// 用户手机号码
        SpUtils.putString(context,"smallavatar",loginInfo.getUser().getSmallavatar());// 头像地址
        SpUtils.putString(context,"userid",loginInfo.getUser().getId()+"");// 用户ID
        SpUtils.putString(context,"mappingid",loginInfo.getUser().getMappingid());
        // Runs on every call, so each login path that saves the profile also triggers this upload.
        JPushManager.getInstance(context).uploadRegistrationId(null);
    }


    /**
     * 获取当前登陆用户信息
     *
     * @param callback
     */
    public void fetchCurrentUser(final BaseCallback callback) {
        // The reply is only vetted by handleResponse; nothing from it is parsed or stored, so
        // success carries no user data.
        api.getUserInfo(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }

    /**
     * 发送短信验证码
     *
     */
    public void sendLoginCode(String mobile, String type, final BaseCallback callback) {
        // type is passed through unchanged to the api; this method adds no meaning to it.
        api.sendLoginCode(mobile, type, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            // Success means only that handleResponse accepted the reply; no data is kept.
            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }

    /**
     * 忘记密码
     *
     */
    public void forgetPassword(String mobile, String newPassword, String code, final BaseCallback callback) {
        api.forgetPassword(mobile, newPassword, code, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            // No preference or token changes here, even on success.
            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }

    public List<GiveLessonsCategoryBean.RegistCategory> getRegistCategories() {
        return registCategories;
    }

    /**
     * 注册-请求所有注册分类信息
     */
    public void loadRegistCategories(final BaseCallback callback) {
        api.getCategoryList(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            // The reply is mapped onto GiveLessonsCategoryBean, and its list replaces
            // registCategories before success is reported, so getRegistCategories is current
            // inside the callback.
            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                JSONObject ret = (JSONObject) JSON.parse(response);
                GiveLessonsCategoryBean data = ret.toJavaObject(GiveLessonsCategoryBean.class);
                registCategories = data.list;
                postSuccess(callback);
            }
        });
    }


    /**
     * 提交所选专业
     * @param categoryId 专业ID
     * @param categoryType 专业类型（未发送）
     * @param callback
     */
    public void submitMajor(String categoryId, String categoryType, final BaseCallback callback) {
        // Uses the same endpoint as sendLessons, but here the result codes are checked and
        // loginInfo is left untouched.
        api.sendLessons(categoryId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                JSONObject ret = (JSONObject) JSON.parse(response);
                String result = ret.getString("result");
                String resultMsg = ret.getString("resultMsg");
                // Trace: "200" succeeds. "2" fails with a fixed connection message instead of the
                // server text. Anything else, such as "500", fails with the server's resultMsg.
                if("200".equals(result)){
                    postSuccess(callback);
                }else if("2".equals(result)){
                    postFailure("连接服务器失败",callback);
                }else{
                    postFailure(resultMsg,callback);
                }
            }
        });
    }

    /**
     * 用短信验证码修改密码
     * @param mobile 手机号
     * @param password 新密码
     * @param code 验证码
     * @param callback
     */
    public void resetPassword(String mobile, String password, String code, final BaseCallback callback) {
        api.resetPassword(mobile, password, code, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }

    /**
     * 退出登录
     * @param callback
     */
    public void logout(final BaseCallback callback) {
        api.logout(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            // Only reports the server's answer; the stored token and profile fields are not
            // changed by this method, so isLoggedIn gives the same answer as before.
            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }

    /**
     * 修改密码
     * @param mobile 手机号
     * @param oldpassword 旧密码
     * @param newpassword 新密码
     * @param callback
     */
    public void updatePassword(String mobile, String oldpassword, String newpassword, final BaseCallback callback) {
        api.updatePassword(mobile, oldpassword, newpassword, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }



    /**
     *  注册第三方账号，未注册时跳转到注册页面
     * @param name 名称
     * @param refreshToken
     * @param accessToken
     * @param openId
     * @param loginType 第三方类型
     */
    private void registerWithThirdParty(final String name, final String refreshToken, final String accessToken, final String openId, final String loginType, final ActionCallback callback) {
        // Routes on the server result instead of treating every accepted reply as a login. The
        // final parameters are captured by the Runnable that builds the registration Intent.
        api.loginByOpenId(refreshToken, accessToken, openId, loginType, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                JSONObject ret = (JSONObject) JSON.parse(response);
                final String result = ret.getString("result");
                final String resultMsg = ret.getString("resultMsg");
                // Trace: "200" opens the registration screen, "201" logs in, "202" and "2" fail
                // with fixed messages, and any other value fails with resultMsg.
                if("200".equals(result)){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onComplete is called before the registration screen starts, so the
                            // caller learns the request finished even though no login happened.
                            callback.onComplete();
                            // 跳转到注册页面
                            Intent route = new Intent();
                            // The implicit Intent is resolved by action name. Its extras pass the
                            // third-party credentials and name on unchanged.
                            route.setAction("com.android.activity.xueersen.REGIST_ACTION");
                            route.putExtra("refreshToken",refreshToken);
                            route.putExtra("accessToken",accessToken);
                            route.putExtra("openId",openId);
                            route.putExtra("loginType",loginType);
                            route.putExtra("name",name);
                            // Required because context is the application context; starting an
                            // Activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                            // throws AndroidRuntimeException.
                            route.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(route);
                        }
                    });
                }else if("201".equals(result)){
                    // Same order as the password login: token first, then LoginInfo, then
                    // saveUserInfo, which needs loginInfo set.
                    String token = ret.getString("token");
                    SpUtils.putString(context,"token",token);
                    loginInfo = ret.toJavaObject(LoginInfo.class);
                    saveUserInfo();
                    postSuccess(callback);
                }else if("202".equals(result)){
                    postFailure("微信授权失败 请重新操作",callback);
                } else if("2".equals(result)){
                    postFailure("接口请求异常,请重试",callback);
                } else {
                    postFailure(resultMsg,callback);
                }
            }
        });
    }


    /**
     * 领取专业的新人课程
     * @param categoryId
     */
    public void sendLessons(String categoryId,final BaseCallback callback) {
        api.sendLessons(categoryId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                JSONObject ret = (JSONObject) JSON.parse(response);
                // Replaces loginInfo with this reply but does not call saveUserInfo, so the stored
                // preferences still hold the earlier profile.
                loginInfo = ret.toJavaObject(LoginInfo.class);
                postSuccess(callback);
            }
        });
    }

    /**
     * 校验短信验证码
     *
     */
    public void checkVerifyCode(String mobile, String codeType, String code, final BaseCallback callback) {
        // The code is sent to api.sendVerifyCode together with its type; success means only that
        // handleResponse accepted the reply.
        api.sendVerifyCode(mobile, codeType, code, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }
}
