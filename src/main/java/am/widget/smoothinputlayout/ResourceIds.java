package am.widget.smoothinputlayout;

/**
 * Holds the layout's attribute identifiers and their offsets as static constants under one final
 * class, so callers reach them through the nested class.
 */
public final class ResourceIds {

    /**
     * Each offset must equal its attribute's position in the SmoothInputLayout array, so the array
     * has six entries and valid offsets run from 0 to 5. The offsets do not follow the order they
     * are declared in: silDefaultKeyboardHeight is 0 and silAutoSaveKeyboardHeight is 5.
     * Reordering, inserting or removing an array element without updating every offset makes a
     * lookup read another attribute's value, or fail past the array's end.
     */
    public static final class SmoothInputLayoutAttrs {
        /**
         * <p>This symbol is the offset where the <code>silAutoSaveKeyboardHeight</code>
         * attribute's value can be found in the {@link #SmoothInputLayout} array.
         */
        public static final int SmoothInputLayout_silAutoSaveKeyboardHeight = 5;
        /**
         * <p>This symbol is the offset where the <code>silDefaultKeyboardHeight</code>
         * attribute's value can be found in the {@link #SmoothInputLayout} array.
         */
        public static final int SmoothInputLayout_silDefaultKeyboardHeight = 0;
        /**
         * <p>This symbol is the offset where the <code>silInputHeight</code>
         * attribute's value can be found in the {@link #SmoothInputLayout} array.
         */
        public static final int SmoothInputLayout_silInputHeight = 1;
        /**
         * <p>This symbol is the offset where the <code>silInputPane</code>
         * attribute's value can be found in the {@link #SmoothInputLayout} array.
         */
        public static final int SmoothInputLayout_silInputPane = 4;
        /**
         * <p>This symbol is the offset where the <code>silInputView</code>
         * attribute's value can be found in the {@link #SmoothInputLayout} array.
         */
        public static final int SmoothInputLayout_silInputView = 3;
        /**
         * <p>This symbol is the offset where the <code>silMinKeyboardHeight</code>
         * attribute's value can be found in the {@link #SmoothInputLayout} array.
         */
        public static final int SmoothInputLayout_silMinKeyboardHeight = 2;
        /**
         * Attributes that can be used with a SmoothInputLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #SmoothInputLayout_silAutoSaveKeyboardHeight am.widget.smoothinputlayout:silAutoSaveKeyboardHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #SmoothInputLayout_silDefaultKeyboardHeight am.widget.smoothinputlayout:silDefaultKeyboardHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #SmoothInputLayout_silInputHeight am.widget.smoothinputlayout:silInputHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #SmoothInputLayout_silInputPane am.widget.smoothinputlayout:silInputPane}</code></td><td></td></tr>
         * <tr><td><code>{@link #SmoothInputLayout_silInputView am.widget.smoothinputlayout:silInputView}</code></td><td></td></tr>
         * <tr><td><code>{@link #SmoothInputLayout_silMinKeyboardHeight am.widget.smoothinputlayout:silMinKeyboardHeight}</code></td><td></td></tr>
         * </table>
         * @see #SmoothInputLayout_silAutoSaveKeyboardHeight
         * @see #SmoothInputLayout_silDefaultKeyboardHeight
         * @see #SmoothInputLayout_silInputHeight
         * @see #SmoothInputLayout_silInputPane
         * @see #SmoothInputLayout_silInputView
         * @see #SmoothInputLayout_silMinKeyboardHeight
         */
        public static final int[] SmoothInputLayout = {
                0x7f010273, 0x7f010274, 0x7f010275, 0x7f010276,
                0x7f010277, 0x7f010278
        };
    }
}
