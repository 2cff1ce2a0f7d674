package com.norvador.ksx.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Password strength rule, and highlighting of a search word in a title.
 */
public class PasswordUtil {

    /**
     * A password is weak when it is made of one kind of character only: only digits, only
     * letters, or only other symbols.
     */
    public static boolean isWeakPassword(String password) {
        if (TextUtils.isEmpty(password)) return true;
        boolean digit = false, letter = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') digit = true;
            else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) letter = true;
            else other = true;
        }
        int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        return kinds < 2;
    }

    /** The text with every occurrence of key in the given colour. */
    public static CharSequence highlight(int color, String text, String key) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(key)) return spannable;
        int start = text.indexOf(key);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(key, start + key.length());
        }
        return spannable;
    }
}
