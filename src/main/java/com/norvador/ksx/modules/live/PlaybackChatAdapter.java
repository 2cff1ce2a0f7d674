/*
 * Binds playback chat items to msg_item rows, showing the sender, a date-time built from the
 * item's timestamp plus playbackTime, and the rich-text content.
 */
package com.norvador.ksx.modules.live;

import com.gensee.view.MyTextViewEx;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.live.chat.ChatItem;
import com.norvador.ksx.modules.live.chat.SharedChatItemList;
import com.norvador.ksx.utils.TimeUtils;

import java.util.ArrayList;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class PlaybackChatAdapter extends BaseQuickAdapter {

    private ArrayList<ChatItem> messages;
    /**
     * Set from outside before binding; it may hold seconds or milliseconds, and bindMessage
     * converts it to seconds in place.
     */
    public long playbackTime;


    public PlaybackChatAdapter() {
        super(R.layout.msg_item, null);
    }

    /**
     * Clears the shared list, this adapter's own list and the base adapter's mData, null-checking
     * the two that may not be set yet.
     */
    public void clearMessages() {
        SharedChatItemList.getInstance().clear();
        if (messages != null) {
            messages.clear();
        }
        if (mData != null) {
            mData.clear();
        }
    }

    protected void bindMessage(BaseViewHolder helper, ChatItem message) {
        helper.setText(R.id.username, message.getSender());

        // 如果播放时间超过了10位数，还是毫秒值，得除以1000得到秒值
        if (playbackTime > 10000000000L) {
            // More than 10 digits is taken as milliseconds, so 1500000000000 becomes 1500000000.
            // The field is overwritten, so later binds see seconds and skip this step.
            playbackTime = playbackTime / 1000;
        }
        // Converts the seconds back to milliseconds and adds them to the item's timestamp; for
        // example, a timestamp of 2000 plus 1500000000 s gives 1500000002000.
        helper.setText(R.id.time, TimeUtils.formatDateTime(message.getTimeStamp() + playbackTime * 1000));
        helper.setText(R.id.username, message.getSender());

        try {
            MyTextViewEx textView = (MyTextViewEx) (helper.getView(R.id.content));
            textView.setChatContent(message.getTitle(), message.getRichText());
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindMessage(helper, (ChatItem) o);
    }
}
