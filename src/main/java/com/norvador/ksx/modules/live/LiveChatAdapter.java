/*
 * Shows live chat in a RecyclerView using msg_item rows. loadMessages takes the current
 * SharedChatItemList snapshot as the adapter's data and scrolls toward the newest entry. convert
 * binds each ChatItem's sender, formatted day and rich-text content.
 */
package com.norvador.ksx.modules.live;

import android.support.v7.widget.RecyclerView;

import com.gensee.view.MyTextViewEx;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.live.chat.ChatItem;
import com.norvador.ksx.modules.live.chat.SharedChatItemList;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.TimeUtils;

import java.util.ArrayList;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class LiveChatAdapter extends BaseQuickAdapter {

    /**
     * Replaced on each loadMessages call; the delayed scroll reads this field when it runs, so it
     * always uses the latest snapshot.
     */
    private ArrayList<ChatItem> messages;
    /**
     * In the shown code this is only stored and logged.
     */
    private long userId; //用户ID
    private boolean showContent = false;


    public LiveChatAdapter() {
        super(R.layout.msg_item, null);
    }

    public void clearMessages() {
        SharedChatItemList.getInstance().clear();
    }

    public void loadMessages(final long userId, final RecyclerView recyclerView) {
        this.userId = userId;
        LogUtil.d(TAG, "this.mUserID---------" + this.userId);
        // The cast requires snapshot() to return an ArrayList.
        this.messages = (ArrayList<ChatItem>) SharedChatItemList.getInstance().snapshot();
        recyclerView.smoothScrollToPosition(messages.size());

        setNewData(messages);

        // A second scroll runs 1000 ms later and targets the last index, and only when there is
        // more than one message. For example, 5 messages scroll to position 4; a single message
        // causes no delayed scroll.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LiveChatAdapter.this.messages != null && LiveChatAdapter.this.messages.size() > 1) {
                    recyclerView.smoothScrollToPosition(LiveChatAdapter.this.messages.size() - 1);
                }
            }
        }, 1000);
    }

    protected void bindMessage(BaseViewHolder helper, ChatItem message) {
        helper.setText(R.id.username, message.getSender());
        helper.setText(R.id.time, TimeUtils.formatDay(message.getTimeStamp()));
        helper.setText(R.id.username, message.getSender());

        // showContent is never set to true, so content is always bound. A failed cast or
        // setChatContent error is swallowed and leaves the recycled view's previous content in
        // place.
        if (!showContent) {
            try {
                MyTextViewEx textView = (MyTextViewEx) (helper.getView(R.id.content));
                textView.setChatContent(message.getTitle(), message.getRichText());
            } catch (Exception e) {
                //ignore
            }
        }

    }


    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // The adapter is raw, so every item must be a ChatItem or this cast throws.
        bindMessage(helper, (ChatItem) o);
    }
}
