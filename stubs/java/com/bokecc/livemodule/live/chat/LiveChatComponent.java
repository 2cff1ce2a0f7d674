// Stand-in for the CC (bokecc) live demo module (not served by any registry): the public chat pane; a message sent goes to the room
// and comes back through the room listener. No barrage is drawn.
package com.bokecc.livemodule.live.chat;

import android.content.Context;

import com.bokecc.livemodule.live.DWLiveCoreHandler;
import com.bokecc.livemodule.live.chat.barrage.BarrageLayout;
import com.bokecc.livemodule.view.MessagePane;
import com.bokecc.sdk.mobile.live.DWLive;

public class LiveChatComponent extends MessagePane {
    public LiveChatComponent(Context context) {
        super(context, "聊天");
        DWLiveCoreHandler.getInstance().setChatPane(this);
    }

    @Override
    protected void send(String text) {
        DWLive.getInstance().sendPublicChatMsg(text);
    }

    public void setBarrageLayout(BarrageLayout layout) {
    }

    /** Nothing of the pane needs closing on back. */
    public boolean onBackPressed() {
        return false;
    }
}
