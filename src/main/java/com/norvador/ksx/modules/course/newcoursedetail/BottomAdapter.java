/*
 * Binds the flattened course outline to a RecyclerView, with one layout per row kind: header,
 * collapsible chapter, chapter-number heading, unit heading and lesson. A chapter holds its units
 * and lessons as sub items. Tapping a chapter row calls doExpandOrCollape, which has the base
 * adapter insert or remove those rows. Taps on the download area and on lesson rows go to the host
 * as child clicks, and every bound row view is tagged with its entity's tag.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ContentRecCourseBeans;

import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BottomAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View type numbers must equal the rows' getItemType values: 0 for BottomTopBean, 2 for
     * BottomSubBeanParentTop, 3 for BottomSubBeanParent and 4 for BottomSubBeanSub. Type 1 rows
     * are bound as ContentRecCourseBeans.CourseChapterVos.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_PARENT = 1;
    private static final int TYPE_SUBPTOP = 2;
    private static final int TYPE_SUBP = 3;
    private static final int TYPE_SUBS = 4;

    public BottomAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TOP, R.layout.item_course_detail_top);
        addItemType(TYPE_PARENT, R.layout.item_course_detail_parent);
        addItemType(TYPE_SUBPTOP, R.layout.layout_sub_p_top);
        addItemType(TYPE_SUBP, R.layout.layout_sub_p);
        addItemType(TYPE_SUBS, R.layout.item_course_detail_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TOP:
                final BottomTopBean bt = (BottomTopBean) item;

                helper.setText(R.id.otv_main, Html.fromHtml(bt.about));

                // Concatenating with an empty string passes text, not an int that setText would
                // take as a string resource id. A null examNum shows as "null".
                helper.setText(R.id.tv_lesson_count_top, "" + bt.lessonnum);
                helper.setText(R.id.tv_title, "" + bt.title);
                helper.setText(R.id.tv_exam_count, "" + bt.examNum);
                helper.addOnClickListener(R.id.ll_download);
                if (TextUtils.isEmpty(bt.about)) {
                    helper.setGone(R.id.ll_v_bottom, false);
                }
                break;
            case TYPE_PARENT:

                final ContentRecCourseBeans.CourseChapterVos bean = (ContentRecCourseBeans.CourseChapterVos) item;

                if (bean.isExpanded()) {
                    helper.setImageResource(R.id.iv_open_close, R.drawable.iv_close_course);
                } else {
                    helper.setImageResource(R.id.iv_open_close, R.drawable.iv_open_course);
                }

                helper.itemView.setTag(bean.mMultiTag);
                helper.itemView.setDrawingCacheEnabled(true);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expanding or
                        // collapsing rows above shifts this row. It can be
                        // RecyclerView.NO_POSITION while the row is being removed.
                        int pos = helper.getAdapterPosition();
                        doExpandOrCollape(pos, bean, helper);
                    }
                });

                helper.setText(R.id.tv_title, bean.title);

                break;
            case TYPE_SUBPTOP:
                BottomSubBeanParentTop sp2 = (BottomSubBeanParentTop) item;

                helper.setText(R.id.tv_chapter, sp2.title);

                break;
            case TYPE_SUBP:
                BottomSubBeanParent sp3 = (BottomSubBeanParent) item;

                helper.setText(R.id.tv_top, sp3.title);

                break;
            case TYPE_SUBS:
                BottomSubBeanSub bs = (BottomSubBeanSub) item;

                helper.setText(R.id.tv_lesson_title, bs.title);
                helper.setText(R.id.tv_time_duration, bs.timeStr);
                helper.addOnClickListener(R.id.ll_course_detail_child);
                break;
        }
        // This runs for every view type, so every item in the list must implement CustomEntity or
        // the cast throws ClassCastException.
        helper.itemView.setTag(((CustomEntity) item).getTag());
    }

    /**
     * An expanded chapter is collapsed. A collapsed one is expanded only if it has at least one
     * unit, so an empty chapter does nothing. helper may be null when the row is not on screen;
     * then only the data changes.
     */
    public void doExpandOrCollape(int pos, ContentRecCourseBeans.CourseChapterVos bean, BaseViewHolder helper) {
        if (bean.isExpanded()) {
            collapse(pos, true);
        } else {

            if (bean.units != null && bean.units.size() > 0) {
                expand(pos, true);
                if (helper != null) {
                    helper.setImageResource(R.id.iv_open_close, R.drawable.iv_open_course);
                }
            }
        }
    }
}
