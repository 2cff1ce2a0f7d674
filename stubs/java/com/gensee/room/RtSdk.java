// Stand-in for the Gensee live SDK (not served by any registry): a live room that joins with the parameters given and
// confirms the join to every registered callback; mic/speaker/camera/video switches succeed; a public chat message
// is sent and confirmed, and the room delivers no copy of it back to its sender (the app shows its own line). No
// media flows, so no video is shown. All callbacks come on the main thread.
package com.gensee.room;

import android.os.Handler;
import android.os.Looper;

import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;

import org.json.JSONObject;

public class RtSdk {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IRoomCallBack room;
    private IDocCallBack doc;
    private IVideoCallBack video;
    private IAudioCallBack audio;
    private IChatCallBack chat;
    private UserInfo self;

    public void initWithParam(String url, String json, final IRoomCallBack callback) {
        room = callback;
        JSONObject params = new JSONObject();
        try {
            params = new JSONObject(json);
        } catch (Exception ignored) {
        }
        self = new UserInfo(params.optLong("userId"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (room != null) {
                    room.onInit(true);
                }
            }
        });
    }

    public void setGSDocViewGx(GSDocViewGx view) {
    }

    public void setDocCallback(IDocCallBack callback) {
        doc = callback;
    }

    public void setVideoCallBack(IVideoCallBack callback) {
        video = callback;
    }

    public void setAudioCallback(IAudioCallBack callback) {
        audio = callback;
    }

    public void setChatCallback(IChatCallBack callback) {
        chat = callback;
    }

    public void join(final OnTaskRet ret) {
        main.post(new Runnable() {
            @Override
            public void run() {
                done(ret);
                if (room != null) {
                    room.onRoomJoin(0, self, false);
                }
                if (doc != null) {
                    doc.onDocJoinConfirm(true);
                }
                if (video != null) {
                    video.onVideoJoinConfirm(true);
                }
                if (audio != null) {
                    audio.onAudioJoinConfirm(true);
                }
                if (chat != null) {
                    chat.onChatJoinConfirm(true);
                }
            }
        });
    }

    public void leave(boolean stopAll, final OnTaskRet ret) {
        main.post(new Runnable() {
            @Override
            public void run() {
                done(ret);
                if (room != null) {
                    room.onRoomLeave(0);
                }
            }
        });
    }

    public void release(OnTaskRet ret) {
        room = null;
        doc = null;
        video = null;
        audio = null;
        chat = null;
        post(ret);
    }

    public void displayVideo(long userId, OnTaskRet ret) {
        post(ret);
    }

    public void unDisplayVideo(long userId, OnTaskRet ret) {
        post(ret);
    }

    public void audioOpenMic(OnTaskRet ret) {
        post(ret);
    }

    public void audioCloseMic(OnTaskRet ret) {
        post(ret);
    }

    public void audioOpenSpeaker(OnTaskRet ret) {
        post(ret);
    }

    public void audioCloseSpeaker(OnTaskRet ret) {
        post(ret);
    }

    public void videoOpenCamera(OnTaskRet ret) {
        post(ret);
    }

    public void videoCloseCamera(OnTaskRet ret) {
        post(ret);
    }

    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        post(ret);
    }

    private void post(final OnTaskRet ret) {
        if (ret != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    done(ret);
                }
            });
        }
    }

    private static void done(OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(true, 0, "");
        }
    }
}
