package com.norvador.ksx.modules.live;

import android.support.v7.widget.RecyclerView;

import com.gensee.view.MyTextViewEx;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.live.chat.ChatItem;
import com.norvador.ksx.modules.live.chat.SharedChatItemList;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Adapter for live chat rows in msg_item, fed from the shared chat list.
 */
public class LiveChatAdapter extends com.b.a.a.a.b_2 {

    private ArrayList<ChatItem> messages;
    private long userId; //用户ID
    private boolean showContent = false;


    public LiveChatAdapter() {
        super(R.layout.msg_item, null);
    }

    /**
     * Empties the shared singleton for every user of it. The adapter's current data is left as is.
     */
    public void clearMessages() {
        SharedChatItemList.getInstance().clear();
    }

    public void loadMessages(final long userId, final RecyclerView recyclerView) {
        this.userId = userId;
        LogUtil.d(TAG, "this.mUserID---------" + this.userId);
        // The cast requires snapshot() to return an ArrayList. Messages arriving later show only
        // after another loadMessages call.
        this.messages = (ArrayList<ChatItem>) SharedChatItemList.getInstance().snapshot();
        recyclerView.c(messages.size());

        setNewData(messages);

        // Runs one second later with size - 1, and only when there are more than one message.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LiveChatAdapter.this.messages != null && LiveChatAdapter.this.messages.size() > 1) {
                    recyclerView.c(LiveChatAdapter.this.messages.size() - 1);
                }
            }
        }, 1000);
    }

    protected void bindMessage(com.b.a.a.a.c_2 helper, ChatItem message) {
        helper.a(R.id.username, message.getSender());
        helper.a(R.id.time, TimeUtils.formatDay(message.getTimeStamp()));
        helper.a(R.id.username, message.getSender());

        // showContent is only ever false here, so content is always bound.
        if (!showContent) {
            // A failed cast or setChatContent error is ignored, leaving the content view
            // unchanged.
            try {
                MyTextViewEx textView = (MyTextViewEx) (helper.d(R.id.content));
                textView.setChatContent(message.getTitle(), message.getRichText());
            } catch (Exception e) {
                //ignore
            }
        }

    }


    @Override
    protected void convert(com.b.a.a.a.c_2 helper, Object o) {
        bindMessage(helper, (ChatItem) o);
    }
}
