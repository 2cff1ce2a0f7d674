/*
 * A concrete ChatItem with no added members; ChatHandlerCallback builds one for each incoming chat
 * message.
 */
package com.norvador.ksx.modules.live;

import com.norvador.ksx.modules.live.chat.ChatItem;

public class ChatEntry extends ChatItem {

}
