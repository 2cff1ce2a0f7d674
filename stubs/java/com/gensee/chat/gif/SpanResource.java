// Stand-in for the Gensee live SDK (not served by any registry): the chat emoticons by key; this build ships none, so
// the map is empty (a new one each call).
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {
    public static Map<String, Drawable> getBrowMap(Context context) {
        return new LinkedHashMap<>();
    }
}
