/*
 * Draws a gray ring, a blue arc over it for curPercent, and the rounded percent centred inside,
 * all in a square of the view's smaller side.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring filled clockwise from the top by the current percent, with the percent written inside.
 */
public class CirclePercentView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float curPercent;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6dp converted to pixels; for example, density 2 gives a 12px ring.
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Values are clamped to 0..100.
     */
    public void setCurPercent(float percent) {
        curPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke so the ring stays inside the square. For example,
        // size 100 and stroke 6 give an oval from 3 to 97.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x2e, 0x8b, 0xff));
        // Starting at -90 degrees begins the arc at twelve o'clock. A value of 25 sweeps 90
        // degrees clockwise, to three o'clock.
        canvas.drawArc(oval, -90, 360 * curPercent / 100, false, ringPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // enough to centre the glyphs vertically.
        float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        // Math.round turns 49.5 into 50, so the label can differ from the unrounded arc.
        canvas.drawText(Math.round(curPercent) + "%", size / 2, y, textPaint);
    }
}
