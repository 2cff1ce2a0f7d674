// Stand-in for the CC (bokecc) VOD player (not served by any registry): plays nothing and shows no video.
// prepareAsync opens the video through the local DRM server's loopback port (setDRMServerPort) and reports onPrepared,
// or onError (then onCompletion, when the listener returns false) if nothing answers there; the position runs with the clock while started, over a fixed 60 s
// duration, and onCompletion comes at the end. Callbacks come on the main thread.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWIjkMediaPlayer implements IMediaPlayer {
    static final long DURATION = 60000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private int drmPort;
    private long position;
    private long startedAt;
    private boolean playing;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION;
            if (onCompletion != null) {
                onCompletion.onCompletion(DWIjkMediaPlayer.this);
            }
        }
    };

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    /**
     * The listener is ignored in this stub, so no info events ever arrive; an ijkplayer
     * IMediaPlayer reports states such as buffering and rendering start through it.
     */
    public void setOnInfoListener(OnInfoListener l) {
    }

    /**
     * The listener is ignored in this stub, so no video size is ever reported; an ijkplayer
     * IMediaPlayer calls it once it knows the decoded frame size.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
    }

    /**
     * The holder is ignored in this stub; an ijkplayer IMediaPlayer renders its frames onto the
     * holder's surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setAudioStreamType(int type) {
    }

    public void setScreenOnWhilePlaying(boolean on) {
    }

    public void setDRMServerPort(int port) {
        drmPort = port;
    }

    public void setDRMVideoPath(String path, Context context) {
    }

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verificationCode, Context context) {
    }

    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean served;
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), drmPort)) {
                    served = true;
                } catch (IOException e) {
                    served = false;
                }
                final boolean ok = served;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok && onPrepared != null) {
                            onPrepared.onPrepared(DWIjkMediaPlayer.this);
                        } else if (!ok && (onError == null || !onError.onError(DWIjkMediaPlayer.this, 1, 0)) && onCompletion != null) {
                            onCompletion.onCompletion(DWIjkMediaPlayer.this);
                        }
                    }
                });
            }
        }, "DWIjkMediaPlayer").start();
    }

    public void start() {
        if (!playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            main.postDelayed(complete, DURATION - position);
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(complete);
    }

    public void stop() {
        pause();
    }

    public void reset() {
        pause();
        position = 0;
    }

    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onError = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long ms) {
        boolean was = playing;
        pause();
        position = Math.max(0, Math.min(DURATION, ms));
        if (was) {
            start();
        }
    }

    public long getCurrentPosition() {
        return playing ? Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public long getDuration() {
        return DURATION;
    }
}
