/*
 * Draws a sticky bar over the top of a RecyclerView by reusing bitmaps of rows. After each draw
 * pass it checks the first visible row and takes a tag from the matching list item. When that row
 * is a float_for_draw row, it stores a snapshot of the row in a per-tag cache. It then paints the
 * cached bitmap for the current tag at the top-left corner. The list given to the constructor must
 * follow the adapter's order, and its items must be CustomEntity.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.R;

import java.util.HashMap;
import java.util.List;


/**
 * 粘性悬浮view的工具类
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private int titleHeight;//悬浮条高度
    private int mTextSize;//字体大小
    private int leftText;//字体paddingleft
    private Paint paint;
    private TextPaint mTextPaint;//字体画笔
    private Context context;
    private List<MultiItemEntity> lists;
    private Rect rectBounds;//用于计算字体宽度
    private View currentTop;//当前置顶view
    private String currentTag; //当前置顶标记
    /**
     * Holds one bitmap per tag, replaced each time a float_for_draw row with that tag is first on
     * screen.
     */
    private HashMap<String, Bitmap> mViewCache = new HashMap<>();
    private boolean haveP = false;
    public TitleItemDecoration(Context context, List<MultiItemEntity> lists) {
        this.context = context;
        this.lists = lists;
        // Converts density-independent sizes to pixels. On a screen with density 2.0, 69dp gives
        // 138px and 15dp gives 30px, and the int cast drops any fraction.
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, context.getResources().getDisplayMetrics());
        leftText = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        rectBounds = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(mTextSize);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
    }

    public void onclick(){
    }

    /**
     * Returns the tag of the most recent first-visible row that was not a float_for_draw row; null
     * until onDrawOver has set one.
     */
    public String getCurrentTag() {
        return currentTag;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Runs after the rows are drawn, so the bitmap painted below lands on top of them.
        super.onDrawOver(canvas, parent, state);
        //获取当前第一个view位置
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Returns NO_POSITION when no row is laid out, e.g. for an empty list, and then nothing is
        // drawn.
        int pos = mLayoutManager.findFirstVisibleItemPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        //获取该view的tag，多类缓存对应的view
        String tag = ((CustomEntity) lists.get(pos)).getTag();
        View pop = null;
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(pos);
        // Null when no bound view holder matches the position; the bar is skipped for that frame.
        if (holder == null) {
            return;
        }
        pop = holder.itemView;
        View chapterView = pop.findViewById(R.id.tv_chapter);
        //头部和“第1章”所在的项不绘制悬浮条
        if (pop.getId() != R.id.ll_head && (chapterView == null || !(chapterView instanceof TextView)
                || !"第1章".equals(((TextView) chapterView).getText()))) {
            if (pop != null && pop.getId() == R.id.float_for_draw) {
                //当前缓存tag
                mViewCache.put(tag, Bitmap.createBitmap(pop.getDrawingCache()));
            }

            if (pop != null && pop.getId() != R.id.float_for_draw) {
                currentTag = tag;
            }

            if (tag != null && mViewCache.get(tag) != null) {
                // Paints at 0,0 so the bar covers the top of the list; a tag with no cached bitmap
                // yet draws nothing.
                canvas.drawBitmap(mViewCache.get(tag), 0F, 0F, paint);
            }
        }
    }
}
