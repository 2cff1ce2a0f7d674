// Stand-in for SmoothInputLayout (am.widget:smoothinputlayout, not served by any registry): a vertical layout with
// an input view and an input pane (e.g. an emoji panel) that takes the soft keyboard's place at the keyboard's
// height, so switching between them does not make the layout jump. Its attributes are read through ResourceIds.
package am.widget.smoothinputlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class SmoothInputLayout extends LinearLayout {
    private static final String SP_NAME = "sp_smoothinputlayout";
    private static final String KEY_HEIGHT = "height";

    private final int mMinKeyboardHeight;
    private final boolean mAutoSaveKeyboardHeight;
    private final int mInputViewId;
    private final int mInputPaneId;
    private int mKeyboardHeight;
    private int mMaxHeight;
    private int mLastDiff;
    private boolean mKeyboardOpen;
    private View mInputView;
    private View mInputPane;
    private OnKeyboardChangeListener mKeyboardChangeListener;

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean open);
    }

    public SmoothInputLayout(Context context) {
        this(context, null);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.SmoothInputLayoutAttrs.SmoothInputLayout);
        int defaultHeight = a.getDimensionPixelOffset(
                ResourceIds.SmoothInputLayoutAttrs.SmoothInputLayout_silDefaultKeyboardHeight, (int) (260 * density));
        mMinKeyboardHeight = a.getDimensionPixelOffset(
                ResourceIds.SmoothInputLayoutAttrs.SmoothInputLayout_silMinKeyboardHeight, (int) (20 * density));
        mInputViewId = a.getResourceId(ResourceIds.SmoothInputLayoutAttrs.SmoothInputLayout_silInputView, NO_ID);
        mInputPaneId = a.getResourceId(ResourceIds.SmoothInputLayoutAttrs.SmoothInputLayout_silInputPane, NO_ID);
        mAutoSaveKeyboardHeight = a.getBoolean(
                ResourceIds.SmoothInputLayoutAttrs.SmoothInputLayout_silAutoSaveKeyboardHeight, true);
        a.recycle();
        mKeyboardHeight = mAutoSaveKeyboardHeight ? prefs().getInt(KEY_HEIGHT, defaultHeight) : defaultHeight;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mInputViewId != NO_ID && mInputView == null) {
            setInputView(findViewById(mInputViewId));
        }
        if (mInputPaneId != NO_ID && mInputPane == null) {
            setInputPane(findViewById(mInputPaneId));
        }
    }

    /** Learns the keyboard from the layout shrinking (adjustResize) and growing back. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mMaxHeight = Math.max(mMaxHeight, height);
            int diff = mMaxHeight - height;
            if (diff > mMinKeyboardHeight && mLastDiff <= mMinKeyboardHeight) {
                if (mKeyboardHeight != diff) {
                    mKeyboardHeight = diff;
                    if (mAutoSaveKeyboardHeight) {
                        prefs().edit().putInt(KEY_HEIGHT, diff).apply();
                    }
                }
                if (mInputPane != null) {
                    mInputPane.setVisibility(GONE);
                }
                setKeyboardOpen(true);
            } else if (diff <= mMinKeyboardHeight && mLastDiff > mMinKeyboardHeight) {
                setKeyboardOpen(false);
            }
            mLastDiff = diff;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setKeyboardOpen(boolean open) {
        if (mKeyboardOpen == open) {
            return;
        }
        mKeyboardOpen = open;
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.onKeyboardChanged(open);
        }
    }

    public void setInputView(View edit) {
        mInputView = edit;
    }

    public void setInputPane(View pane) {
        mInputPane = pane;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mKeyboardChangeListener = listener;
    }

    public boolean isKeyBoardOpen() {
        return mKeyboardOpen;
    }

    public boolean isInputPaneOpen() {
        return mInputPane != null && mInputPane.getVisibility() == VISIBLE;
    }

    public void closeInputPane() {
        if (isInputPaneOpen()) {
            mInputPane.setVisibility(GONE);
        }
    }

    /** Opens the input pane in the keyboard's place; focus keeps the input view focused. */
    public void showInputPane(boolean focus) {
        if (mInputPane == null) {
            return;
        }
        if (mKeyboardOpen) {
            closeKeyboard(false);
        }
        ViewGroup.LayoutParams lp = mInputPane.getLayoutParams();
        if (lp != null) {
            lp.height = mKeyboardHeight;
            mInputPane.setLayoutParams(lp);
        }
        mInputPane.setVisibility(VISIBLE);
        if (focus && mInputView != null) {
            mInputView.requestFocus();
        }
    }

    public void showKeyboard() {
        View target = mInputView != null ? mInputView : this;
        target.requestFocus();
        closeInputPane();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, 0);
        }
        setKeyboardOpen(true);
    }

    public void closeKeyboard(boolean clearFocus) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (clearFocus && mInputView != null) {
            mInputView.clearFocus();
        }
        setKeyboardOpen(false);
    }
}
