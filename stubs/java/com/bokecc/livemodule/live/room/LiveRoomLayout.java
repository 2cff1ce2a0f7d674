// Stand-in for the CC (bokecc) live demo module (not served by any registry): the room's control bar over the video, with buttons to
// swap video and document, go full screen and leave, reported to the status listener.
package com.bokecc.livemodule.live.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LiveRoomLayout extends LinearLayout {
    public interface LiveRoomStatusListener {
        void switchVideoDoc(boolean videoMain);

        void closeRoom();

        void fullScreen();

        void kickOut();
    }

    private LiveRoomStatusListener listener;
    private boolean videoMain = true;

    public LiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        button("切换", 0);
        button("全屏", 1);
        button("退出", 2);
    }

    private void button(String text, final int action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (action == 0) {
                    videoMain = !videoMain;
                    listener.switchVideoDoc(videoMain);
                } else if (action == 1) {
                    listener.fullScreen();
                } else {
                    listener.closeRoom();
                }
            }
        });
        addView(button);
    }

    public void setLiveRoomStatusListener(LiveRoomStatusListener listener) {
        this.listener = listener;
    }

    public void quitFullScreen() {
    }
}
