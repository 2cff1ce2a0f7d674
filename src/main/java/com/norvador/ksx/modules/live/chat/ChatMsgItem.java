/*
 * Builds a chat entry from the SDK's ChatMsg by copying its rich text, sender and timestamp, with
 * an empty title. The no-argument constructor fills text, title and sender with the placeholder
 * "test".
 */
package com.norvador.ksx.modules.live.chat;

import android.content.Context;

import com.gensee.entity.ChatMsg;

public class ChatMsgItem extends ChatItem {

    public ChatMsgItem(ChatMsg msg, Context context) {
        setRichText(msg.getRichText());

        String title = "";

        setTitle(title);
        setSender(msg.getSender());
        setTimeStamp(msg.getTimeStamp());
    }

    public ChatMsgItem() {
        setRichText("test");
        setTitle("test");
        setSender("test");
    }
}
