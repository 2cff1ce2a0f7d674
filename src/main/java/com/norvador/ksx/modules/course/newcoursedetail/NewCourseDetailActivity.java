/*
 * Shows one course's detail screen: a collapsing header with a blurred cover picture, learner
 * count and avatars, a strip of numbered page buttons, and a ViewPager holding one fragment per
 * lesson. onCreate binds views, reads the intent extras and then starts two loads in parallel: a
 * lesson list (one of two request methods, chosen by the "class" extra) and course info. reqCount
 * is shared between their callbacks, and the header and pages are filled only once both have
 * succeeded. A separate request fetches a group-join code image that drives a draggable floating
 * button. Share and login entry points check the stored login state and mapping id before they
 * open a web page.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.CourseDetailsBeans;
import com.norvador.ksx.model.RoomShareBeans;
import com.norvador.ksx.model.callback.ApiService;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.weixin.ImageSaver;
import com.norvador.ksx.modules.course.QuestionBank.TabAdapter;
import com.norvador.ksx.modules.live.playback.api.CourseApi;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCourseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "id" extra and passed to every course request, tracking call and fragment
     * bundle.
     */
    public String courseId;
    /**
     * Read from the "Id" extra, a key distinct from "id", and used only by the request in
     * onBagRequest.
     */
    public String newId;
    private RelativeLayout rl_weixin_question;
    public String title;
    private TextView top_title;
    private TextView tv_second_top_title;
    private TextView course_title;
    private TextView tv_learn_count;
    private LinearLayout ll_select_page;
    private ViewPager vp_course_detail;
    /**
     * Counts how many of the two parallel loads have succeeded. doGetData resets it to 0, each
     * success adds 1, and the screen is built when it reaches 2.
     */
    private int reqCount = 0;
    private TabAdapter viewPagerAdapter;
    /**
     * Backing list that the TabAdapter created in doGetIntentData is given. doShowViewPager
     * appends to it and then notifies the adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Header data copied from CourseManager2 when the course-info request succeeds.
     */
    private CourseData courseData;
    /**
     * Lessons from whichever detail request succeeded. Its indices match the fragments list and
     * the page buttons, so page i shows lesson i.
     */
    private List<CourseDetailsBeans.ListCoursesBean> listCourses;

    private AppBarLayout app_bar_layout;

    private ImageView img_picture;

    private ImageView iv_01;

    private ImageView iv_02;

    private ImageView iv_03;

    private ImageView iv_04;

    private ImageView iv_05;

    private ImageView imgBack;
    private ImageView home_course_details_share;

    /**
     * Starts true. onRequest replaces it with the server's purchase flag, but onBagRequest sends
     * whatever value it holds at call time.
     */
    private boolean buy = true;

    private View view_bg;

    private HorizontalScrollView hs_top;

    /**
     * Number labels of the page buttons in page order. onPageSelected indexes this list by page
     * position to restyle them.
     */
    private List<TextView> toBeChangeTextViews = new ArrayList<>();

    public String targetType;

    private View share_dialog;

    private RoomShareBeans roomShareBeans;

    private Dialog shareDialog;

    private ImageView iv_share;

    /**
     * Screen size in pixels, set in doFindView and used to limit how far the floating group button
     * can be dragged.
     */
    private float screenHeight;

    private float screenWidth;

    /**
     * Touch position within the floating button at ACTION_DOWN. Vertical drag distance is measured
     * from it on each move.
     */
    float downx = 0.0F;

    float downy = 0.0F;

    /**
     * Screen-relative touch positions. Down and up Y are compared to decide whether a gesture
     * counts as a tap.
     */
    private float rawDownx;

    private float rawDowny;

    private float rawUpx;

    private float rawUpy;

    /**
     * Set on each ACTION_UP, and on small moves, when the finger moved 8 dp or less vertically.
     * The button's click handler opens the dialog only while it is true and clears it afterwards.
     */
    private boolean isClick;

    /**
     * URL of the group code image. It stays null until getWeiXinData parses one, and while null
     * the floating button is hidden.
     */
    private String codeUrl;

    private String codeName;

    ImageView iv_code;

    /**
     * True when targetType is "classroom". It is set in doGetData before any lesson fragments are
     * built, so every bundle carries the current value.
     */
    private boolean isSingleClass;

    /**
     * Makes the CourseApi.delete call in onRequest happen at most once per activity instance, even
     * if the request succeeds again.
     */
    private boolean isFlag;

    /**
     * Every callback dismisses shareDialog. share() is only reached from that dialog's
     * buttons, so popShare has created it by then.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            closeLoadingDialog();
            ToastUtils2.showShortToast("分享成功");
            shareDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable exception) {
            closeLoadingDialog();
            shareDialog.dismiss();
            String string = exception.getMessage();
            if (!TextUtils.isEmpty(string)) {
                String[] parts = string.split(" ");//分享错误<错误码>：<错误信息>
                if (parts.length > 1) {
                    String[] codeParts = parts[1].split("\\：");
                    if (codeParts.length > 1) {
                        ToastUtils2.showShortToast(codeParts[1]);
                    }
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            closeLoadingDialog();
            ToastUtils2.showShortToast("分享取消");
            shareDialog.dismiss();
        }
    };
    /**
     * Storage write permission checked before saving the code image. Index 0 is read in
     * showWxDialog.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The two loads can finish in either order, and only the second success passes this check. If
     * either request fails, the count stays below 2 and neither the header nor the pages are
     * filled.
     */
    private void doCheckReqCount() {
        if (reqCount == 2) {
            doSetTopData(courseData);
            doShowViewPager(listCourses);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout space when there is no code URL.
     */
    private void doCheckShowWeiChat() {
        if (codeUrl != null) {
            rl_weixin_question.setVisibility(View.VISIBLE);
        } else {
            rl_weixin_question.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run before doInitEffect and doGetIntentData, because both use views bound here.
     */
    private void doFindView() {
        hs_top = (HorizontalScrollView) findViewById(R.id.hs_top);
        top_title = (TextView) findViewById(R.id.top_title);
        tv_learn_count = (TextView) findViewById(R.id.tv_learn_count);
        rl_weixin_question = (RelativeLayout) findViewById(R.id.rl_weixin_question);
        tv_second_top_title = (TextView) findViewById(R.id.tv_second_top_title);
        iv_01 = (ImageView) findViewById(R.id.iv_01);
        iv_02 = (ImageView) findViewById(R.id.iv_02);
        iv_03 = (ImageView) findViewById(R.id.iv_03);
        iv_04 = (ImageView) findViewById(R.id.iv_04);
        iv_05 = (ImageView) findViewById(R.id.iv_05);
        view_bg = findViewById(R.id.view_bg);
        course_title = (TextView) findViewById(R.id.course_title);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        ll_select_page = (LinearLayout) findViewById(R.id.ll_select_page);
        img_picture = (ImageView) findViewById(R.id.img_picture);
        vp_course_detail = (ViewPager) findViewById(R.id.vp_course_detail);
        home_course_details_share = (ImageView) findViewById(R.id.home_course_details_share);
        imgBack = (ImageView) findViewById(R.id.img_back);
        home_course_details_share.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        vp_course_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (listCourses != null && listCourses.size() > position) {
                    tv_second_top_title.setText(listCourses.get(position).getTitle());
                }
                // Exactly one label is highlighted, with the selected background and white text,
                // and every other label gets a clear background and grey text.
                for (int i = 0; i < toBeChangeTextViews.size(); i++) {
                    if (i == position) {
                        toBeChangeTextViews.get(i).setBackgroundResource(R.drawable.course_detail_rb_bg);
                        toBeChangeTextViews.get(i).setTextColor(0xffffffff);
                    } else {
                        toBeChangeTextViews.get(i).setBackgroundColor(0);
                        toBeChangeTextViews.get(i).setTextColor(0xff646464);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Captured once here, and used by the drag limits below.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        rl_weixin_question.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false in every branch that reaches the end, so the view's own click
                // handling still runs; only a move of more than 8 dp is consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downx = event.getX();
                        downy = event.getY();
                        rawDownx = event.getRawX();
                        rawDowny = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distance moved since the down event, in the view's own coordinates.
                        float y = event.getY() - downy;
                        // Translation is kept between -height + 1 dp and height2 - 1 dp. For
                        // example, on a 1920 px tall screen at density 3, height is 1200 px and
                        // height2 is 1920 - 1452 = 468 px, so the range is -1197 to 465 px.
                        float height = ScreenUtil.dp2px(KsxApplication.getInstance(), 400);
                        float height2 = screenHeight - ScreenUtil.dp2px(KsxApplication.getInstance(), 484);
                        float buttom = height + rl_weixin_question.getTranslationY() + y;//view距离最低点还有的距离
                        float top = height2 - rl_weixin_question.getTranslationY() - y;//view距离最高点还有的距离
                        // When the new translation would pass either limit, it is pinned 1 dp
                        // inside that limit instead of adding y. The top branch wins if both
                        // conditions hold.
                        if (buttom <= 0 && top > 0) {
                            rl_weixin_question.setTranslationY(-height + ScreenUtil.dp2px(KsxApplication.getInstance(), 1));
                        } else if (top <= 0) {
                            rl_weixin_question.setTranslationY(height2 - ScreenUtil.dp2px(KsxApplication.getInstance(), 1));
                        } else {
                            rl_weixin_question.setTranslationY(rl_weixin_question.getTranslationY() + y);
                        }
                        if (Math.abs(y) > ScreenUtil.dp2px(KsxApplication.getInstance(), 8)) {
                            return true;
                        }
                        // small moves fall through and update the click state
                    case MotionEvent.ACTION_UP:
                        // Reached both on a real ACTION_UP and by fall-through from small moves,
                        // so isClick reflects the latest position.
                        rawUpx = event.getRawX();
                        rawUpy = event.getRawY();
                        float rawUpy1 = Math.abs(rawUpy - rawDowny);
                        // Converted to dp so the 8 dp tap threshold does not depend on screen
                        // density.
                        rawUpy1 = ScreenUtil.pxToDp(KsxApplication.getInstance(), rawUpy1);
                        if (rawUpy1 > 8) {
                            isClick = false;
                        } else {
                            isClick = true;
                        }
                        break;
                }
                return false;
            }
        });
        rl_weixin_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The touch listener sets isClick before this runs, so a drag that ends on the
                // button does not open the dialog.
                if (isClick) {
                    showWxDialog();
                }
                isClick = false;
            }
        });
    }


    /**
     * The second of the two parallel loads. It succeeds only through CourseManager2's shared
     * courseData field, which is read back inside the callback.
     */
    private void doGetCourseInfo() {
        CourseManager2.getInstance(KsxApplication.getInstance()).loadCourseData(courseId, targetType, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                courseData = CourseManager2.getInstance(KsxApplication.getInstance()).courseData;
                reqCount++;
                doCheckReqCount();
            }

            @Override
            public void onReqFailed(String error) {
            }
        });
    }

    private void doGetData() {
        // Reset before starting both requests, so the two successes of this round are counted from
        // zero.
        reqCount = 0;
        // "classroom" courses load through onRequest, which also updates buy; anything else,
        // including a null type, uses onBagRequest.
        if ("classroom".equals(targetType)) {
            isSingleClass = true;
            onRequest();
        } else {
            isSingleClass = false;
            onBagRequest();
        }
        doGetCourseInfo();
    }

    /**
     * Intent keys "id" and "Id" are different extras. The adapter is attached here, before any
     * data arrives, so doShowViewPager only has to fill the shared list and notify.
     */
    private void doGetIntentData() {
        courseId = getIntent().getStringExtra("id");
        newId = getIntent().getStringExtra("Id");
        title = getIntent().getStringExtra("title");
        targetType = getIntent().getStringExtra("class");
        viewPagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        vp_course_detail.setAdapter(viewPagerAdapter);
    }

    private void doInitEffect() {
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Offsets within 2 px of zero count as fully expanded: the title is hidden, the
            // background is transparent and the light icons are shown.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("appbarsp   verticalOffset is"+verticalOffset);
                LogUtil.d("appbarsp   getTotalScrollRange is"+appBarLayout.getTotalScrollRange());
                if(Math.abs(verticalOffset) <= 2){
                    top_title.setVisibility(View.INVISIBLE);
                    view_bg.setAlpha(0);
                    imgBack.setImageResource(R.drawable.back_arrow_home_detail);
                    home_course_details_share.setImageResource(R.drawable.share_white);
                } else{
                    // Fraction collapsed, from 0 to 1. The background alpha adds 0.5 and is capped
                    // at 1, so with a scroll range of 600 an offset of -150 gives 0.25 and alpha
                    // 0.75, and any offset from -300 on gives alpha 1.
                    float range =(Math.abs(verticalOffset)+0f)/(appBarLayout.getTotalScrollRange()+ 0.0f);
                    imgBack.setImageResource(R.drawable.arrow_white_home_course);
                    home_course_details_share.setImageResource(R.drawable.icon_share);
                    view_bg.setAlpha(range+0.5f>1?1:range+0.5f);
                    top_title.setVisibility(View.VISIBLE);
                    LogUtil.d("range is"+range);
                }
            }
        });
    }

    /**
     * Nothing happens until courseData has a large picture. The share thumbnail later reuses the
     * blurred bitmap placed in img_picture.
     */
    private void doLoadTopBlurImage() {
        if (courseData == null || courseData.largepicture == null) {
            return;
        }
        com.bumptech.glide.Glide.with(getApplicationContext()).load(courseData.largepicture).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // The picture is blurred before display, and only the blurred bitmap is kept in
                // the view.
                Bitmap overlay = BlurBitmap.blur(KsxApplication.getInstance(), resource);
                img_picture.setImageBitmap(overlay);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }

    /**
     * Called only from doCheckReqCount once both loads are in, so data is courseData.
     */
    private void doSetTopData(CourseData data) {
        doLoadTopBlurImage();
        course_title.setText(data.title);
        top_title.setText(data.title);//标题栏上方
        tv_learn_count.setText(data.buycount + "人已加入学习");
        // Only the first five avatar URLs are shown, one per fixed ImageView; any further entries
        // are skipped.
        for (int i = 0; i < data.smallAvatar.size(); i++) {
            if (i == 0) {
                com.bumptech.glide.Glide.with(KsxApplication.getInstance()).load(data.smallAvatar.get(i)).placeholder(
                        R.drawable.icon_course_detail_small_default).into(iv_01);
            } else if (i == 1) {
                com.bumptech.glide.Glide.with(KsxApplication.getInstance()).load(data.smallAvatar.get(i)).placeholder(
                        R.drawable.icon_course_detail_small_default).into(iv_02);
            } else if (i == 2) {
                com.bumptech.glide.Glide.with(KsxApplication.getInstance()).load(data.smallAvatar.get(i)).placeholder(
                        R.drawable.icon_course_detail_small_default).into(iv_03);
            } else if (i == 3) {
                com.bumptech.glide.Glide.with(KsxApplication.getInstance()).load(data.smallAvatar.get(i)).placeholder(
                        R.drawable.icon_course_detail_small_default).into(iv_04);
            } else if (i == 4) {
                com.bumptech.glide.Glide.with(KsxApplication.getInstance()).load(data.smallAvatar.get(i)).placeholder(
                        R.drawable.icon_course_detail_small_default).into(iv_05);
            }
        }
    }

    /**
     * Appends buttons and fragments without clearing either list, so it must run once per screen.
     * Every entry gets a numbered button and a page. Types other than "normal", "live" and
     * "testpaper" get an empty page.
     */
    private void doShowViewPager(List<CourseDetailsBeans.ListCoursesBean> list) {
        if (list != null && list.size() > 0) {
            CourseDetailsBeans.ListCoursesBean listCoursesBean = list.get(0);
            tv_second_top_title.setText(listCoursesBean.getTitle());
        }
        // The null check is part of the loop condition, so a null list adds no buttons or pages
        // but still notifies the adapter.
        for (int i = 0; list != null && i < list.size(); i++) {
            View radioButton = getLayoutInflater().inflate(R.layout.item_course_detail_radiobutton, ll_select_page, false);
            // The index tag is what onClick reads to switch pages when a number is tapped.
            radioButton.setTag(i);
            radioButton.setOnClickListener(this);
            TextView tv_top = (TextView) radioButton.findViewById(R.id.tv_top);
            // Page 0 starts highlighted, which matches the ViewPager's initial item before any
            // onPageSelected call.
            if (i == 0) {
                tv_top.setTextColor(0xffffffff);
                tv_top.setBackgroundResource(R.drawable.course_detail_rb_bg);
            }
            tv_top.setText("" + (i + 1));
            ll_select_page.addView(radioButton);
            toBeChangeTextViews.add(tv_top);
            CourseDetailsBeans.ListCoursesBean listCoursesBean = list.get(i);
            String picture;
            // Picks the largest non-empty picture: large, then middle, then small, which may
            // itself be empty.
            if (!TextUtils.isEmpty(list.get(i).getLargePicture())) {
                picture = list.get(i).getLargePicture();
            } else if (!TextUtils.isEmpty(list.get(i).getMiddlePicture())) {
                picture = list.get(i).getMiddlePicture();
            } else {
                picture = list.get(i).getSmallPicture();
            }
            // Each fragment type reads different keys: the normal page gets the whole lesson as
            // "data" plus "pic" and "position", while the live and paper pages get "Id", "title",
            // "isBuy" and their own picture key.
            if ("normal".equals(listCoursesBean.getType())) {
                CourseDetailBottomFragment courseDetailBottomFragment = new CourseDetailBottomFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", list.get(i));
                bundle.putString("pic", picture);
                bundle.putString("courseId", courseId);
                bundle.putString("targetType", targetType);
                bundle.putString("id", "" + listCoursesBean.getId());
                bundle.putString("position", "" + i);
                bundle.putString("about", list.get(i).about);
                bundle.putBoolean("isSingleClass", isSingleClass);
                courseDetailBottomFragment.setArguments(bundle);
                fragments.add(courseDetailBottomFragment);
            } else if ("live".equals(listCoursesBean.getType())) {
                LiveDetailBottomFragment liveDetailBottomFragment = new LiveDetailBottomFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Id", "" + list.get(i).getId());
                bundle.putString("courseId", courseId);
                bundle.putString("about", list.get(i).about);
                bundle.putString("targetType", targetType);
                bundle.putBoolean("isBuy", buy);
                bundle.putString("title", list.get(i).getTitle());
                bundle.putString("picture", picture);
                liveDetailBottomFragment.setArguments(bundle);
                fragments.add(liveDetailBottomFragment);
            } else if ("testpaper".equals(listCoursesBean.getType())) {
                PaperBottomFragment paperBottomFragment = new PaperBottomFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Id", "" + list.get(i).getId());
                bundle.putString("courseId", courseId);
                bundle.putString("about", list.get(i).about);
                bundle.putString("targetType", targetType);
                bundle.putBoolean("isBuy", buy);
                bundle.putString("title", list.get(i).getTitle());
                bundle.putString("pic", picture);
                paperBottomFragment.setArguments(bundle);
                fragments.add(paperBottomFragment);
            } else {
                fragments.add(new Fragment());
            }
        }
        viewPagerAdapter.notifyDataSetChanged();
    }



    /**
     * Parses data.codeUrl and data.name from the response. A JSON error leaves whatever the fields
     * already held, so codeUrl can be set while codeName is not.
     */
    private void getWeiXinData(boolean isShow) {
        ApiService.getInstance().joinGroupByScan(courseId, targetType, new ResponseCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtil.d("result is" + result);
                try {
                    codeUrl = new JSONObject(result).getJSONObject("data").getString("codeUrl");
                    codeName = new JSONObject(result).getJSONObject("data").getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a non-empty URL reaches showCode; otherwise the button keeps its current
                // visibility.
                if (!TextUtils.isEmpty(codeUrl)) {
                    showCode(codeUrl);
                }
                if (!TextUtils.isEmpty(codeUrl) && isShow) {
                }
            }

            @Override
            public void onReqFailed(String error) {
            }
        });
    }

    /**
     * Used for non-classroom courses. It sends the current buy value and newId, and only fills
     * listCourses without changing buy.
     */
    private void onBagRequest() {
        CourseManager2.getInstance(KsxApplication.getAppContext()).loadCourseDetailsWithFlag(courseId, buy, newId, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                CourseDetailsBeans courseDetails = CourseManager2.getInstance(KsxApplication.getAppContext()).getCourseDetails();
                listCourses = courseDetails.getListCourses();
                reqCount++;
                doCheckReqCount();
            }

            @Override
            public void onReqFailed(String error) {
            }
        });
    }

    /**
     * Sends the first id for classroom courses and the second for all others, to both the
     * analytics agent and EventTracker.
     */
    private void onEvent(String s, String s2) {
        if ("classroom".equals(targetType)) {
            MobclickAgent.onEvent(this, s);
            EventTracker.track(s);
        } else {
            MobclickAgent.onEvent(this, s2);
            EventTracker.track(s2);
        }
    }

    private void onRequest() {
        CourseManager2.getInstance(KsxApplication.getInstance()).loadCourseDetails(targetType, courseId, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                CourseDetailsBeans courseDetails = CourseManager2.getInstance(KsxApplication.getInstance()).getCourseDetails();
                // The purchase flag from this response also flows into the live and paper fragment
                // bundles built later.
                buy = courseDetails.isIsbuy();
                // The first successful response with buy true calls CourseApi.delete for this
                // course; isFlag stops later successes from repeating it.
                if (buy && !isFlag) {
                    CourseApi.delete(courseId);
                    isFlag = true;
                }
                listCourses = courseDetails.getListCourses();
                reqCount++;
                doCheckReqCount();
            }

            @Override
            public void onReqFailed(String error) {
            }
        });
    }

    /**
     * Builds the dialog and wires its listeners only on the first call; later calls reuse the
     * cached dialog and just show it.
     */
    private void popShare() {
        if (share_dialog == null) {
            share_dialog = LayoutInflater.from(this).inflate(R.layout.pop_share_award, null);
        }
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.CenterDialog);
            shareDialog.setContentView(share_dialog);
            // Width is set after setContentView, which is where the content view gets layout
            // params to edit.
            ViewGroup.LayoutParams params = share_dialog.getLayoutParams();
            //让dialog的宽度充满整个屏幕
            params.width = getResources().getDisplayMetrics().widthPixels;
            share_dialog.setLayoutParams(params);
            Window window = shareDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // Touching outside does not close the dialog; it closes through the cancel icon, a
            // share callback or the text links.
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
            LinearLayout wechatLayout = (LinearLayout) share_dialog.findViewById(R.id.ll_wechat);
            LinearLayout pengyouLayout = (LinearLayout) share_dialog.findViewById(R.id.ll_pengyou);
            LinearLayout qqLayout = (LinearLayout) share_dialog.findViewById(R.id.ll_qq);
            LinearLayout sinaLayout = (LinearLayout) share_dialog.findViewById(R.id.ll_sina);
            ImageView iv_share = (ImageView) share_dialog.findViewById(R.id.iv_canncel);
            TextView tv_line1 = (TextView) share_dialog.findViewById(R.id.tv_share_award_line1);
            TextView tv_line2 = (TextView) share_dialog.findViewById(R.id.tv_share_award_line2);
            View tv_line_in = share_dialog.findViewById(R.id.tv_share_award_line_in);
            View.OnClickListener goptionalClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onEvent("dkxqfxyl","qkxqfxyl");
                    if (LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
                        String mappingId = SpUtils.getString(NewCourseDetailActivity.this, "mappingid", "");
                        if (TextUtils.isEmpty(mappingId)) {
                            SpUtils.putString(KsxApplication.getAppContext(), "token", "");
                            showDialog();
                        } else {
                            String url = "https://user.courses.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + mappingId;
                            LogUtil.i("URL=" + url);
                            Intent i = new Intent(NewCourseDetailActivity.this, H5Activity.class);
                            i.putExtra("url", url);
                            startActivity(i);
                        }
                    } else {
                        showDialog();
                    }
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            };
            tv_line1.setOnClickListener(goptionalClickListener);
            tv_line2.setOnClickListener(goptionalClickListener);
            tv_line_in.setOnClickListener(goptionalClickListener);

            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
            // Each platform button logs its own event pair and then shares through the common
            // share method and listener.
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent("dkxqwx","qkxqwx");
                    share(SHARE_MEDIA.WEIXIN);
                }
            });
            pengyouLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent("dkxqpyq","qkxqpyq");
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
            qqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent("dkxqqq","qkxqqq");
                    share(SHARE_MEDIA.QQ);
                }
            });
            sinaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent("dkxqxlwb","qkxqxlwb");
                    share(SHARE_MEDIA.SINA);
                }
            });
        }
        shareDialog.show();
    }

    /**
     * Reads the view's drawing cache, which showWxDialog enabled on iv_code when it built the
     * dialog.
     */
    private void saveCode(ImageView iv) {
        ImageSaver.saveBitmap(iv.getDrawingCache(), "ksxcode", this);
        ToastUtils2.showShortToast("保存图片成功，请到相册查看");
    }

    /**
     * Builds a web card from roomShareBeans, setting the title and description only when they are
     * non-empty.
     */
    private void share(SHARE_MEDIA share_media) {
        UMWeb umWeb = new UMWeb(roomShareBeans.getUrl());
        if (roomShareBeans.getTitle() != null && !TextUtils.isEmpty(roomShareBeans.getTitle())) {
            umWeb.setTitle(roomShareBeans.getTitle());
        }
        if (roomShareBeans.getContent() != null && !TextUtils.isEmpty(roomShareBeans.getContent())) {
            umWeb.setDescription(roomShareBeans.getContent());
        }
        Bitmap bitmap;
        // The thumbnail comes from the header bitmap, whether Glide or a plain BitmapDrawable put
        // it there, and falls back to the app logo when the header holds anything else.
        if (this.img_picture.getDrawable() instanceof GlideBitmapDrawable) {
            GlideBitmapDrawable d = (GlideBitmapDrawable) img_picture.getDrawable();
            bitmap = d.getBitmap();
        } else if (this.img_picture.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) img_picture.getDrawable();
            bitmap = d.getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        }
        umWeb.setThumb(new UMImage(getApplicationContext(), bitmap));
        // The result comes back through listener, which closes the loading indicator and the share
        // dialog.
        new ShareAction(this).withMedia(umWeb).setCallback(listener).setPlatform(share_media).share();
    }

    private void showCode(final String codeUrl) {
        // Network callbacks may arrive off the main thread, and view visibility must be changed on
        // it; runOnUiThread runs at once if already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doCheckShowWeiChat();
            }
        });
    }

    /**
     * Builds a new dialog on each tap and points the iv_code field at the new image view, so
     * saveCode always reads the one currently shown.
     */
    private void showWxDialog() {
        EventTracker.track("ssdy");
        View view1 = getLayoutInflater().inflate(R.layout.layout_weixin_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.dialog__full);
        iv_code = (ImageView) view1.findViewById(R.id.iv_code);
        iv_code.setDrawingCacheEnabled(true);
        TextView tv_how_to_join_group = (TextView) view1.findViewById(R.id.tv_how_to_join_group);
        TextView tv_dialog_title = (TextView) view1.findViewById(R.id.tv_dialog_title);
        ImageView iv_close = (ImageView) view1.findViewById(R.id.iv_close);
        TextView tv_save_image = (TextView) view1.findViewById(R.id.tv_save_image);
        tv_how_to_join_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCourseDetailActivity.this, H5Activity.class);
                intent.putExtra("url", "http://www.courses.example/special/activity/addition/");
                intent.putExtra("showTitle", false);
                startActivity(intent);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_save_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23. Below that, or once granted, the
                // image is saved at once; otherwise permission is requested with code 321 and
                // nothing is saved in this click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int i = android.support.v4.content.ContextCompat.checkSelfPermission(NewCourseDetailActivity.this, permissions[0]);
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        // 如果没有授予该权限，就去提示用户请求
                        android.support.v4.app.ActivityCompat.requestPermissions(NewCourseDetailActivity.this, permissions, 321);
                    } else {
                        saveCode(iv_code);
                    }
                } else {
                    saveCode(iv_code);
                }
            }
        });
        // The title is set only when the server sent a name; otherwise the layout's default text
        // stays.
        if (codeName != null) {
            tv_dialog_title.setText(codeName);
        }
        com.bumptech.glide.Glide.with(KsxApplication.getAppContext())
                .load(codeUrl).dontAnimate().into(iv_code);
        dialog.setContentView(view1);
        dialog.show();
    }

    /**
     * Invoked by the permission library when request code 200 is granted, and opens the share
     * dialog.
     */
    @PermissionSuccess(requestCode = 200)
    public void doShared() {
        popShare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            // Logs the tap, then sends logged-out users to login. A logged-in user without a
            // mapping id is logged out and told to log in again; otherwise the share page opens,
            // with the token attached only when one is stored.
            case R.id.home_course_details_share:
                MobclickAgent.onEvent(KsxApplication.getInstance(), "fxylk");
                EventTracker.track("fxylk");
                if (!LoginManager.getInstance(KsxApplication.getInstance()).isLoggedIn()) {
                    showDialog();
                    break;
                }



                String mappingId = SpUtils.getString(KsxApplication.getInstance(), "mappingid", "");
                String token = SpUtils.getString(KsxApplication.getInstance(), "token", "");
                if (TextUtils.isEmpty(mappingId)) {
                    onLogout();
                    ToastUtils2.showLongToast("登录失效，请重新登录");
                } else {
                    String url = "https://user.courses.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + mappingId;
                    LogUtil.i("URL=" + url);
                    Intent i = new Intent(this, H5Activity.class);
                    i.putExtra("url", url);
                    if (!TextUtils.isEmpty(token)) {
                        i.putExtra("token", token);
                    }
                    startActivity(i);
                }
                break;
            case R.id.ll_sub:
                // Reads the integer tag that doShowViewPager put on each page button; the page
                // change then fires onPageSelected to update the highlight.
                int tag = (int) v.getTag();
                vp_course_detail.setCurrentItem(tag);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views are bound before listeners and the adapter are attached, and intent
     * extras are read before doGetData and getWeiXinData use courseId and targetType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_detail);
        StatusBarUtils.setTranslucent(this);
        doFindView();
        doInitEffect();
        doGetIntentData();
        doGetData();
        getWeiXinData(true);
    }

    /**
     * Opens the no-password login screen with request code 1; the result is handled outside this
     * class's shown methods.
     */
    public void showDialog(){
        Intent intent = new Intent(mActivity, LoginNoPwdActivity.class);
        startActivityForResult(intent,1);
    }
}
