// Stand-in for the Gensee live SDK (not served by any registry): a replay player that shows no video. play() reports
// onInit with a fixed 60 s duration, then the position every second until the end (onPlayStop);
// pause/resume/stop/seekTo report back (a stop once). Callbacks come on the main thread.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.List;

public class VODPlayer {
    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int videoWidth, int videoHeight);

        void onPageSize(int position, int width, int height);

        void onAudioLevel(int level);

        void onError(int errCode);

        void onSeek(int position);

        void onCaching(boolean isCaching);

        void onChat(List<ChatMsg> chatMsgs);

        void onChatCensor(String type, String id);

        void onDocInfo(List<DocInfo> docInfos);

        void onVideoStart();
    }

    static final int DURATION = 60000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private int position;
    private boolean playing;
    private boolean stopped;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || listener == null) {
                return;
            }
            position = Math.min(DURATION, position + 1000);
            listener.onPosition(position);
            if (position >= DURATION) {
                stop();
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocViewGx(GSDocViewGx view) {
    }

    public void setGSDocView(GSDocViewGx view) {
    }

    public void play(String vodIdOrPath, OnVodPlayListener l, String extra, boolean isLive) {
        listener = l;
        position = 0;
        stopped = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInit(0, false, DURATION, new ArrayList<DocInfo>());
                    setPlaying(true);
                }
            }
        });
    }

    public void pause() {
        setPlaying(false);
        if (listener != null) {
            listener.onPlayPause();
        }
    }

    public void resume() {
        setPlaying(true);
        if (listener != null) {
            listener.onPlayResume();
        }
    }

    public void stop() {
        setPlaying(false);
        if (listener != null && !stopped) {
            stopped = true;
            listener.onPlayStop();
        }
    }

    public void release() {
        setPlaying(false);
        listener = null;
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(DURATION, ms));
        if (listener != null) {
            listener.onSeek(position);
        }
    }

    private void setPlaying(boolean on) {
        main.removeCallbacks(tick);
        playing = on;
        if (on) {
            main.postDelayed(tick, 1000);
        }
    }
}
