/*
 * Plays the video at a CCInfo's path through the application's DRM server and reports viewing
 * progress to the course service. When the surface is created, playback starts: a progress Handler
 * is built, the player is prepared asynchronously, and onPrepared starts both the video and a
 * one-second Timer. Each Timer tick is forwarded to the main-thread handler, which updates the
 * seek bar, the time label and the watched seconds. Reaching 30% sends one watch-record report per
 * playback, while completion or leaving by the back button uploads the watched time. A second
 * handler repeats a login check every minute while the activity lives.
 */
package com.norvador.ksx.modules.live.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.live.playback.api.CourseApi;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 本地CC点播播放器
 */
public class LocalCCPlayer extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    private final String tag = "LocalCCPlayer";
    /**
     * A single Timer serves the whole activity: progress tasks are scheduled and cancelled on it,
     * and onDestroy cancels it for good.
     */
    private Timer timer = new Timer();
    /**
     * Millisecond timestamp taken when the activity object is built; every watch-record report
     * from this instance carries the same value.
     */
    private String sessionId = ""+System.currentTimeMillis();
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView playTimeView;
    private TextView totalTimeView;
    private SeekBar playSeekBar;
    private ImageView pauseButton;
    private ImageView centerPlayButton;
    private ImageView backButton;
    private LinearLayout menuLayout;
    /**
     * True only between onPrepared and the next re-prepare or completion; it gates every call that
     * needs a ready player.
     */
    private boolean prepared;
    private boolean pausedByUser;
    private TimerTask progressTask;
    private Handler progressHandler;
    private DWIjkMediaPlayer mediaPlayer;
    /**
     * Refreshed in milliseconds on each progress tick, as is currentPosition below.
     */
    private long duration;
    private long currentPosition;
    private double maxPosition;
    /**
     * Highest whole second reached in this playback. It is reset on prepare and on completion and
     * is sent as the watched time.
     */
    private double watchedSeconds;
    /**
     * Set by onError; while it is true, onCompletion skips its uploads and the reset.
     */
    boolean playbackFailed;
    /**
     * Set after completion so the next play tap re-prepares the player instead of calling start on
     * a finished stream.
     */
    private boolean needsRestart;
    private RelativeLayout playLayout;
    private String moduleId;
    private CCInfo ccInfo;
    private String coverUrl;
    private String subjectId;
    /**
     * Holds 1 only between onCompletion and the upload it triggers; uploadWatchTime puts it back
     * to 0.
     */
    private int completedFlag = 0;
    /**
     * Guards the 30% report so it fires once per playback.
     */
    private boolean reported30;
    private KsxApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_play);

        // Above API 16, these flags lay the content behind the status and navigation bars, and
        // fitsSystemWindows keeps the views padded clear of them.
        if (Build.VERSION.SDK_INT > 16) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置状态栏为透明
        StatusBarUtils.setStatusBarColor(this, R.color.color_transparent);

        StatusBarUtils.setTranslucent(this);

        app = (KsxApplication) getApplication();
        // Views must be found before readIntent, whose cover load draws on surfaceView, and before
        // bindListeners attaches listeners to them.
        initViews();
        readIntent();
        bindListeners();
    }

    private void initViews() {
        centerPlayButton = (ImageView) findViewById(R.id.iv_center_play);
        centerPlayButton.setVisibility(View.GONE);
        playLayout = (RelativeLayout) findViewById(R.id.rl_play);
        backButton = (ImageView) findViewById(R.id.iv_back);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu_container);
        playTimeView = (TextView) findViewById(R.id.tv_play_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        playSeekBar = (SeekBar) findViewById(R.id.pb_menu_playbar);
        pauseButton = (ImageView) findViewById(R.id.iv_menu_pause);
        setMenuVisible(false);
    }

    /**
     * Hiding takes effect at once; showing goes through showMenuTemporarily so the landscape
     * auto-hide is armed.
     */
    private void setMenuVisible(boolean visible) {
        menuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            showMenuTemporarily();
        }
    }

    /**
     * Does nothing until startPlayback has created progressHandler. Each call first cancels any
     * pending hide, so in landscape the menu stays up for 6000 ms after the latest touch; in
     * portrait it stays visible with no timer.
     */
    private void showMenuTemporarily() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(hideMenuTask);
            if (!isPortrait()) {//只有横屏需要隐藏
                menuLayout.setVisibility(View.VISIBLE);
                progressHandler.postDelayed(hideMenuTask, 6000);
            } else {
                menuLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the video info, module id, cover URL and subject id extras. The minute-by-minute login
     * check starts only if a user is logged in at this point.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            ccInfo = (CCInfo) intent.getSerializableExtra("data");
            moduleId = intent.getStringExtra("moduleId");
            coverUrl = intent.getStringExtra("picture");
            subjectId = intent.getStringExtra("SubjectId");
            loadCover();
            if(LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) messageHandler.sendEmptyMessage(2017);
        }
    }

    /**
     * Fetches the cover as a bitmap with Glide and sets it as the surface background, where it
     * shows before playback and again after onPause. An empty URL leaves the background untouched.
     */
    private void loadCover() {
        if (!TextUtils.isEmpty(coverUrl)) {
            com.bumptech.glide.Glide.with(KsxApplication.getAppContext())
                    .load(coverUrl)
                    .asBitmap()
                    .into(new SimpleTarget() {
                        public void showCover(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null && surfaceView != null) {
                                surfaceView.setBackground(new BitmapDrawable(resource));
                            }

                        }

                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                            this.showCover((Bitmap) resource, glideAnimation);
                        }
                    });
        }
    }

    /**
     * Registering this activity as the holder callback makes surfaceCreated the point where
     * playback begins.
     */
    private void bindListeners() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        backButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playSeekBar.setOnSeekBarChangeListener(seekListener);
        playLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMenuTemporarily();
                // Returning true consumes the touch, so every tap on the play area shows the menu
                // again.
                return true;
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (prepared) {
            mediaPlayer.setDisplay(holder);
        } else {
            startPlayback();
        }
    }

    /**
     * The handler must exist before prepareAsync, so that the ticks started in onPrepared have a
     * target.
     */
    private void startPlayback() {
        createProgressHandler();
        preparePlayer();
    }


    /**
     * The handler is created here on the main thread, so its view updates run on the UI thread
     * even though the Timer sends from its own thread.
     */
    private void createProgressHandler() {
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mediaPlayer != null && prepared) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    duration = mediaPlayer.getDuration();
                    // Skips the update while the duration is still 0 or less, which also keeps the
                    // divisions below from dividing by zero.
                    if (duration > 0) {
                        if (maxPosition <= currentPosition) {
                            maxPosition = currentPosition;
                        }
                        // Example: with a seek bar max of 1000, a position of 150000 ms and a
                        // duration of 600000 ms, progress is 1000 * 150000 / 600000 = 250.
                        long progress = playSeekBar.getMax() * currentPosition / duration;
                        // Example: 180000 ms of 600000 ms gives 30, so the report fires once, and
                        // reported30 blocks repeats until resetPlayback.
                        if (!reported30 && currentPosition * 100 / duration >= 30) {
                            reported30 = true;
                            messageHandler.obtainMessage(3, 30).sendToTarget();
                        }
                        long position = mediaPlayer.getCurrentPosition();
                        // This value only grows, so seeking backwards does not lower the watched
                        // time.
                        if (watchedSeconds < position / 1000) {
                            watchedSeconds = (int) position / 1000;
                        }
                        // Clamps only the displayed time; the seek bar uses the unclamped
                        // position.
                        if (position > duration) {
                            position = duration;
                        }
                        playTimeView.setText(TimeUtils.formatDuration((int) position, false));
                        playSeekBar.setProgress((int) progress);
                    }
                }
            }
        };
    }

    /**
     * Reuses an existing player after stop and reset, and resets the DRM server when one exists.
     * prepared stays false until onPrepared fires.
     */
    private void preparePlayer() {
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new DWIjkMediaPlayer();
        } else {
            mediaPlayer.stop();
        }
        if (app.getDrmServer() != null)
            app.getDrmServer().reset();
        mediaPlayer.reset();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setScreenOnWhilePlaying(true);
        // The player reads the video through the application's DRM server on this port.
        mediaPlayer.setDRMServerPort(app.getDrmServerPort());
        try {
            // An empty path leaves the player idle with no loading dialog. Any exception here is
            // only logged, and playback stays unprepared.
            if (!TextUtils.isEmpty(ccInfo.getVideoPath())) {
                mediaPlayer.setDRMVideoPath(ccInfo.getVideoPath(), LocalCCPlayer.this);
                watchedSeconds = 0;
                mediaPlayer.prepareAsync();
                showLoadingDialog();
            }
        } catch (Exception e) {
            LogUtil.d("player error", e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_center_play:
                // Before the first prepare, or after completion, this button prepares the video
                // from the start; otherwise it toggles play and pause.
                if (!prepared) {
                    startPlayback();
                } else {
                    togglePlayPause();
                }
                break;
            case R.id.iv_menu_pause:
                togglePlayPause();
                break;
            case R.id.iv_back:
                // Uploads only once at least one whole second has been watched.
                if ((int) watchedSeconds > 0) {
                    uploadWatchTime();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the module id and class hour id parsed as integers, the watched seconds, 0 and the
     * completion flag; failures are ignored. Resetting completedFlag afterwards keeps a later
     * back-press upload from reporting completion again.
     */
    private void uploadWatchTime() {
        CourseManager2.getInstance(KsxApplication.getAppContext()).uploadWatchTime(
                Integer.parseInt(moduleId),
                Integer.parseInt(ccInfo.getClassHourID()),
                (int) watchedSeconds,
                0,
                completedFlag,
                new BaseCallback() {
                    @Override
                    public void onReqSuccess() {
                        LogUtil.d(tag, "upload watch time success");
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                    }
                });
        completedFlag = 0;
    }

    private void togglePlayPause() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pausedByUser = true;
                pauseButton.setImageResource(R.drawable.menu_play);
            } else {
                // After completion the player is re-prepared rather than resumed. Resuming clears
                // the cover background and hides the center button.
                if (needsRestart) {
                    startPlayback();
                } else {
                    mediaPlayer.start();
                    if (!pausedByUser) {
                        pausedByUser = false;
                    }
                    surfaceView.setBackgroundColor(Color.TRANSPARENT);
                    centerPlayButton.setVisibility(View.GONE);
                    pauseButton.setImageResource(R.drawable.menu_pause);
                }
            }
        } catch (Exception e) {
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // Recomputed on every progress change, including those set by the progress handler, but
        // only the value left at the end of a drag is used.
        int targetPosition = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mediaPlayer != null) {
                // Example: max 1000, progress 250 and a duration of 400000 ms give a target of
                // 100000 ms.
                targetPosition = (int) (progress * mediaPlayer.getDuration() / seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (prepared) {
                if (surfaceView != null) {
                    surfaceView.setBackgroundColor(Color.TRANSPARENT);
                    centerPlayButton.setVisibility(View.GONE);
                }
                LogUtil.i("yybremoveCallbacks------onStartTrackingTouch");
                // While the user drags, the pending menu hide is cancelled so the menu stays up.
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(hideMenuTask);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (prepared && mediaPlayer != null) {
                // Seeking always resumes playback and re-arms the 6000 ms hide, in either
                // orientation.
                maxPosition = targetPosition;
                mediaPlayer.seekTo(targetPosition);
                mediaPlayer.start();
                pauseButton.setImageResource(R.drawable.menu_pause);
                LogUtil.i("yybpost------onStopTrackingTouch");
                if (progressHandler != null) {
                    progressHandler.postDelayed(hideMenuTask, 6000);
                }
            }
        }
    };

    /**
     * Posted on progressHandler; onDestroy nulls it after clearing that handler.
     */
    private Runnable hideMenuTask = new Runnable() {
        @Override
        public void run() {
            if (menuLayout != null) {
                menuLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int i, int i1) {
        // Closes the loading dialog on the UI thread and marks the failure. Returning false leaves
        // the error unhandled, so the player goes on to call onCompletion, where playbackFailed
        // stops the completion uploads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
            }
        });
        playbackFailed = true;
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the player is ready, pauses it, puts the cover back over the surface and shows the
        // center play button so the user resumes by hand.
        if (prepared) {
            mediaPlayer.pause();
            loadCover();
            pausedByUser = true;
            centerPlayButton.setVisibility(View.VISIBLE);
            pauseButton.setImageResource(R.drawable.menu_play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer first so no tick reaches a handler that is being cleared. The handlers
        // are then emptied of pending ticks, hide tasks and login checks, the surface callback is
        // removed, the player is reset and released, and finally the DRM stream is disconnected.
        stopProgressTimer();
        timer.cancel();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        hideMenuTask = null;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
            surfaceView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        menuLayout = null;
        app.getDrmServer().disconnectCurrentStream();
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {
        if (!playbackFailed) {
            // Marks completion so the upload below reports it.
            completedFlag = 1;
            uploadWatchTime();
            // Reports the full duration as both the watched and the total seconds.
            CourseApi.reportWatchRecord(subjectId,moduleId,ccInfo.getClassHourID(), (int) duration/1000, (int) duration/1000, sessionId);
            // The reset sets needsRestart, so the next play tap re-prepares the player.
            resetPlayback();
            showMenuTemporarily();
        }
    }

    /**
     * Returns all playback state to its pre-prepare values, including reported30, so the 30%
     * report can fire again on replay.
     */
    private void resetPlayback() {
        pauseButton.setImageResource(R.drawable.menu_play);
        playSeekBar.setProgress(0);
        playbackFailed = false;
        prepared = false;
        currentPosition = 0;
        playTimeView.setText("00:00");
        maxPosition = 0;
        watchedSeconds = 0;
        pausedByUser = false;
        needsRestart = true;
        reported30 = false;
    }

    private void startProgressTimer() {
        // Cancels any earlier task so only one ticks at a time. Ticks start at once and repeat
        // every 1000 ms, and they only send a message while prepared, which keeps the UI work on
        // the handler.
        stopProgressTimer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (prepared) {
                    if (progressHandler != null) {
                        progressHandler.sendEmptyMessage(0);
                    }
                }
            }
        };
        timer.schedule(progressTask, 0, 1000);
    }

    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        closeLoadingDialog();
        setMenuVisible(true);
        // prepared is set before the timer starts because the first tick runs at once and is
        // dropped unless prepared is already true.
        prepared = true;
        needsRestart = false;
        startProgressTimer();
        mediaPlayer.start();
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        centerPlayButton.setVisibility(View.GONE);
        pauseButton.setImageResource(R.drawable.menu_pause);
        totalTimeView.setText(TimeUtils.formatDuration((int) mediaPlayer.getDuration(),false));
    }

    /**
     * 判断是否是竖屏
     */
    private boolean isPortrait() {
        Configuration mConfiguration = this.getApplicationContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Any orientation other than landscape, undefined included, counts as portrait; the check
        // reads the application's configuration.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Created when the activity object is built, so readIntent can post to it during onCreate.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    int percent = (int)msg.obj;
                    LogUtil.i("==============="+percent);
                    // Only 30 is acted on; the report sends the current and total positions in
                    // seconds.
                    if(percent == 30){
                        CourseApi.reportWatchRecord(subjectId,moduleId,ccInfo.getClassHourID(),(int)currentPosition/1000,(int)duration/1000,sessionId);
                    }
                }
                break;
                case 2017: {
                    checkLogin();
                    // Re-posts itself, so checkLogin runs every 60 s until onDestroy clears the
                    // handler.
                    messageHandler.sendEmptyMessageDelayed(2017,60 * 1000);
                }
                break;
            }
            }
    };

}
