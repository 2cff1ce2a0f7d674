// Stand-in for the CC (bokecc) live SDK (not served by any registry): replay login. A login with a user id and a room id
// succeeds; otherwise it fails. No server is contacted. The result comes on the main thread.
package com.bokecc.sdk.mobile.live.replay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

public class DWLiveReplay {
    private static final DWLiveReplay INSTANCE = new DWLiveReplay();
    private DWLiveReplayLoginListener listener;
    private ReplayLoginInfo info;

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
        this.listener = listener;
        this.info = info;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener l = listener;
        final ReplayLoginInfo i = info;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (i == null || TextUtils.isEmpty(i.getUserId()) || TextUtils.isEmpty(i.getRoomId())) {
                    l.onException(new DWLiveException("replay login parameters missing"));
                } else {
                    l.onLogin(new TemplateInfo());
                }
            }
        });
    }
}
