/*
 * An image view that takes the full width offered by its parent and sets its height from the
 * drawable's aspect ratio; with no drawable it measures like an ordinary image view.
 */
package com.norvador.ksx.modules.homePage.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // Fill the width and scale the height to the drawable's aspect ratio, rounded up
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec from the parent is ignored. Example: width 1080 with a 500x333
            // drawable gives 1080*333/500 = 719.28, which ceil rounds up to 720.
            int height = (int) Math.ceil((float)width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
