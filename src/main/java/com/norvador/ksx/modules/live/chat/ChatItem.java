/*
 * Base type for chat entries, holding title, rich text, sender, serial number and timestamp.
 * Equality and hashing use only title and serial, so two entries with the same title and serial
 * are treated as one even when their text or sender differ.
 */
package com.norvador.ksx.modules.live.chat;

import java.text.SimpleDateFormat;

public abstract class ChatItem {
    /**
     * The static formatters are shared by every instance and use the default locale and time zone.
     */
    public final static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    public final static SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");

    protected String title;

    protected String richText;

    protected String sender;

    protected long serial;

    protected long timeStamp;

    /**
     * 获得作用域
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 设置作用域
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取内容
     *
     * @return
     */
    public String getRichText() {
        return richText;
    }

    /**
     * 设置序列
     *
     * @param serial
     */
    public void setSerial(long serial) {
        this.serial = serial;
    }

    /**
     * 设置内容
     *
     * @param richText
     */
    public void setRichText(String richText) {
        this.richText = richText;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * 设置用户
     *
     * @param sender
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatItem other = (ChatItem) obj;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (serial != other.serial)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal items hash the same. The serial's high
        // and low 32 bits are XOR-folded into one int.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + (int) (serial ^ (serial >>> 32));
        return result;
    }
}
