/*
 * Binds the live calendar's flat rows. View type 0 has no binding. View type 6 fills a lesson row
 * with its title, a local HH:mm time range, the teacher's name and photo, a status section chosen
 * by openCourseStatus, and a day header shown only when the row's date is set. Because rows are
 * recycled, each branch assigns every status view it touches, and the row's ll_item click is
 * forwarded to the activity's child-click listener.
 */
package com.norvador.ksx.modules.course.livecalendar;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.KsxApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveCalendarAdatper extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Row types; an item's getItemType must return one of these for addItemType to find its
     * layout.
     */
    public static final int TYPE_LEVEL_0_TOP_CALENDAR = 0;
    public static final int TYPE_LEVEL_1_LIVE = 6;

    public LiveCalendarAdatper(List<MultiItemEntity>
                                       data) {
        super(data);
        addItemType(TYPE_LEVEL_0_TOP_CALENDAR, R.layout.layout_top_calendar);
        addItemType(TYPE_LEVEL_1_LIVE, R.layout.layout_live_calendar_item);
    }
    /**
     * Holds the most recently started animation so stopAnimation can stop it; earlier ones are not
     * tracked.
     */
    private AnimationDrawable animationDrawable;
    private void startAnimation(ImageView img){
        // The ImageView's drawable must already be an AnimationDrawable or this cast throws.
        animationDrawable=(AnimationDrawable)img.getDrawable();
        animationDrawable.setOneShot(false);//如果是true表示只播放一次
        animationDrawable.start();
    }
    private void stopAnimation(){
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {

            case TYPE_LEVEL_0_TOP_CALENDAR:
                break;

            case TYPE_LEVEL_1_LIVE:
                LiveInfoWithRePlay liveInfoWithRePlay = (LiveInfoWithRePlay) item;
                helper.setText(R.id.tv_title, liveInfoWithRePlay.title);
                // Registers ll_item so taps reach the activity's onItemChildClick with this row's
                // position.
                helper.addOnClickListener(R.id.ll_item);

                TextView tv_status = helper.getView(R.id.tv_status);
                ImageView iv_calendar_icon = helper.getView(R.id.iv_calendar_icon);
                // A new formatter on every bind, using the default time zone.
                SimpleDateFormat dfd_mm = new SimpleDateFormat("HH:mm");
                // starttime and endtime are epoch seconds, so 3600 and 5400 in a UTC zone show
                // 01:00-01:30.
                String startTime = dfd_mm.format(new Date(liveInfoWithRePlay.starttime * 1000L));
                String endTime = dfd_mm.format(new Date(liveInfoWithRePlay.endtime * 1000L));
                String showTime = startTime + "-" + endTime;
                helper.setText(R.id.tv_time, showTime);


                if (!TextUtils.isEmpty(liveInfoWithRePlay.teacherName)) {
                    helper.setText(R.id.tv_teacher_name, liveInfoWithRePlay.teacherName);
                } else {
                    // Cleared when empty because a recycled view may still hold another row's
                    // name.
                    helper.setText(R.id.tv_teacher_name, "");
                }
                if (!TextUtils.isEmpty(liveInfoWithRePlay.teacherUrl)) {
                    RoundedImageView iv_teacher_name = helper.getView(R.id.iv_teacherName);
                    Glide.with(KsxApplication.getAppContext()).load(liveInfoWithRePlay.teacherUrl).dontAnimate().into(iv_teacher_name);
                } else {
                    RoundedImageView iv_teacher_name = helper.getView(R.id.iv_teacherName);
                    // Cancels any Glide load pending on the recycled view so it cannot replace the
                    // placeholder.
                    Glide.clear(iv_teacher_name);
                    iv_teacher_name.setImageResource(R.drawable.teacher_img);
                }
                // Gray is the default and only status 2 turns it white, so this reset must come
                // before the branches.
                helper.setTextColor(R.id.tv_live_status,0xFF9F9F9F);
                // Status 1 is not started, 2 is live, 3 is ended without replay and 4 is ended
                // with replay; any other value blanks the section.
                if (TextUtils.equals("1", liveInfoWithRePlay.openCourseStatus)) {
                    helper.setBackgroundColor(R.id.ll_bg_live_status, 0);
                    helper.setText(R.id.tv_status, "无回放");
                    helper.setText(R.id.tv_live_status, "未开始");
                    helper.setImageResource(R.id.iv_live_status, R.drawable.live_status_unreach);
                    iv_calendar_icon.setImageResource(R.drawable.live_icon_no_replay);
                } else if (TextUtils.equals("2", liveInfoWithRePlay.openCourseStatus)) {
                    helper.setText(R.id.tv_status, "");
                    helper.setText(R.id.tv_live_status, "直播中");
                    helper.setTextColor(R.id.tv_live_status,0xFFFFFFFF);
                    helper.setBackgroundRes(R.id.ll_bg_live_status, R.drawable.bg_calendar_item_blue_15_radius);
                    iv_calendar_icon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView img=helper.getView(R.id.iv_live_status);
                    // The animated drawable is set first because startAnimation casts whatever
                    // drawable the view holds.
                    img.setImageResource(R.drawable.live_dynamic_pic);
                    startAnimation(img);
                } else if (TextUtils.equals("3", liveInfoWithRePlay.openCourseStatus)) {
                    helper.setText(R.id.tv_status, "无回放");
                    helper.setText(R.id.tv_live_status, "已结束");
                    helper.setBackgroundColor(R.id.ll_bg_live_status, 0);
                    helper.setImageResource(R.id.iv_live_status, R.drawable.live_status_unreach);
                    iv_calendar_icon.setImageResource(R.drawable.live_icon_no_replay);
                } else if (TextUtils.equals("4", liveInfoWithRePlay.openCourseStatus)) {
                    helper.setBackgroundColor(R.id.ll_bg_live_status, 0);
                    helper.setText(R.id.tv_live_status, "已结束");
                    helper.setText(R.id.tv_status, "有回放");
                    helper.setImageResource(R.id.iv_live_status, R.drawable.live_status_unreach);
                    iv_calendar_icon.setImageResource(R.drawable.calendar_live_icon_on);
                } else {
                    helper.setImageResource(R.id.iv_live_status, R.drawable.live_status_unreach);
                    helper.setBackgroundColor(R.id.ll_bg_live_status, 0);
                    helper.setText(R.id.tv_live_status, "");
                    helper.setText(R.id.tv_status, "");
                    iv_calendar_icon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Only rows with a date, which doSetRecyclerViewData gives each day's first
                // lesson, show the day header; passing false hides it.
                if (TextUtils.isEmpty(liveInfoWithRePlay.date)) {
                    helper.setGone(R.id.tv_title_date, false);
                } else {
                    if (liveInfoWithRePlay.isToday) {
                        helper.setGone(R.id.tv_title_date, true);
                        helper.setText(R.id.tv_title_date, "今天");
                    } else {
                        helper.setGone(R.id.tv_title_date, true);
                        // Drops the year and swaps the dashes, so yyyy-MM-dd ending in 03-05
                        // becomes 03月05日.
                        helper.setText(R.id.tv_title_date, liveInfoWithRePlay.date.substring(5).replaceFirst("-", "月") + "日");
                    }
                }
                break;
        }
    }


}
