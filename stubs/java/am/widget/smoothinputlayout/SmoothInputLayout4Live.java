// Stand-in for SmoothInputLayout4Live, the live-room variant of SmoothInputLayout (am.widget:smoothinputlayout, not
// served by any registry); it behaves as SmoothInputLayout.
package am.widget.smoothinputlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SmoothInputLayout4Live extends SmoothInputLayout {

    public SmoothInputLayout4Live(Context context) {
        super(context);
    }

    public SmoothInputLayout4Live(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothInputLayout4Live(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
