// Stand-in for the CC (bokecc) live SDK (not served by any registry): replay login and playback. A login with a user id and
// a room id succeeds; otherwise it fails. Once logged in, start plays the replay in the player given (it shows no video)
// and reports onInitFinished; without a login it reports onException. No server is contacted. Results come on the main
// thread.
package com.bokecc.sdk.mobile.live.replay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

public class DWLiveReplay {
    private static final DWLiveReplay INSTANCE = new DWLiveReplay();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DWLiveReplayLoginListener listener;
    private ReplayLoginInfo info;
    private boolean loggedIn;
    private DWLiveReplayListener replayListener;
    private DWReplayPlayer player;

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
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                loggedIn = i != null && !TextUtils.isEmpty(i.getUserId()) && !TextUtils.isEmpty(i.getRoomId());
                if (!loggedIn) {
                    l.onException(new DWLiveException("replay login parameters missing"));
                } else {
                    l.onLogin(new TemplateInfo());
                }
            }
        });
    }

    public void setReplayParams(DWLiveReplayListener listener, DWReplayPlayer player) {
        replayListener = listener;
        this.player = player;
    }

    public void start() {
        final DWLiveReplayListener l = replayListener;
        final DWReplayPlayer p = player;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l == null || p == null) {
                    return;
                }
                if (!loggedIn) {
                    l.onException(new DWLiveException("replay not logged in"));
                } else {
                    p.start();
                    l.onInitFinished();
                }
            }
        });
    }

    public void stop() {
        if (player != null) {
            player.pause();
        }
    }

    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        player = null;
        replayListener = null;
    }
}
