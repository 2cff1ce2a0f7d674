// Stand-in for the Gensee live SDK (not served by any registry): the chat input; the chat text and the rich text are
// both the typed text, and an emoticon is inserted as its key.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        return getText().toString();
    }

    public void insertAvatar(String key, int flags) {
        getText().insert(Math.max(0, getSelectionStart()), key);
    }
}
