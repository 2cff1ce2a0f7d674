/*
 * Logs a viewer into a live room or into a replay through the SDK singletons DWLive and
 * DWLiveReplay, taking room, user and token values from a LiveInfo. Each method fills a login-info
 * object, registers a listener together with it, and then calls startLogin. The listener later
 * turns the SDK's success or exception callback into LoginCallback success or fail. The listener
 * and parameters must be set before startLogin runs, which is why the registration comes first.
 */
package com.norvador.ksx.modules.live.login;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.utils.ToastUtils2;

public class CCLoginHelper {
    /**
     * 初始化直播直播登录参数
     *
     * @param liveInfo 直播基本参数
     * @param callback 登录结果回调
     */
    public static void loginLive(LiveInfo liveInfo, String userName, final LoginCallback callback) {
        // The values come from liveInfo.ccLive, and the play password is sent as the viewer token.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setRoomId(liveInfo.ccLive.id);
        loginInfo.setUserId(liveInfo.ccLive.userid);
        loginInfo.setViewerName(userName);
        loginInfo.setViewerToken(liveInfo.ccLive.playPass);
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                // The template, viewer, room and publish info are not used; only the fact of
                // success is passed on.
                callback.success();
            }

            @Override
            public void onException(DWLiveException e) {
                // The exception itself is dropped, so callers only learn that login failed.
                callback.fail();
            }
        }, loginInfo);
        DWLive.getInstance().startLogin();
    }

    /**
     * 登录直播回放
     *
     * @param liveInfo 直播视频基本信息
     * @param userName 登录用户名
     * @param callback 登录结果回调
     */
    public static void loginReplay(LiveInfo liveInfo, String userName, final LoginCallback callback) {
        // userid is the only record field checked. Without it, or without the record itself, the
        // user sees an error toast and the callback is never called.
        if (liveInfo != null && liveInfo.ccRecord != null && liveInfo.ccRecord.userid != null) {
            ReplayLoginInfo replayLoginInfo = new ReplayLoginInfo();
            replayLoginInfo.setUserId(liveInfo.ccRecord.userid);
            // The replay room id comes from recordVideoId, and the record id comes from the
            // record's own id.
            replayLoginInfo.setRoomId(liveInfo.ccRecord.recordVideoId);
            replayLoginInfo.setLiveId(liveInfo.ccRecord.liveId);
            replayLoginInfo.setRecordId(liveInfo.ccRecord.id);
            replayLoginInfo.setViewerName(userName);
            replayLoginInfo.setViewerToken(liveInfo.ccRecord.viewPass);
            DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo) {
                    // callback may be null here; in that case the outcome is simply not reported.
                    if (callback != null) {
                        callback.success();
                    }
                }

                @Override
                public void onException(DWLiveException e) {
                    if (callback != null) {
                        callback.fail();
                    }
                }
            }, replayLoginInfo);
            DWLiveReplay.getInstance().startLogin();
        } else {
            ToastUtils2.showLongToast("参数错误");
        }
    }

}
