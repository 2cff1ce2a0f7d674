/*
 * Abstract message carrying a message type on top of OptUnit; subclasses must pass a type and an
 * operate time, and the time goes to the inherited setOperateTime.
 */
package com.norvador.ksx.model;

/**
 * 类描述：极光推送之子消息对象模型
 */
public abstract class JPushMessage extends OptUnit {
    private String messageType;

    public JPushMessage(String messageType, String operateTime) {
        super();
        this.messageType = messageType;
        setOperateTime(operateTime);
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
