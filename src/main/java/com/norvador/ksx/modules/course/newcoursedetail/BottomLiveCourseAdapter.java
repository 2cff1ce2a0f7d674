/*
 * Binds a flat course list without chapters: a header row, lesson or live-room rows with a status
 * label, and paper lesson rows. The type constants map each row kind to a layout. Taps on the
 * download area and on row bodies reach the host as child clicks. For a paper course the header
 * greys the download icon and registers no click for it.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ContentRecCourseBeans;

import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BottomLiveCourseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These types must match the list items' getItemType values; BottomTopBean reports 0.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_ITEM = 3;
    private static final int TYPE_PAPER_COURSE = 4;
    private static final int TYPE_PAPER_LESSON = 5;

    private String courseType;

    public BottomLiveCourseAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TOP, R.layout.item_course_detail_top);
        addItemType(TYPE_ITEM, R.layout.item_course_detail_child);
        addItemType(TYPE_PAPER_COURSE, R.layout.item_course_detail_top);
        addItemType(TYPE_PAPER_LESSON, R.layout.item_paper_detail_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TOP:
                BottomTopBean bean = (BottomTopBean) item;

                if (TextUtils.isEmpty(bean.about)) {
                    helper.setGone(R.id.ll_v_bottom, false);
                }
                helper.setText(R.id.tv_lesson_count_top, "" + bean.lessonnum);
                helper.setText(R.id.tv_title, "" + bean.title);
                // examNum is already a String, so it is passed directly; a null value leaves the
                // text view empty.
                helper.setText(R.id.tv_exam_count, bean.examNum);
                helper.setText(R.id.otv_main, Html.fromHtml(bean.about));

                // Only a non-paper course registers the download click, so download taps on a
                // paper header never reach the listener.
                if (bean.isPaper) {
                    helper.setImageResource(R.id.iv_download, R.drawable.icon_download_grey);
                } else {
                    helper.addOnClickListener(R.id.ll_download);
                }
                break;
            case TYPE_ITEM:
                ContentRecCourseBeans.CourseLessonAndLiveRoom temp = (ContentRecCourseBeans.CourseLessonAndLiveRoom) item;
                helper.addOnClickListener(R.id.ll_course_detail_child);
                helper.setText(R.id.tv_lesson_title, temp.title);
                String text = "";
                // Maps the room status to a label: 1 is starting soon, 2 is enter classroom, 3 is
                // ended and 4 is replay available. Any other value leaves the label empty.
                switch (temp.openCourseStatus) {
                    case 1:
                        text = "即将开始";
                        break;
                    case 2:
                        text = "进入课堂";
                        break;
                    case 3:
                        text = "已结束";
                        break;
                    case 4:
                        text = "可回放";
                        break;
                }
                helper.setText(R.id.tv_time_duration, text);

                // A test paper row replaces the status label set just above with a paper label and
                // a paper icon, so these two setText calls must stay in this order.
                if (TextUtils.equals(temp.type, "testpaper")) {
                    helper.setText(R.id.tv_time_duration, "试卷试题");
                    helper.setImageResource(R.id.iv_icon_type, R.drawable.icon_paper);
                } else {
                    helper.setImageResource(R.id.iv_icon_type, R.drawable.icon_play_course_detail);
                }

                break;
            case TYPE_PAPER_LESSON:

                PaperCourse.PaperSubLesson item1 = (PaperCourse.PaperSubLesson) item;
                helper.addOnClickListener(R.id.ll_paper_detail_child);
                helper.setText(R.id.tv_lesson_title, item1.title);

                break;

        }

    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }
}
