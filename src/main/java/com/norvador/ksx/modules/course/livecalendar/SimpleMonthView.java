/*
 * Draws each day cell of the month grid for the calendar library's MonthView: a gradient-filled
 * circle behind the selected day, a small solid dot below the centre of days that carry a scheme,
 * and the day number centred on the text baseline. onPreviewHook sizes the radii and the dot
 * offset from the current cell size before cells are drawn. The draw callbacks share the base
 * class's paints, so each call sets the colour it needs.
 */
package com.norvador.ksx.modules.course.livecalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.norvador.ksx.utils.ScreenUtil;

public class SimpleMonthView extends MonthView {

    /**
     * Radius of the selected-day circle: two fifths of the shorter cell side, with integer
     * division first. A 100x80 cell gives 80 / 5 * 2 = 32.
     */
    private int mRadius;

    public SimpleMonthView(Context context) {
        super(context);
    }

    /**
     * Distance in pixels that the scheme dot sits below the cell centre, set to 16dp in
     * onPreviewHook.
     */
    private int offset = 0;

    /**
     * 标记的日期背景圆点半径
     */
    private int mSchemeRadius;

    @Override
    protected void onPreviewHook() {
        offset = ScreenUtil.dp2px(getContext(), 16.0F);
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        mSchemeRadius = ScreenUtil.dp2px(getContext(), 3.0F);
        // Fill style makes the scheme dot solid rather than an outline.
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // x and y are the cell's top-left corner, so the dot is centred horizontally and pushed
        // down by offset.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2 + offset, mSchemeRadius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The gradient runs horizontally across the cell width and is rebuilt for each selected
        // cell, because it uses that cell's x.
        LinearGradient lg = new LinearGradient(x, cy, (mItemWidth + x), cy, new int[]{0xFF4FC2E7, 0xFF4A8ADC}, null, Shader.TileMode.CLAMP);
        mSelectedPaint.setShader(lg);
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        // Returning false tells the base view not to draw the scheme dot on the selected cell as
        // well.
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        if (hasScheme) {
            String dayText = String.valueOf(calendar.getDay());
            if (calendar.isCurrentDay()) {
                // Today's cell shows this single character instead of its day number.
                dayText = "今";
            }
            Paint textPaint = calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
            if (isSelected) {
                // The paint is shared by all cells, so its colour is set on every call; without
                // this, white from a selected cell would carry over to later cells.
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(0xff333333);
            }
            canvas.drawText(dayText, cx, baselineY, textPaint);
        } else {
            String dayText = String.valueOf(calendar.getDay());
            if (calendar.isCurrentDay()) {
                dayText = "今";
            }
            Paint textPaint = calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
            if (isSelected) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(0xff333333);
            }
            canvas.drawText(dayText, cx, baselineY, textPaint);
        }
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }
}
