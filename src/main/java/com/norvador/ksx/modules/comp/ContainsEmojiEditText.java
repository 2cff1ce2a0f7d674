/*
 * The constructor appends one filter after any existing ones. The filter returns null to accept
 * the inserted text unchanged, or returns a copy with emoji characters removed.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * EditText that drops emoji (characters outside the Basic Multilingual Plane and the symbol
 * blocks) from whatever is typed or pasted.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InputFilter[] current = getFilters();
        InputFilter[] filters = Arrays.copyOf(current, current.length + 1);
        filters[current.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The builder is created only at the first rejected char and seeded with the chars
                // kept before it. For example, with "a😀b" the two surrogates start it as "a", then
                // "b" is appended, giving "ab".
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isEmoji(c)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                return kept;
            }
        };
        setFilters(filters);
    }

    private static boolean isEmoji(char c) {
        // Surrogate halves cover every character outside the Basic Multilingual Plane. The ranges
        // are Miscellaneous Symbols with Dingbats, and Miscellaneous Symbols and Arrows. FE0F and
        // 200D are the emoji presentation selector and the zero-width joiner.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D;
    }
}
