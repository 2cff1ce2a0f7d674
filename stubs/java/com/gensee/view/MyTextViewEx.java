// Stand-in for the Gensee live SDK (not served by any registry): a chat line; rich (HTML) text is shown when there is any.
package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {
    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatContent(String text, String rich) {
        setText(TextUtils.isEmpty(rich) ? text : Html.fromHtml(rich));
    }
}
