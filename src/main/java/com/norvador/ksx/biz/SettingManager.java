/*
 * Handles account and app-settings requests sent through the shared api object, plus one file
 * download. Each request is asynchronous. When handleResponse accepts a reply, the parsed value is
 * stored before the callback hears of success: in a field, or in shared preferences for the
 * avatar. A getter is therefore only meaningful once its loading call's success callback has
 * fired, and it still returns the last stored value after later failures. Transport errors reach
 * the callback through postServerFailure. Shared use goes through getInstance, a double-checked
 * lazy singleton.
 */
package com.norvador.ksx.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.UpdateInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.DownloadCallback;
import com.norvador.ksx.model.callback.DownloadState;
import com.norvador.ksx.model.callback.ProgressCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.model.callback.TypedProgressCallback;
import com.norvador.ksx.utils.SpUtils;

import java.io.File;

public class SettingManager extends BaseManager {
    private UpdateInfo updateInfo;
    private JSONObject profile;
    private JSONObject extraInfo;
    private int count;

    /**
     * The constructor is public, so code that calls it directly gets a separate object whose
     * cached fields are not shared with the getInstance instance.
     */
    public SettingManager(Context context) {
        super(context);
    }

    /**
     * Declared volatile so the double-checked locking below publishes a fully built instance to
     * other threads.
     */
    public static volatile SettingManager instance;

    public static SettingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void uploadSmallAvatar(File file, String type, final ProgressCallback callback) {
        // Progress events are forwarded together with their done flag. On success, only the
        // returned url is kept, saved under the smallavatar preference key rather than in a field,
        // so no getter here exposes it.
        api.uploadFile(file, type, new TypedProgressCallback<String>() {
            @Override
            public void onProgress(long current, long total, boolean done) {
                postProgressWithFlag(current, total, done, callback);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(data);
                    String url = object.getString("url");
                    SpUtils.putString(context, "smallavatar", url);
                    postSuccess(callback);
                }
            }
        });
    }

    public void downloadFile(String url, String path, final DownloadCallback callback) {
        // With a null or empty path, no request is made and the callback is never invoked, so a
        // caller waiting on it hears nothing.
        if (!TextUtils.isEmpty(path)) {
            api.downloadFile(url, path, new DownloadState.FileDownloadCallback() {
                @Override
                public void onReqSuccess(Object result) {
                    // The success result is cast to File, so the api must deliver the saved file
                    // object here; anything else throws ClassCastException.
                    postFile((File) result, callback);
                }

                @Override
                public void onProgress(long current, long total) {
                    postProgress(current, total, callback);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    postServerFailure(errorMsg, callback);
                }
            });
        }
    }

    public void loadProfile(String mappingId, String loginType, final BaseCallback callback) {
        api.getSocialMapping(mappingId, loginType, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    // The whole parsed reply is kept as a raw JSONObject, and getProfile returns
                    // null until the first successful load.
                    profile = (JSONObject) JSON.parse(data);
                    postSuccess(callback);
                }
            }
        });
    }

    public void submitFeedback(String type, String content, String network, final BaseCallback callback) {
        api.submitQuestion(type, content, network, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(data);
                    String flag = object.getString("flag");
                    // A reply that passes handleResponse still counts as a failure unless its flag
                    // field equals the string 1. A missing flag gives null, which takes the
                    // failure branch with a fixed message.
                    if ("1".equals(flag)) {
                        postSuccess(callback);
                    } else {
                        postServerFailure("失败", callback);
                    }
                }
            }
        });
    }

    public void loadExtraInfo(String loginType, String openId, String accessToken, String refreshToken, String mappingId, final BaseCallback callback) {
        // Even though this calls the third-party login endpoint, the only thing stored is the
        // parsed reply in extraInfo; nothing is written to preferences.
        api.loginThirdParty(loginType, openId, accessToken, refreshToken, mappingId, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    extraInfo = (JSONObject) JSON.parse(data);
                    postSuccess(callback);
                }
            }
        });
    }

    public int getCount() {
        return count;
    }

    public void loadCount(final BaseCallback callback) {
        api.getCouponCount(new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(data);
                    // A missing count key yields 0 through getIntValue, and getCount also returns
                    // 0 before the first successful load.
                    count = object.getIntValue("count");
                    postSuccess(callback);
                }
            }
        });
    }

    public JSONObject getProfile() {
        return profile;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void loadUpdateInfo(String versionName, final BaseCallback callback) {
        api.getStudentConfig(versionName, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                if (handleResponse(data, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(data);
                    // The whole reply is mapped onto UpdateInfo. getUpdateInfo stays null until
                    // this succeeds once.
                    updateInfo = object.toJavaObject(UpdateInfo.class);
                    postSuccess(callback);
                }
            }
        });
    }

    public void updateUserName(String userName, final BaseCallback callback) {
        api.updateUserName(userName, new ResponseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                postServerFailure(errorMsg, callback);
            }

            @Override
            public void onReqSuccess(Object result) {
                String data = (String) result;
                // Success carries no data, and the new name is not stored anywhere by this class.
                if (handleResponse(data, callback)) {
                    postSuccess(callback);
                }
            }
        });
    }
}
