/*
 * Plays a logged-in CC replay. onCreate builds the player and registers it, with a listener, on
 * the replay singleton; every resume posts startReplay, which binds the surface and starts
 * playback. When the replay finishes initialising, the listener (re)starts the time loop. Each
 * pause cancels both pending runnables and stops the replay, so the next resume starts it again.
 */
package com.norvador.ksx.modules.live;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.live.base.BaseCCActivity;
import com.norvador.ksx.utils.TimeUtils;

/**
 * The CC replay room, opened once CCLoginHelper.loginReplay has logged in. The logged-in replay plays
 * in the room's video area, and the time played over the replay's length shows there once a second.
 */
public class ReplayPlayActivity extends BaseCCActivity {

    DWReplayPlayer player;
    SurfaceView surfaceView;
    TextView timeView;

    // The time played, shown again each second until the screen pauses.
    Runnable showTime = new Runnable() {
        @Override
        public void run() {
            timeView.setText(TimeUtils.formatDuration((int) player.getCurrentPosition(), false) + " / "
                    + TimeUtils.formatDuration((int) player.getDuration(), false));
            // Reposts itself, so the loop lasts until removeCallbacks in onPause or onInitFinished
            // takes it off.
            timeView.postDelayed(this, 1000);
        }
    };

    Runnable startReplay = new Runnable() {
        @Override
        public void run() {
            player.setDisplay(surfaceView.getHolder());
            DWLiveReplay.getInstance().start();
        }
    };

    DWLiveReplayListener replayListener = new DWLiveReplayListener() {
        @Override
        public void onInitFinished() {
            // Removing first keeps one loop alive if init finishes again; two loops would each
            // repost and update twice a second.
            timeView.removeCallbacks(showTime);
            showTime.run();
        }

        @Override
        public void onException(DWLiveException e) {
            // Only a toast: the screen stays open on failure.
            Toast.makeText(ReplayPlayActivity.this, "回放加载失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_play);
        hideActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timeView = (TextView) findViewById(R.id.tv_replay_time);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        player = new DWReplayPlayer(this);
        // Registration must come before start, which runs only from startReplay after a resume.
        DWLiveReplay.getInstance().setReplayParams(replayListener, player);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in the live room, playback starts 1000 ms after each resume.
        timeView.postDelayed(startReplay, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause within the 1000 ms delay cancels the pending start, so playback never begins
        // after stop.
        timeView.removeCallbacks(startReplay);
        timeView.removeCallbacks(showTime);
        DWLiveReplay.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DWLiveReplay.getInstance().onDestroy();
    }
}
