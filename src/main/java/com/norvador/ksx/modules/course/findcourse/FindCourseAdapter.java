/*
 * Binds a mixed list of course-page entities to a RecyclerView, inflating a layout per item type
 * registered in the constructor. convert dispatches on each holder's view type. Several rows only
 * register child view ids for the host's child-click listener. The banner row loads image URLs
 * into a carousel, and the my-course row shows learning progress and the next live lesson. The
 * open-course row builds a horizontal strip of cards, each of which either asks for login or marks
 * the course read and opens a live, upcoming or replay screen. setContext must be called before
 * open-course rows bind or are tapped, and addBannerListener before the banner binds.
 */
package com.norvador.ksx.modules.course.findcourse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.SuperBanner;
import com.norvador.ksx.modules.live.LiveUnnormalActivity;
import com.norvador.ksx.modules.live.LiveWithIntroActivity;
import com.norvador.ksx.modules.live.VodWithIntroActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.GlideImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FindCourseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    /**
     * Item-type constants: each is mapped to a layout in the constructor and returned by the
     * matching bean's getItemType. Types 6, 7 and 8 have layouts but no case in convert, so those
     * rows show their layout exactly as inflated.
     */
    public static final int TYPE_LEVEL_0_SEARCH = 0;// 0 做搜索使用
    public static final int TYPE_LEVEL_1_BANNER = 1;// 1 做banner使用
    public static final int TYPE_LEVEL_2_NAV = 2;// 2 做navigation 使用
    public static final int TYPE_LEVEL_3_MyCOURSE = 3;// 3 我的课程
    public static final int TYPE_LEVEL_5_OPEN_COURSE = 5; // 5 公开课
    public static final int TYPE_LEVEL_6_RECOMMAND_COURSE_TOP = 6; // 6 推荐课程上面部分
    public static final int TYPE_LEVEL_7_RECOMMAND_COURSE_ITEM = 7; // 7 推荐课程item
    public static final int TYPE_LEVEL_8_NO_NETWORK = 8; // 8 无网络

    public static final int TYPE_LEVEL_9_FREE_COURSE = 9; // 9 免费课程item
    public static final int TYPE_LEVEL_10_FREE_COURSE_TOP = 10; // 10 免费课程top

    /**
     * The banner bound most recently, kept so removeBannerListener can detach its listener.
     */
    private SuperBanner mbanner;
    /**
     * Supplied by the host and attached to the banner at each bind; null until addBannerListener
     * is called.
     */
    private com.youth.banner.listener.OnBannerListener bannerListener;
    /**
     * Context for inflation, dialogs and activity starts; null until setContext is called.
     */
    private FragmentActivity fragmentActivity;
    /**
     * The base adapter picks each row's layout by matching the item's getItemType against these
     * registrations.
     */
    public FindCourseAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0_SEARCH, R.layout.layout_find_course_search);
        addItemType(TYPE_LEVEL_1_BANNER, R.layout.layout_find_banner);
        addItemType(TYPE_LEVEL_2_NAV, R.layout.layout_new_user_banner);
        addItemType(TYPE_LEVEL_3_MyCOURSE, R.layout.layout_find_mycourse);
        addItemType(TYPE_LEVEL_5_OPEN_COURSE, R.layout.layout_find_open_course);
        addItemType(TYPE_LEVEL_6_RECOMMAND_COURSE_TOP, R.layout.layout_find_recommend_top);
        addItemType(TYPE_LEVEL_7_RECOMMAND_COURSE_ITEM, R.layout.layout_find_recommend_item);
        addItemType(TYPE_LEVEL_8_NO_NETWORK, R.layout.layout_no_net_find);
        addItemType(TYPE_LEVEL_9_FREE_COURSE, R.layout.layout_free_course);
        addItemType(TYPE_LEVEL_10_FREE_COURSE_TOP,R.layout.layout_free_course_top);
    }

    public void addBannerListener(com.youth.banner.listener.OnBannerListener bannerListener){
        this.bannerListener = bannerListener;
    }


    public void setContext(FragmentActivity fragmentActivity){
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * Returns the activity, or null before setContext; the card click handler checks this before
     * building a dialog or starting an activity.
     */
    private Context getContext(){
        return fragmentActivity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        Log.i("FindCourseAdapter", "entity is ==>"+item.toString());
        // The view type comes from the item's getItemType, so each cast below relies on type 1
        // holding a FindBannerBean, 3 a MyCourseBean, 5 an OpenCourseBeans and 9 a FreeCourseBean.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0_SEARCH:
                // Registering the id only forwards taps to the host's child-click listener; the
                // adapter does no handling of its own.
                holder.addOnClickListener(R.id.ll_search);
                break;
            case TYPE_LEVEL_1_BANNER:
                //banner
                FindBannerBean bannerData = (FindBannerBean) item;
                SuperBanner banner = holder.getView(R.id.fm_home_banner_bn);
                banner.setImageLoader(GlideImageLoader.getInstance());//设置图片加载器
                banner.setOnBannerListener(bannerListener);//设置轮播图的监听
                // Each banner bind replaces the stored reference.
                mbanner = banner;
                // With a null or empty list the banner gets its loader and listener but is not
                // started and shows no images.
                if (bannerData.banners != null && bannerData.banners.size() != 0) {
                    List<String> images = new ArrayList<>();
                    // URLs are collected in list order, so three banners give three image strings
                    // and carousel position i matches bannerData.banners.get(i).
                    for(int i = 0; i< bannerData.banners.size(); i++){
                        images.add(bannerData.banners.get(i).bannerImgUrl);
                    }
                        banner.setImages(images);//设置图片集合
                        // Each slide stays for 4000 ms.
                        banner.setDelayTime(4000);//设置轮播的时间
                        banner.setIndicatorGravity(6);//设置指示器的位置
                        banner.start();
                }
                break;
            case TYPE_LEVEL_2_NAV:
                // The navigation row forwards taps for six child ids to the host.
                holder.addOnClickListener(R.id.ll_new_user);
                holder.addOnClickListener(R.id.tv_bkzn).addOnClickListener(R.id.tv_mfst).addOnClickListener(R.id.tv_dyjx)
                        .addOnClickListener(R.id.tv_bkjy).addOnClickListener(R.id.tv_fxzl);
                break;
            case TYPE_LEVEL_3_MyCOURSE:
                MyCourseBean mcourseData = (MyCourseBean) item;

                MyCourseBeanCourse course = mcourseData.course;

                MyCourseLive live = mcourseData.live;

                ImageView mImageOpenCourse = holder.getView(R.id.iv_open_course);

                //课程
                if (course != null){
                    String title = course.title;
                    // When the title is null, no course text, progress or click ids are set and
                    // the layout keeps its inflated contents.
                    if (title != null) {
                        holder.addOnClickListener(R.id.tv_my_course_more);
                        holder.setText(R.id.tv_tile, course.title);
                        // For example, learnednum 3 and coursenum 12 put 3 and 12 into the text
                        // and set the bar to progress 3 of max 12.
                        holder.setText(R.id.tv_progress,"已学"+course.learnednum+"课时 / 共"+course.coursenum+"课时");
                        holder.setProgress(R.id.pb_learning,course.learnednum,course.coursenum);
                        // The button label depends only on whether any lesson has been learned.
                        if(course.learnednum>0) {
                            holder.setText(R.id.tv_learn_status,"继续学习");
                        }else {
                            holder.setText(R.id.tv_learn_status,"开始学习");
                        }
                        holder.addOnClickListener(R.id.ll_my_course);
                    }
                }

                //直播
                if (live != null && (live.roomResponseVo != null || live.courseLesson != null) ) {
                    // Only courseLesson is read inside this block. If roomResponseVo is set but
                    // courseLesson is null, the exception lands in this catch and the time, the
                    // title and the two holder.addOnClickListener calls are skipped.
                    try {
                        String dateStr = "MM月-dd日 HH:mm";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateStr);
                        // startTime is in seconds; multiplying by 1000L converts it to
                        // milliseconds in long arithmetic, so the product cannot overflow int. The
                        // format uses the device's default time zone.
                        holder.setText(R.id.tv_time, sdf.format(Long.valueOf(live.courseLesson.startTime*1000L)));
                        holder.setText(R.id.tv_reco_smg, live.courseLesson.title);
                        holder.addOnClickListener(R.id.ll_live);
                        holder.addOnClickListener(R.id.tv_to_live_calendar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs outside the try, so the picture still loads when the text part
                    // failed; a null model makes Glide show the default drawable.
                    Glide.with(KsxApplication.getAppContext()).load(live.courseLesson != null ? live.courseLesson.smallPicture : null).placeholder(R.drawable.img_home_default).dontAnimate().error(R.drawable.img_home_default).into(mImageOpenCourse);
                }
                break;
            case TYPE_LEVEL_5_OPEN_COURSE:
                holder.addOnClickListener(R.id.tv_find_more_open);
                OpenCourseBeans opencoursData = (OpenCourseBeans) item;
                LinearLayout linearLayout = holder.getView(R.id.ll_horizontal_container);
                // Holders are reused, so old cards are cleared first; without this, each rebind
                // would append another full set of cards.
                linearLayout.removeAllViews();
                // openCourseList must be non-null here; an empty list leaves the strip empty.
                for(int i = 0; i <  opencoursData.openCourseList.size(); i++){
                    final FindOpenCourseBean bean =  opencoursData.openCourseList.get(i);
                    // Inflating with the parent but not attaching gives correct layout params; the
                    // view is added at the end of the loop.
                    View view = fragmentActivity.getLayoutInflater().inflate(R.layout.item_open_course, linearLayout, false);
                    TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
                    TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
                    TextView tv_cash = (TextView)view.findViewById(R.id.tv_subtitle);
                    TextView tv_status = (TextView)view.findViewById(R.id.tv_zhibo);
                    ImageView iv_sanjiao = (ImageView)view.findViewById(R.id.iv_sanjiao);
                    LinearLayout ll_zhibo = (LinearLayout) view.findViewById(R.id.ll_zhibo);
                    tv_title.setText(bean.title);
                    tv_cash.setText(bean.subtitle);
                    RoundedImageView mFreeCourseimage = (RoundedImageView)view.findViewById(R.id.iv_opencourse);
                    String imageUrl = "";
                    // Picture fallback order is appPicture, largepicture, middlepicture, then
                    // smallpicture. For example, an empty appPicture with a set largepicture loads
                    // largepicture. smallpicture is used even when it is empty too.
                    if(!TextUtils.isEmpty(bean.appPicture)){
                        imageUrl = bean.appPicture;
                    }else if(!TextUtils.isEmpty(bean.largepicture)){
                        imageUrl = bean.largepicture;
                    }else if(!TextUtils.isEmpty(bean.middlepicture)){
                        imageUrl = bean.middlepicture;
                    }else {
                        imageUrl = bean.smallpicture;
                    }
                    Glide.with(KsxApplication.getAppContext()).load(imageUrl).placeholder(R.drawable.img_home_default).dontAnimate().error(R.drawable.img_home_default).into(mFreeCourseimage);


                    // Status 1 shows the formatted start time, while 2, 3 and 4 show the viewer
                    // count. Only 1, 3 and 4 set the badge text and icon, so status 2 keeps them
                    // as inflated. Any other status with ccLive start data shows a reformatted
                    // time and hides the badge.
                    if(bean.openCourseStatus == 1){

                        String dateStr = "MM月dd日 HH:mm";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateStr);
                        // Seconds are converted to milliseconds as in the my-course row, with the
                        // same default time zone.
                        tv_time.setText(sdf.format(Long.valueOf(bean.startTime*1000L)));
                        iv_sanjiao.setImageResource(R.drawable.iv_sanjiao);
                        tv_status.setText("即将开始");
                        ll_zhibo.setBackgroundResource(R.drawable.huifang_view);

                    }else if(bean.openCourseStatus == 2){
                        int room_hit_num = bean.hitNum;
                        tv_time.setText(room_hit_num+"人观看");

                    }else if(bean.openCourseStatus == 4){
                        int room_hit_num = bean.hitNum;
                        tv_time.setText(room_hit_num+"人观看");
                        iv_sanjiao.setImageResource(R.drawable.iv_sanjiao);
                        tv_status.setText("回放中");
                        ll_zhibo.setBackgroundResource(R.drawable.huifang_view);

                    }else if(bean.openCourseStatus == 3){
                        int room_hit_num = bean.hitNum;
                        tv_time.setText(room_hit_num+"人观看");
                        iv_sanjiao.setImageResource(R.drawable.iv_sanjiao);
                        tv_status.setText("已结束");
                        ll_zhibo.setBackgroundResource(R.drawable.huifang_view);

                    }else if(bean.ccLive != null && bean.ccLive.liveStartTime != null){
                        // If any step below throws, startTime keeps the value it held at that
                        // moment.
                        String startTime =bean. ccLive.liveStartTime;
                        try {
                            // Drops the first five characters, replaces every dash and space with
                            // the month and day labels, then cuts at the last colon. For example,
                            // a string shaped yyyy-MM-dd HH:mm:ss becomes MM月dd日HH:mm. A string
                            // shorter than five characters leaves the raw value, and one with no
                            // colon throws at the cut and keeps the converted text.
                            startTime = bean.ccLive.liveStartTime.substring(5)
                                    .replace("-","月").replace(" ","日");
                            int index = startTime.lastIndexOf(":");
                            startTime = startTime.substring(0, index);
                        } catch (Exception e) {
                            // 格式不符时保留已转换的部分
                        }
                        tv_time.setText(startTime);
                        ll_zhibo.setVisibility(View.GONE);
                    }

                    // Each card gets its own listener that captures its bean, so taps act on that
                    // card's course.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // A logged-out user sees a confirm dialog. Its positive button
                            // dismisses the dialog and opens the login screen through showDialog,
                            // and its negative button only dismisses.
                            if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) {  //未登录
                                if (getContext() == null) {
                                    return;
                                }
                                android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(KsxApplication.getAppContext().getString(R.string.live_login_alert));
                                builder.setPositiveButton(KsxApplication.getAppContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showDialog();
                                    }
                                });
                                builder.setNegativeButton(KsxApplication.getAppContext().getString(R.string.canncel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }else {
                                final com.norvador.ksx.model.OpenCourseBeans.OpenCourseBean courseBean = bean;
                                // The read mark is sent before the context check and before
                                // navigating, and its result is not awaited.
                                checkNum(courseBean.id);
                                if(getContext() == null){
                                    return;
                                }
                                // Only statuses 1 to 4 start an activity; any other value does
                                // nothing after the read mark.
                                switch (courseBean.openCourseStatus) {
                                    case 1: //未开始
                                        // Statuses 1 and 3 both open LiveUnnormalActivity and
                                        // differ only in the liveStatus extra; the course id is
                                        // always passed as a string.
                                        intent.setClass(getContext(), LiveUnnormalActivity.class);
                                        if(courseBean!=null){
                                            intent.putExtra("courseid",""+courseBean.id);
                                        }
                                        intent.putExtra("liveStatus", "1");
                                        // The cast to Activity holds because the context is the
                                        // FragmentActivity given to setContext.
                                        getContext().startActivity(intent);
                                        ((Activity)getContext()).overridePendingTransition(R.anim.slide_bottom_in,
                                                R.anim.slide_stable);
                                        break;
                                    case 2: //直播中
                                        intent.setClass(getContext(), LiveWithIntroActivity.class);
                                        if(courseBean == null) {
                                            intent.putExtra("liveInfo", (LiveInfo)null);
                                        } else {
                                            // Only roomResponseVo is copied into a fresh LiveInfo
                                            // for the live screen.
                                            com.norvador.ksx.model.LiveInfo liveMsg = new com.norvador.ksx.model.LiveInfo();
                                            intent.putExtra("courseid",""+courseBean.id);
                                            liveMsg.roomResponseVo = courseBean.roomResponseVo;
                                            intent.putExtra("liveInfo", liveMsg);
                                        }
                                        getContext().startActivity(intent);
                                        ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in,
                                                R.anim.slide_stable);

                                        break;
                                    case 3:// 直播结束
                                        intent.setClass(getContext(), LiveUnnormalActivity.class);
                                        if(courseBean!=null){
                                            intent.putExtra("courseid",""+courseBean.id);
                                        }
                                        intent.putExtra("liveStatus", "3");
                                        getContext().startActivity(intent);
                                        ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in,
                                                R.anim.slide_stable);

                                        break;
                                    case 4: //回放中

                                        intent.setClass(getContext(), VodWithIntroActivity.class);
                                        // The course id is added only when courseware is present;
                                        // otherwise only a null recInfo is passed.
                                        if( courseBean.liveCourseWare == null){
                                            intent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare)null);
                                        }else {
                                            intent.putExtra("recInfo", courseBean.liveCourseWare);
                                            intent.putExtra("courseid",""+courseBean.id);
                                        }
                                        getContext().startActivity(intent);
                                        ((Activity)getContext()).overridePendingTransition(R.anim.slide_bottom_in,
                                                R.anim.slide_stable);
                                        break;
                                }
                            }

                        }
                    });
                    linearLayout.addView(view);
                }
                break;
            case TYPE_LEVEL_9_FREE_COURSE:
                    FreeCourseBean fbean = (FreeCourseBean) item;
                    // Taps on the row container are forwarded to the host through the child-click
                    // listener.
                    holder.addOnClickListener(R.id.ll_item_shiting);
                    holder.setText(R.id.tv_title,fbean.title);
                    holder.setText(R.id.tv_alt,fbean.alt);

                    // hitNum is a String, so a null count is shown as 0 rather than the text null.
                    holder.setText(R.id.tv_hit,(fbean.hitNum==null ? "0" : fbean.hitNum) +"人已观看");

                    RoundedImageView mFreeCourseimage = holder.getView(R.id.iv_free_course);
                    Glide.with(KsxApplication.getAppContext()).load(fbean.middlePicture).placeholder(R.drawable.img_home_default).dontAnimate().error(R.drawable.img_home_default).into(mFreeCourseimage);
                break;
            case TYPE_LEVEL_10_FREE_COURSE_TOP:
                // Only the more link is wired; the header has no data to bind.
                holder.addOnClickListener(R.id.tv_more_shiting);
                break;
        }
    }



    /**
     * 清除轮播图的监听接口
     */
    public void removeBannerListener() {
        // If no banner has been bound yet, this does nothing and bannerListener stays set.
        // Otherwise both are cleared, so later banner binds attach a null listener.
        if (mbanner != null) {
            mbanner.setOnBannerListener(null);
            bannerListener = null;
        }
    }

    /**
     * Asks CourseManager2 to mark the course read by id. Both callbacks are empty, so success and
     * failure are ignored. It is called on each logged-in card tap.
     */
    public void checkNum(int id){
        CourseManager2.getInstance(KsxApplication.getAppContext()).markCourseRead(id, new BaseCallback() {
            @Override
            public void onReqFailed(String errMsg) {
            }

            @Override
            public void onReqSuccess() {
            }
        });
    }

    /**
     * Opens LoginNoPwdActivity; this needs setContext to have been called.
     */
    public void showDialog(){
        getContext().startActivity(new Intent(getContext(), LoginNoPwdActivity.class));

    }


}
