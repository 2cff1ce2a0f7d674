/*
 * Week-strip counterpart of the month cell drawer: a gradient circle behind the selected day, a
 * solid dot below the centre of scheme days, and the day number or "今" for today. The week view is
 * a single row, so every position uses only the x of the cell, and vertical values are measured
 * from the top of the view. onPreviewHook must run before the draw callbacks, because they read
 * the radii and offset it computes.
 */
package com.norvador.ksx.modules.course.livecalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.norvador.ksx.utils.ScreenUtil;

public class SimpleWeekView extends WeekView {

    /**
     * Two fifths of the shorter cell side, with integer division first. For example, a 90x120 cell
     * gives 90 / 5 * 2 = 36.
     */
    private int mRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    /**
     * Pixels between the cell centre and the scheme dot, set to 16dp in onPreviewHook.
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
        mSchemePaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        // The strip has one row, so the vertical centre is always half the item height.
        int cy = 0 + mItemHeight / 2;
        canvas.drawCircle(cx, cy + offset, mSchemeRadius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = 0 + mItemHeight / 2;
        // A fresh horizontal gradient spans this cell's width, and it is installed on the shared
        // selected paint before drawing.
        LinearGradient lg = new LinearGradient(x, cy, (mItemWidth + x), cy, new int[]{0xFF4FC2E7, 0xFF4A8ADC}, null, Shader.TileMode.CLAMP);
        mSelectedPaint.setShader(lg);
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        // false keeps the base view from adding the scheme dot on top of the selected circle.
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // The baseline is not shifted by a row position, because the strip has only one row.
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (hasScheme) {
            String dayText = String.valueOf(calendar.getDay());
            if (calendar.isCurrentDay()) {
                dayText = "今";
            }
            Paint textPaint = calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
            if (isSelected) {
                // The colour is reset on each call because the paint is shared between cells.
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
            // Days without a scheme use the current-month paint, while scheme days use the scheme
            // text paint.
            Paint textPaint = calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
            if (isSelected) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(0xff333333);
            }
            canvas.drawText(dayText, cx, baselineY, textPaint);
        }
    }

}
