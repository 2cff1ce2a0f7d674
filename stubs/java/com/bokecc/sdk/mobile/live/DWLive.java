// Stand-in for the CC (bokecc) live SDK (not served by any registry): a live room. A login with a room id and a user id
// succeeds (otherwise onException); public chat and questions sent are echoed back to the play listener.
// No stream is played, so no video is shown. Callbacks come on the main thread; no server is contacted.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

public class DWLive {
    public enum PlayStatus { PLAYING, PREPARING }

    private static final DWLive INSTANCE = new DWLive();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private DWLiveListener listener;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveLoginListener l = loginListener;
        final LoginInfo i = loginInfo;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (i == null || TextUtils.isEmpty(i.getRoomId()) || TextUtils.isEmpty(i.getUserId())) {
                    l.onException(new DWLiveException("live login parameters missing"));
                } else {
                    l.onLogin(new TemplateInfo(), new Viewer(), new RoomInfo(), new PublishInfo());
                }
            }
        });
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context, DocView docView, DWLivePlayer player) {
        this.listener = listener;
    }

    public void start(Surface surface) {
    }

    public void sendPublicChatMsg(final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublicChatMessage(new ChatMessage(viewerName(), msg));
                }
            }
        });
    }

    public void sendQuestionMsg(final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQuestion(new Question(viewerName(), msg));
                }
            }
        });
    }

    private String viewerName() {
        return loginInfo == null ? "" : loginInfo.getViewerName();
    }
}
