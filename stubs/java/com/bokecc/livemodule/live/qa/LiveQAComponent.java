// Stand-in for the CC (bokecc) live demo module (not served by any registry): the Q&A pane; a question sent goes to the room and
// comes back through the room listener.
package com.bokecc.livemodule.live.qa;

import android.content.Context;

import com.bokecc.livemodule.live.DWLiveCoreHandler;
import com.bokecc.livemodule.view.MessagePane;
import com.bokecc.sdk.mobile.live.DWLive;

public class LiveQAComponent extends MessagePane {
    public LiveQAComponent(Context context) {
        super(context, "提问");
        DWLiveCoreHandler.getInstance().setQaPane(this);
    }

    @Override
    protected void send(String text) {
        DWLive.getInstance().sendQuestionMsg(text);
    }
}
