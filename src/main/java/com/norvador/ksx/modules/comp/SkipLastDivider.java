/*
 * Draws the same kind of colored bar as ItemDivider under every child except the last attached
 * one. getItemOffsets still reserves the divider height below every item, including the last, so
 * the space under the last child stays empty rather than painted.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SkipLastDivider extends RecyclerView.ItemDecoration {
    protected int dividerHeight;
    protected Paint paint = new Paint();

    public SkipLastDivider(Context context,int res, int h) {
        paint.setColor(context.getResources().getColor(res));
        dividerHeight = context.getResources().getDimensionPixelSize(h);
    }

    /**
     * A hook for subclasses: returning true removes the reserved space below every item.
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

        // No divider is drawn below the last visible child
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
        }
    }
}
