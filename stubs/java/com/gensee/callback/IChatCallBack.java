// Stand-in for the Gensee live SDK (not served by any registry): the chat events.
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatCensor(long userId, String msgId);

    void onChatMessage(ChatMsg msg);

    void onChatEnable(boolean enable);

    void onChatJoinConfirm(boolean isConfirm);
}
