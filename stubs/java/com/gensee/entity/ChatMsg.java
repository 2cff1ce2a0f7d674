// Stand-in for the Gensee live SDK (not served by any registry): a chat message.
package com.gensee.entity;

public class ChatMsg {
    private String content;
    private String richText;
    private int chatMsgType;
    private String id;
    private String sender;
    private long senderId;
    private long timeStamp;

    public ChatMsg() {
    }

    public ChatMsg(String content, String richText, int chatMsgType, String id) {
        this.content = content;
        this.richText = richText;
        this.chatMsgType = chatMsgType;
        this.id = id;
        this.timeStamp = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "ChatMsg{" + id + ", " + sender + ": " + content + "}";
    }
}
