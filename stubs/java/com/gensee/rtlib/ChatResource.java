// Stand-in for the Gensee live SDK (not served by any registry): loads the chat emoticons; this build ships none.
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {
    public static void initChatResource(Context context) {
    }
}
