/*
 * Binds the mixed rows of the course screen in a RecyclerView through the quick-adapter library.
 * Each row object reports a type constant through getItemType, and the constructor maps each
 * constant to a layout. convert casts the item to the class matching that type and fills its
 * views. Child clicks are only registered here and are delivered to whatever item-child listener
 * the fragment sets. The fragment reference is kept so that the inline links in the not-logged-in
 * row can open the login dialog.
 */
package com.norvador.ksx.modules.course.mycourse;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.LearningCourseModel;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.course.MyCourseFragment;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <p>Title: 课程Adapter</p>
 */

public class MyCourseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Row types. Each bean class returns one of these, and convert casts by them, so a bean and
     * its constant must stay paired.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1_NO_NET = 1;
    public static final int TYPE_LEVEL_2 = 2;
    public static final int TYPE_LEVEL_3 = 3;
    public static final int TYPE_LEVEL_4_NOT_LOGIN = 4;
    public static final int TYPE_LEVEL_5_LEARNING_BEAN = 5;
    public static final int TYPE_LEVEL_6_LIVE = 6;
    public static final int TYPE_LEVEL_7_Banner = 7;

    /**
     * Used only by the clickable spans of the not-logged-in row. clear() drops it.
     */
    private MyCourseFragment fragment;

    public void clear() {
        this.fragment = null;
    }

    public MyCourseAdapter(List<MultiItemEntity> data, MyCourseFragment fragment) {
        super(data);
        this.fragment = fragment;
        // Registering a layout per type lets the base adapter inflate the right view for each row
        // type.
        addItemType(TYPE_LEVEL_0, R.layout.layout_course_top);
        addItemType(TYPE_LEVEL_1_NO_NET, R.layout.layout_empty_my_course);
        addItemType(TYPE_LEVEL_2, R.layout.layout_mycourse_empty2);
        addItemType(TYPE_LEVEL_3, R.layout.layout_login_no_course);
        addItemType(TYPE_LEVEL_4_NOT_LOGIN, R.layout.layout_course_not_login);
        addItemType(TYPE_LEVEL_5_LEARNING_BEAN, R.layout.course_learning_item);
        addItemType(TYPE_LEVEL_6_LIVE, R.layout.item_mycourse_live);
        addItemType(TYPE_LEVEL_7_Banner, R.layout.item_mycourse_banner);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                // This cast holds only if the items reporting TYPE_LEVEL_0 are MyCourseTopBean
                // objects.
                MyCourseTopBean bean = (MyCourseTopBean) item;
                helper.addOnClickListener(R.id.my_order);
                helper.addOnClickListener(R.id.my_download);
                helper.addOnClickListener(R.id.my_collect);
                helper.addOnClickListener(R.id.my_yhq);
                helper.addOnClickListener(R.id.tv_use_name);
                helper.addOnClickListener(R.id.iv_head);
                ImageView view = helper.getView(R.id.iv_head);
                if (!bean.isLogin) {
                    helper.setText(R.id.tv_use_name, "未登录");
                    view.setImageResource(R.drawable.head_image_my_course);
                } else {
                    helper.setText(R.id.tv_use_name, bean.userName);
                    // The placeholder image is shown while the avatar loads and also on error.
                    Glide.with(KsxApplication.getAppContext()).load(bean.headUrl).placeholder(R.drawable.head_image_my_course).dontAnimate().error(R.drawable.head_image_my_course).into(view);
                }
                // The category text is read from saved preferences with fallback defaults. A
                // non-empty subtitle is joined with a dash, so "A" and "B" give "A-B", and an
                // empty subtitle leaves the title alone.
                String title = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "一级建造师");
                String subTitle = SpUtils.getString(KsxApplication.getAppContext(), "secondTitle", "通信与广电");
                if (!TextUtils.isEmpty(subTitle)) {
                    title = title + "-" + subTitle;
                }
                // The composed category is also written back onto the row bean.
                bean.cateGory = title;
                helper.setText(R.id.tv_category, title);
                helper.addOnClickListener(R.id.tv_category);
                break;
            case TYPE_LEVEL_1_NO_NET:
                MyCourseNetErrorBean multiItemEntity = (MyCourseNetErrorBean) item;
                // The item view is forced visible each time, because recycled views may have been
                // hidden elsewhere.
                helper.itemView.setVisibility(View.VISIBLE);
                if (multiItemEntity.isNoNet) {
                    helper.setText(R.id.tv_empty_alert, R.string.no_network);
                } else {
                    helper.setText(R.id.tv_empty_alert, R.string.error_network);
                }
                helper.addOnClickListener(R.id.iv_setting);
                helper.addOnClickListener(R.id.iv_message);
                break;
            case TYPE_LEVEL_2:
                break;
            case TYPE_LEVEL_3:
                helper.addOnClickListener(R.id.tv_to_find_course);
                break;
            case TYPE_LEVEL_4_NOT_LOGIN:
                helper.addOnClickListener(R.id.tv_to_find_course);
                TextView view1 = helper.getView(R.id.tv_empty1);
                view1.setTextSize(12.0F);
                // The message comes from a string resource, and the span indexes below assume its
                // text is long enough.
                String text = KsxApplication.getAppContext().getResources().getString(R.string.unlogin_msg);
                SpannableString spanText = new SpannableString(text);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textview) {
                        //统计埋点
                        MobclickAgent.onEvent(KsxApplication.getAppContext(), "wdkcdbdbdl");
                        EventTracker.track("wdkcdbdbdl");
                        if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) {
                            fragment.showRegOrLoginDialog();
                        }
                    }
                };
                // Only characters 2 and 3 become the link, because the end index 4 is exclusive.
                spanText.setSpan(clickableSpan, 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new BackgroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_white)), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_font_gray)), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The link colour is added after the grey that covers the whole text, so it is
                // layered on top for the link characters.
                spanText.setSpan(new ForegroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_deepBlue)), 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view1.setText(spanText);
                // A ClickableSpan only receives taps when the TextView has a link movement method.
                view1.setMovementMethod(LinkMovementMethod.getInstance());

                TextView view2 = helper.getView(R.id.tv_empty2);
                String text2 = KsxApplication.getAppContext().getResources().getString(R.string.unlogin_msg2);
                SpannableString spanText2 = new SpannableString(text2);
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(View textview) {
                        //统计埋点
                        MobclickAgent.onEvent(KsxApplication.getAppContext(), "wdkcdbdbzc");
                        EventTracker.track("wdkcdbdbzc");
                        if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) {
                            fragment.showRegOrLoginDialog();
                        }
                    }
                };
                // A copy of the resource text carries the spans. Characters 8 and 9 become the
                // second link.
                SpannableString spanText3 = new SpannableString(spanText2);
                spanText3.setSpan(clickableSpan2, 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText3.setSpan(new BackgroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_white)), 0, spanText3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText3.setSpan(new ForegroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_font_gray)), 0, spanText3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanText3.setSpan(new ForegroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_deepBlue)), 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view2.setFocusable(false);
                view2.setTextSize(12.0F);
                view2.setText(spanText3);
                view2.setMovementMethod(LinkMovementMethod.getInstance());

                break;
            case TYPE_LEVEL_5_LEARNING_BEAN:
                helper.addOnClickListener(R.id.rl_course_item_main);
                LearningCourseModel.LearningCourseBean learningCourseBean = (LearningCourseModel.LearningCourseBean) item;
                try {
                    helper.setText(R.id.tv_tile, learningCourseBean.title);
                    // The progress bar uses learnCourse as the progress and totalHours as the
                    // maximum.
                    helper.setProgress(R.id.pb_learning, learningCourseBean.learnCourse, learningCourseBean.totalHours);
                    helper.setText(R.id.tv_have_learn, learningCourseBean.learnCourse + "");
                    helper.setText(R.id.tv_all_course, learningCourseBean.totalHours + "");

                    // Zero or negative progress shows the start label, and anything above zero
                    // shows the continue label.
                    if (learningCourseBean.learnCourse <= 0) {
                        helper.setText(R.id.tv_start_to_learn, "开始学习");
                    } else {
                        helper.setText(R.id.tv_start_to_learn, "继续学习");
                    }
                } catch (Exception e) {

                }
                break;
            case TYPE_LEVEL_6_LIVE:
                try {
                    LiveInfo liveInfo = (LiveInfo) item;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月-dd日 HH:mm");
                    // startTime is in seconds. Multiplying by 1000L turns it into milliseconds as
                    // a long, so a value of 60 becomes 60000.
                    helper.setText(R.id.tv_time, sdf.format(liveInfo.courseLesson.startTime * 1000L) + " 直播");
                    helper.setText(R.id.tv_reco_smg, liveInfo.courseLesson.title);
                    helper.addOnClickListener(R.id.ll_live);
                    helper.addOnClickListener(R.id.tv_to_live_calendar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_LEVEL_7_Banner:
                BannerBean bannerBean = (BannerBean) item;
                ImageView imageView = helper.getView(R.id.iv_main);
                LinearLayout layout = helper.getView(R.id.ll_main);
                Glide.with(KsxApplication.getAppContext()).load(bannerBean.imgUrl).placeholder(R.drawable.img_mycourse_adverse_playholder).dontAnimate().error(R.drawable.img_mycourse_adverse_playholder).into(imageView);
                // The jump address is stored as the view's tag, so a click handler can read it
                // from the clicked view.
                layout.setTag(bannerBean.jumpUrl);
                helper.addOnClickListener(R.id.ll_main);
                break;
            default:
                break;
        }
    }
}
