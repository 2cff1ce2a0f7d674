/*
 * Turns each incoming chat message into a ChatEntry, appends it to the process-wide
 * SharedChatItemList, then wakes a UI Handler so the chat list can be re-read. Only onChatMessage
 * does any work; the censor, enable and join callbacks are ignored.
 */
package com.norvador.ksx.modules.live;

import android.os.Handler;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.norvador.ksx.modules.live.chat.SharedChatItemList;
import com.norvador.ksx.utils.LogUtil;

import java.lang.ref.SoftReference;

public class ChatHandlerCallback implements IChatCallBack {

    /**
     * A soft reference, so this callback alone does not keep the Handler alive. setHandler must
     * run before the first message arrives, because onChatMessage dereferences this field without
     * a null check.
     */
    private SoftReference<Handler> handlerRef;

    public ChatHandlerCallback setHandler(Handler handler) {
        handlerRef = new SoftReference<Handler>(handler);
        return this;
    }


    @Override
    public void onChatCensor(long l, String s) {

    }

    @Override
    public void onChatMessage(ChatMsg chatMsg) {

        LogUtil.d("chatCallBackchat", "userInfo = " + chatMsg.toString());

        ChatEntry chat = new ChatEntry();
        chat.setSerial(chatMsg.getSenderId());
        chat.setRichText(chatMsg.getRichText());
        chat.setSender(chatMsg.getSender());
        // Stamps the local time of arrival, not a time carried by ChatMsg.
        chat.setTimeStamp(System.currentTimeMillis());
        SharedChatItemList.getInstance().add(chat);

        if (handlerRef.get() != null) {
            // Sends what = 0 with no payload; the receiver reads the shared list itself.
            handlerRef.get().sendEmptyMessage(0);
        }

    }

    @Override
    public void onChatEnable(boolean b) {

    }

    @Override
    public void onChatJoinConfirm(boolean b) {

    }
}
