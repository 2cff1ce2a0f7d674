// Stand-in for the CC (bokecc) live demo module (not served by any registry): the room's state shared by its views. The stand-in
// room has a document, chat and Q&A; it listens to DWLive and hands chat and questions to their panes.
package com.bokecc.livemodule.live;

import com.bokecc.livemodule.view.MessagePane;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;

public class DWLiveCoreHandler {
    private static DWLiveCoreHandler instance;
    private MessagePane chatPane;
    private MessagePane qaPane;
    private DWLiveBarrageListener barrageListener;

    private final DWLiveListener listener = new DWLiveListener() {
        @Override
        public void onPublicChatMessage(ChatMessage message) {
            if (chatPane != null) {
                chatPane.append(message.getUserName() + ": " + message.getMessage());
            }
        }

        @Override
        public void onQuestion(Question question) {
            if (qaPane != null) {
                qaPane.append(question.getQuestionUserName() + ": " + question.getContent());
            }
        }
    };

    public static synchronized DWLiveCoreHandler getInstance() {
        if (instance == null) {
            instance = new DWLiveCoreHandler();
            DWLive.getInstance().setDWLivePlayParams(instance.listener, null, null, null);
        }
        return instance;
    }

    public boolean hasPdfView() {
        return true;
    }

    public boolean hasChatView() {
        return true;
    }

    public boolean hasQaView() {
        return true;
    }

    public void setDwLiveBarrageListener(DWLiveBarrageListener listener) {
        barrageListener = listener;
    }

    public void setChatPane(MessagePane pane) {
        chatPane = pane;
    }

    public void setQaPane(MessagePane pane) {
        qaPane = pane;
    }
}
