// Stand-in for the CC (bokecc) live SDK (not served by any registry): a chat message.
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {
    private final String userName;
    private final String message;

    public ChatMessage(String userName, String message) {
        this.userName = userName;
        this.message = message;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }
}
