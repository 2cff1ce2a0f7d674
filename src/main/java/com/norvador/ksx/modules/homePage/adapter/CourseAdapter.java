/*
 * Binds course rows whose layout depends on whether the owner has marked the list as purchased.
 * setPurchased stores a flag that every bind reads: purchased rows show a lesson progress bar, and
 * the others show a lesson count. Each bind also picks a cover image by size preference and an
 * icon by course type, and toggles a free-lesson label.
 */
package com.norvador.ksx.modules.homePage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.model.CourseDetailsBeans;

public class CourseAdapter extends BaseQuickAdapter {
    /**
     * Read on every bind. setPurchased does not refresh rows, so set it before data is bound or
     * notify the adapter afterwards.
     */
    private boolean purchased;

    public CourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindCourse(BaseViewHolder help, CourseDetailsBeans.ListCoursesBean bean) {

        String type = bean.getType();
        if (purchased) {
            help.setGone(R.id.course_audition, false);
            help.setGone(R.id.course_buy, true);
            ProgressBar pb = (ProgressBar) help.getView(R.id.pb_learning);
            int lessonfinishedcount = bean.getLessonfinishedcount();
            int lessoncount = bean.getLessoncount();
            // The bar's maximum is the lesson count, so 3 finished out of 10 fills 30% and the
            // label ends in "3/10".
            pb.setMax(lessoncount);
            pb.setProgress(lessonfinishedcount);
            help.setText(R.id.tv_progress_des, "完成课时：" + lessonfinishedcount + "/" + lessoncount);
            // Test papers have no lesson progress, so the label is blanked and the bar hidden with
            // INVISIBLE, which keeps its space in the layout. The else branch makes the bar
            // visible again on recycled rows.
            if ("testpaper".equals(type)) {
                help.setText(R.id.tv_progress_des, "");
                pb.setVisibility(View.INVISIBLE);
            } else
                pb.setVisibility(View.VISIBLE);
        } else {
            help.setGone(R.id.course_buy, false);
            help.setGone(R.id.course_audition, true);
            help.setText(R.id.update_course, "共" + bean.getLessoncount() + "课时");
        }
        help.setText(R.id.tv_tile, bean.getTitle()); // 课程名称
        String imgUrl;
        // Prefers the middle picture, then the small one, and otherwise loads the large URL even
        // if it is empty too.
        if (!TextUtils.isEmpty(bean.getMiddlePicture())) { // 中图
            imgUrl = bean.getMiddlePicture();
        } else if (!TextUtils.isEmpty(bean.getSmallPicture())) { // 小图
            imgUrl = bean.getSmallPicture();
        } else {
            imgUrl = bean.getLargePicture();
        }
        Glide.with(help.getConvertView().getContext()).load(imgUrl).placeholder(R.drawable.acquiescent_img).into((ImageView) help.getView(R.id.iv_intro_img));

        if ("live".equals(type)) {
            help.setImageResource(R.id.iv_con, R.drawable.live);
        } else if ("testpaper".equals(type)) {
            help.setImageResource(R.id.iv_con, R.drawable.icon_paper_text);
        } else {
            help.setImageResource(R.id.iv_con, R.drawable.lived);
        }

        // Zero hides the free-trial label; any other value shows it.
        if (bean.getHaveFreeLesson() == 0) {
            help.setGone(R.id.free_audition_tv, false);
        } else {
            help.setGone(R.id.free_audition_tv, true);
        }

    }

    public void setPurchased(boolean purchased){
        this.purchased=purchased;
    }

    @Override
    protected void convert(BaseViewHolder help, Object item) {
        bindCourse(help, (CourseDetailsBeans.ListCoursesBean) item);
    }
}
