package com.norvador.ksx.modules.live;

import android.os.Bundle;
import android.view.View;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.live.base.BaseCCActivity;

/**
 * The CC replay room, opened once CCLoginHelper.loginReplay has logged in; the replay itself plays
 * in the room's video area.
 */
public class ReplayPlayActivity extends BaseCCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_play);
        hideActionBar();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
