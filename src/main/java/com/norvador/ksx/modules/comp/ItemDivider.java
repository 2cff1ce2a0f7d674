/*
 * Draws a solid bar under each RecyclerView child, using a color resource and a height taken from
 * a dimension resource. getItemOffsets reserves that height below every item, and onDraw paints
 * the bar into the reserved space across the parent's width, inside its left and right padding.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDivider extends RecyclerView.ItemDecoration {

    protected int dividerHeight;
    protected Paint paint = new Paint();

    public ItemDivider(Context context, int res, int h) {
        paint.setColor(context.getResources().getColor(res));
        dividerHeight = context.getResources().getDimensionPixelSize(h);
    }

    /**
     * A hook for subclasses: returning true removes the reserved space for every item, though
     * onDraw still paints the bars.
     */
    public boolean shouldSkipDivider() {
        return false;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!shouldSkipDivider()) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // Example: a child whose bottom is at 120 with a divider height of 2 gets a bar from y
            // 120 to 122.
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
        }

    }
}
