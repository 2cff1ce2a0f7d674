/*
 * Returns a single shared chat list. It is created on the first getInstance call inside a
 * class-level lock, so concurrent first calls still produce one instance.
 */
package com.norvador.ksx.modules.live.chat;

public class SharedChatItemList extends ChatItemList {
    private static SharedChatItemList instance = null;

    public static SharedChatItemList getInstance() {
        synchronized (SharedChatItemList.class) {
            if (instance == null) {
                instance = new SharedChatItemList();
            }
        }
        return instance;
    }
}
