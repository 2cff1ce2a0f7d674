/*
 * Builds and drives a course-discovery screen: a rotating banner, a featured open-course card, a
 * recommended-course list and four navigation links, all loaded for the major chosen in shared
 * preferences. Four request methods (banners, nav links, open course, recommendations) each call
 * closeProgressDialog from their callbacks; that method counts them down through requestList and,
 * on the last one, stops the refresher, closes the host's loading dialog and decides whether to
 * show the offline panel. The first screen build reads the major before fetching anything, while
 * onStart reloads when a new major was picked and, when the inherited isShow flag is set, fetches
 * banners, open course and recommendations. Shared state such as singleOpenCourse,
 * recoCourseBeans, banners and navMap is written by those callbacks and read later by the click
 * handlers.
 */
package com.norvador.ksx.modules.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.g;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseDataManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.OpenCourseBeans;
import com.norvador.ksx.model.RecoCourseBeans;
import com.norvador.ksx.model.SharePopupBeans;
import com.norvador.ksx.model.SingleOpenCourse;
import com.norvador.ksx.model.TeacherhomeBan;
import com.norvador.ksx.model.callback.RequestCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.comp.DividerItemDecoration;
import com.norvador.ksx.modules.comp.ObservableScrollView;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.comp.HomePopupDialog;
import com.norvador.ksx.modules.comp.dialog.LoginRegistDialog;
import com.norvador.ksx.modules.course.adapter.CourseRecItemAdapter;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.homePage.SearchActivity;
import com.norvador.ksx.modules.live.LiveUnnormalActivity;
import com.norvador.ksx.modules.live.LiveWithIntroActivity;
import com.norvador.ksx.modules.live.VodWithIntroActivity;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.modules.login.LoginActivity;
import com.norvador.ksx.modules.login.RegistActivity;
import com.norvador.ksx.utils.DateUtils;
import com.norvador.ksx.utils.DensityUtil;
import com.norvador.ksx.utils.EventLogger;
import com.norvador.ksx.utils.GlideImageLoader;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SharedPrefUtils;
import com.norvador.ksx.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FindCourseFragmentBack extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FindCourseFragment";
    private View root;
    private Banner banner;
    private LinearLayout ll_freeCourses_container;
    private TextView kehoudayi, meiriyice, zuixindongtai, xianshiyouhui;
    private ImageView iv_logo;
    private ObservableScrollView scrollView;
    private RelativeLayout rl_titlebar;
    private ImageView iv_bg;
    private TextView tv_search, tv_rec_more, tv_freecoure_more, tv_major;
    private ImageView iv_search_flag;

    /**
     * Fallback major title and id, used by updateSelectMajor when preferences hold no saved major;
     * the id is stored as its string form, so "68" is what later reaches Integer.parseInt.
     */
    private final String DEFAULT_MAJOR = "一级建造师";
    private final int DEFAULT_MAJOR_ID = 68;
    /**
     * Request code passed to MajorSelectionActivity; onActivityResult matches only this code and
     * does not check the result code.
     */
    private final int REQ_SELECT_MAJOR = 100;

    /**
     * Set when the major picker returns or the host calls setMajorChangedFlag; onStart consumes it
     * and clears it again.
     */
    private boolean isReqMajor;
    private RecyclerView rec_course_rv;
    private CourseRecItemAdapter courseRecItemAdapter;

    /**
     * Backing list handed to the adapter, so it must be changed in place (clear then addAll) and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<RecoCourseBeans.RecoCourseBean> recordData;
    /**
     * Countdown of outstanding requests: only its size matters, the stored values are never read.
     * It is filled with four entries before a load and shrunk by closeProgressDialog.
     */
    private List<Integer> requestList;

    private RecoCourseBeans recoCourseBeans;

    private RelativeLayout.LayoutParams initParams_major;
    private RelativeLayout.LayoutParams initParams_search;
    /**
     * Tracks the toolbar's current style so the scroll listener switches style only when crossing
     * the threshold instead of on every scroll event.
     */
    private boolean isExpand = true;
    /**
     * 新增模块
     */
    private RelativeLayout rl_reccoure;
    private View ll_open_coure_line;
    private RelativeLayout rl_opencourse_title_container;
    private ImageView iv_opensource_intro;
    private TextView tv_opencourse_title, tv_opencourse_date, tv_opencourse_learn_num, tv_opencourse_live;
    private ImageView iv_opencourse_live_flag;
    private SingleOpenCourse singleOpenCourse;//公开课
    private RelativeLayout rl_emptynet_container;//网络断开容器
    private TextView tv_empty_alert;//网络断开容器提示
    private ImageView iv_empty_img;

    /**
     * Cached from the live-flag ImageView the first time the live animation is shown and reused
     * afterwards.
     */
    private AnimationDrawable animationDrawable;
    private List<TeacherhomeBan.Banners> banners;
    private String calendar;
    private HomePopupDialog homePageDialog;
    private SwipeRefreshLayout refresher;
    private String categoryId;
    private String majorTitle;

    /**
     * Banner refresh period in milliseconds: 10 * 60 * 1000 = 600000, i.e. ten minutes.
     */
    private int WAIT_TIME = 10 * 60 * 1000;

    /**
     * Self-rescheduling banner poller: each message 0 fetches banners and posts the next message 0
     * after WAIT_TIME, so the loop runs until onPause removes pending messages.
     */
    Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getReqBanner();
                    // Rescheduling inside the handler is what keeps the refresh going; onStart
                    // kicks it off with an immediate message.
                    bannerHandler.sendEmptyMessageDelayed(0, WAIT_TIME);
                    break;
            }
        }
    };
    static String GROWINGIONAME = "com/norvador/ksx/modules/course/FindCourseFragmentBack";
    /**
     * Set by any failed request during a load; read and reset once by closeProgressDialog when the
     * countdown finishes.
     */
    private boolean isHasFailed = false;
    /**
     * Last error text from a failed request; showNoNet compares it to pick the server-failure or
     * no-network image.
     */
    private String errorMsg = null;
    /**
     * Navigation label to URL map from the nav request; stays null until that request succeeds,
     * which toNavWebPage treats as not yet available.
     */
    private Map<String, String> navMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built and loaded only once; later calls reuse the same root, so
        // initialisation and the first data load do not repeat on each view recreation.
        if (null == root) {
            root = inflater.inflate(R.layout.fragment_find_course, null, false);
            initView();
            // Must run before initData because the later course requests parse categoryId, which
            // updateSelectMajor sets.
            updateSelectMajor();
            initData();
            initListener();
        }

        // A view can only have one parent; if the cached root is still attached to an earlier
        // container, returning it without detaching would make the fragment manager fail when
        // adding it again.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (null != parent) {
            parent.removeView(root);
        }

        return root;
    }

    /**
     * Looks up every child view once from the cached root and wires the recommendation list to its
     * adapter; later methods assume these fields are non-null.
     */
    private void initView() {
        refresher = (SwipeRefreshLayout) root.findViewById(R.id.refresher);
        // Moves the refresh spinner's resting position down by 114 dp converted to pixels, so it
        // appears below the title bar area.
        refresher.setProgressViewEndTarget(false, DensityUtil.dip2px(KsxApplication.getAppContext(), 114));
        banner = (Banner) root.findViewById(R.id.fm_home_banner_bn);
        iv_logo = (ImageView) root.findViewById(R.id.iv_logo);

        scrollView = (ObservableScrollView) root.findViewById(R.id.scrollView);
        rl_titlebar = (RelativeLayout) root.findViewById(R.id.rl_titlebar);
        iv_bg = (ImageView) root.findViewById(R.id.iv_bg);
        tv_search = (TextView) root.findViewById(R.id.tv_search);
        iv_search_flag = (ImageView) root.findViewById(R.id.iv_search_flag);
        tv_major = (TextView) root.findViewById(R.id.tv_major);

        kehoudayi = (TextView) root.findViewById(R.id.baokaozhinan);
        meiriyice = (TextView) root.findViewById(R.id.meiriyice);
        zuixindongtai = (TextView) root.findViewById(R.id.zuixindongtai);
        xianshiyouhui = (TextView) root.findViewById(R.id.remenhuodong);

        ll_freeCourses_container = (LinearLayout) root.findViewById(R.id.ll_freeCourses_container);
        tv_freecoure_more = (TextView) root.findViewById(R.id.tv_freecoure_more);

        rl_reccoure = (RelativeLayout) root.findViewById(R.id.rl_reccourse_title_container);
        rec_course_rv = (RecyclerView) root.findViewById(R.id.rec_course_rv);
        // The wrap-content manager plus disabled nested scrolling let the list lay out all its
        // rows inside the outer ObservableScrollView, which does the scrolling.
        rec_course_rv.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rec_course_rv.setHasFixedSize(true);
        rec_course_rv.setNestedScrollingEnabled(false);
        rec_course_rv.a(new DividerItemDecoration(getContext(), R.color.color_new_page_bg, R.dimen.item_padding));

        rl_opencourse_title_container = (RelativeLayout) root.findViewById(R.id.rl_opencourse_title_container);
        ll_open_coure_line = root.findViewById(R.id.ll_open_coure_line);
        iv_opensource_intro = (ImageView) root.findViewById(R.id.iv_intro_img);
        tv_opencourse_title = (TextView) root.findViewById(R.id.tv_course_title);
        tv_opencourse_date = (TextView) root.findViewById(R.id.tv_opencourse_date);
        tv_opencourse_learn_num = (TextView) root.findViewById(R.id.tv_learn_num);
        iv_opencourse_live_flag = (ImageView) root.findViewById(R.id.iv_opencourse_live_flag);
        tv_opencourse_live = (TextView) root.findViewById(R.id.tv_opencourse_live);
        tv_rec_more = (TextView) root.findViewById(R.id.tv_rec_more);

        // The same list instance is shared with the adapter; getRecommend later fills it.
        recordData = new ArrayList<>();
        courseRecItemAdapter = new CourseRecItemAdapter(recordData);
        rec_course_rv.setAdapter(courseRecItemAdapter);

        // Created empty here; initData or onStart fills it before any request is sent.
        requestList = new ArrayList<>();

        tv_search.setHint("发现更多课程");

        rl_emptynet_container = (RelativeLayout) root.findViewById(R.id.rl_emptynet_container);
        tv_empty_alert = (TextView) root.findViewById(R.id.tv_empty_alert);
        iv_empty_img = (ImageView) root.findViewById(R.id.iv_empty_img);
    }

    /**
     * Starts a full load: resets the countdown to four slots, shows the loading dialog and
     * requests the navigation links. Banner, open-course and recommendation requests are started
     * elsewhere (onStart or the refresh listener), and their callbacks consume the remaining three
     * slots.
     */
    private void initData() {
        // Clearing first means a reload started while an earlier one is unfinished restarts the
        // count at four rather than adding to it.
        requestList.clear();
        requestList.add(1);//首页Banner

        requestList.add(1);//获取开始课程
        requestList.add(1);//获取忘日推荐课程
        requestList.add(1);//获取底部导航

        showProgressDialog();

        getNavList();
    }

    /**
     * Routes all tappable views to onClick, then installs the scroll listener that fades and
     * restyles the title bar, the pull-to-refresh handler and the recommendation item callbacks.
     */
    private void initListener() {
        tv_search.setOnClickListener(this);
        iv_search_flag.setOnClickListener(this);
        tv_major.setOnClickListener(this);
        kehoudayi.setOnClickListener(this);
        meiriyice.setOnClickListener(this);
        zuixindongtai.setOnClickListener(this);
        xianshiyouhui.setOnClickListener(this);
        tv_freecoure_more.setOnClickListener(this);
        tv_rec_more.setOnClickListener(this);

        // Fades the title background in over the first image_height pixels of scroll and flips the
        // title bar style when crossing that distance.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                int height = scrollView.getScrollY();
                int image_height = (int) getResources().getDimension(R.dimen.find_course_scroll_dis);

                // Negative overscroll and a zero dimension are ignored; the zero check also keeps
                // the division below from dividing by zero.
                if (height < 0 || image_height <= 0) {
                    return;
                }

                if (height < image_height) {
                    // Alpha grows linearly with scroll: for example height 50 and image_height 200
                    // give 50 / 200 = 0.25.
                    float scale = (float) height / (float) image_height;
                    changeToolbarColor(scale * 1);
                    // Scrolling back above the threshold while collapsed restores the expanded
                    // style; the expression passes !isExpand, which here is true.
                    if(!isExpand) {
                        changeToolbarStyle(isExpand?false: true);
                    }
                } else if (isExpand) {
                    changeToolbarColor(1f);
                    changeToolbarStyle(isExpand?false: true);
                }
            }
        });
        // Pull-to-refresh issues the same four requests as a normal load; initData resets the
        // countdown to four and sends the nav request, matching the banner, open-course and
        // recommendation callbacks.
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReqBanner();
                initData();
                getOpenCourse();
                getRecommend();
            }
        });

        ll_freeCourses_container.setOnClickListener(this);

        if (null != courseRecItemAdapter) {
            // Item callbacks receive positions into recordData; each one bounds-checks them
            // against the current list before use, since the list may have been reloaded.
            courseRecItemAdapter.setOnItemClickLisenter(new CourseRecItemAdapter.OnItemClickListener() {
                @Override
                public void toLessionPlay(int index, int lessionIndex) {//播放
                    MobclickAgent.onEvent(getContext(), "systk");
                    EventLogger.onEvent("systk");
                    if (null != recordData && recordData.size() > index) {
                        RecoCourseBeans.RecoCourseBean recoCourseBean = recordData.get(index);
                        if (null != recoCourseBean && lessionIndex < recoCourseBean.freeCourseLessonList.size()) {
                            RecoCourseBeans.FreeLesson freeLesson = recoCourseBean.freeCourseLessonList.get(lessionIndex);

                            if (null != freeLesson.courseType) {
                                if (freeLesson.courseType.equals("normal")) {
                                    if (null != getContext()) {
                                        Intent intent = new Intent(getContext(), PlaybackActivity.class);
                                        intent.putExtra("Id", "" + freeLesson.courseId);
                                        intent.putExtra("lessonId", "" + freeLesson.id);
                                        intent.putExtra("courseId", "" + freeLesson.classroomId);
                                        intent.putExtra("subject", recoCourseBean.title);
                                        intent.putExtra("targetType", recoCourseBean.targetType);
                                        // A null buy flag is passed as false so the extra is
                                        // always a boolean.
                                        intent.putExtra("isBuy", recoCourseBean.buy == null ? false : recoCourseBean.buy);
                                        intent.putExtra("title", freeLesson.coursename);
                                        // Picture preference is middle, then small, then large; if
                                        // all three are empty, an empty string is sent.
                                        String picture = "";
                                        if (!TextUtils.isEmpty(freeLesson.middlePicture)) {
                                            picture = freeLesson.middlePicture;
                                        } else if (!TextUtils.isEmpty(freeLesson.smallPicture)) {
                                            picture = freeLesson.smallPicture;
                                        } else if (!TextUtils.isEmpty(freeLesson.largePicture)) {
                                            picture = freeLesson.largePicture;
                                        }
                                        intent.putExtra("picture", picture);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                LogUtil.e(TAG, "lession courseType is null");
                            }
                        }
                    }
                }

                // Opens the course detail page for a recommended course. A null targetType falls
                // back to "classroomBag". The request code 0x01 is not matched in
                // onActivityResult, so returning from this screen triggers no reload.
                @Override
                public void toSubjectInfos(int index) {
                    MobclickAgent.onEvent(getContext(), "syckxq");
                    EventLogger.onEvent("syckxq");
                    if (null != recordData && recordData.size() > index) {
                        RecoCourseBeans.RecoCourseBean recoCourseBean = recordData.get(index);
                        if (null != recoCourseBean && null != getContext()) {
                            Intent intent = new Intent(getContext(), HomeCourseDetailsActivity.class);
                            intent.putExtra("id", "" + recoCourseBean.id);
                            intent.putExtra("title", recoCourseBean.title);
                            intent.putExtra("class", recoCourseBean.targetType == null ? "classroomBag" : recoCourseBean.targetType);
                            startActivityForResult(intent, 0x01);
                        }
                    }
                }
            });
        }

    }

    /**
     * Called once from each request callback. While more than one slot remains it just removes
     * one; the call that finds a single slot ends the load. Example: four slots, callbacks one to
     * three shrink the list to 3, 2, 1, and the fourth finalises. The last slot is never removed,
     * so later callbacks, such as the ten-minute banner refresh, finalise again each time.
     */
    private void closeProgressDialog() {
        if (requestList.size() > 1) {
            requestList.remove(0);
            LogUtil.d("====remove(0)=======>");
        } else {
            LogUtil.d("====请求全部结束=======>");
            // Ends the pull-to-refresh spinner whether or not the load was pull-triggered.
            refresher.setRefreshing(false);

            FragmentActivity activity = getActivity();
            if (null != activity && activity instanceof MainActivity) {
                ((MainActivity) activity).closeLoadingDialog();
            }

            // The offline panel is shown only when a request failed and neither the open course
            // nor the recommendation list is available; if either piece of content exists, the
            // screen stays usable.
            if (isHasFailed) {
                if ((singleOpenCourse == null || singleOpenCourse.openCourse == null) && (recoCourseBeans == null || recoCourseBeans.listCourses == null)) {
                    showNoNet(true, errorMsg);
                } else {
                    showNoNet(false, "");
                }
                // Reset so the next load starts with no recorded failure.
                errorMsg = null;
                isHasFailed = false;
            } else {
                showNoNet(false, "");
            }
        }

    }

    //获取banner图
    private void getReqBanner() {
        // Fetches the banner list. Success counts down the load and rebuilds the banner from the
        // manager's stored list; failure records the error and counts down without touching the
        // banner.
        CourseDataManager.getInstance(KsxApplication.getAppContext()).requestBanners(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeProgressDialog();
                banners = CourseDataManager.getInstance(KsxApplication.getAppContext()).getBanners();

                setBanner(banner);
            }

            @Override
            public void onReqFailed(String error) {
                isHasFailed = true;
                errorMsg = error;
                closeProgressDialog();
            }
        });
    }

    /**
     * Rebinds the click handler and image list from the banners field. The handler reads banners
     * by position at click time, so it always uses the latest list. Images and auto-play are set
     * only when the list is non-empty.
     */
    public void setBanner(Banner banner) {
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // clickType picks the action: "1" opens a web page, "2" opens a course, "3" runs a
                // keyword search; an empty or other value does nothing.
                String clickType = banners.get(position).clickType;

                if (TextUtils.isEmpty(clickType)) {
                    return;
                }

                switch (clickType) {
                    case "1":
                        if (null != getContext()) {
                            // The stored login token, if any, is passed to the web page; with no
                            // token, the URL is opened without it.
                            String token = SharedPrefUtils.getString(KsxApplication.getAppContext(), "token", "");
                            Intent intent_web = new Intent(getContext(), H5Activity.class);
                            intent_web.putExtra("url", banners.get(position).bannerUrl);
                            if (!TextUtils.isEmpty(token)) {
                                intent_web.putExtra("token", token);
                            }
                            startActivity(intent_web);
                        }
                        break;
                    case "2": //跳转详情
                        String bannerCourseType = banners.get(position).bannerCourseType;
                        // Open courses need a signed-in user; otherwise the login and register
                        // dialog is shown and nothing else happens.
                        if ("openCourse".equals(bannerCourseType)) {
                            if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLogin()) {
                                showDialog();
                                return;
                            } else {
                                TeacherhomeBan.Banners.OpenCourseVoBean openCourseVo = banners.get(position).openCourseVo;
                                // Without a status, the open course cannot be routed, so the click
                                // is dropped before the count request.
                                if (null == openCourseVo || null == openCourseVo.openCourseStatus) {
                                    return;
                                }
                                String openCourseStatus = openCourseVo.openCourseStatus;

                                // Sent before the context check, so the count request goes out
                                // even if the fragment is detached.
                                checkNum(banners.get(position).bannerCourseId);

                                if (null == getContext()) {
                                    return;
                                }
                                // Status strings match the integer codes used in
                                // bindDataForOpenCourse: "1" upcoming and "3" ended both go to
                                // LiveUnnormalActivity with that status, "2" goes to the live
                                // page, "4" to replay and "0" does nothing.
                                switch (openCourseStatus) {
                                    case "0":
                                        break;
                                    case "1"://即将开始
                                        Intent intent = new Intent(getContext(), LiveUnnormalActivity.class);
                                        intent.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                        intent.putExtra("liveStatus", "1");
                                        startActivity(intent);

                                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                        break;
                                    case "2"://正在直播
                                        Intent intent_live = new Intent();
                                        intent_live.setClass(getContext(), LiveWithIntroActivity.class);
                                        if (null == openCourseVo) {
                                            intent_live.putExtra("liveInfo", (LiveInfo) null);
                                        } else {
                                            // The live page receives a LiveInfo holding only the
                                            // open course's room data.
                                            LiveInfo liveInfo = new LiveInfo();
                                            intent_live.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                            liveInfo.roomResponseVo = openCourseVo.roomResponseVo;
                                            intent_live.putExtra("liveInfo", liveInfo);
                                        }
                                        getContext().startActivity(intent_live);
                                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                        break;
                                    case "3"://已结束
                                        Intent intent_finished = new Intent(getContext(), LiveUnnormalActivity.class);
                                        intent_finished.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                        intent_finished.putExtra("liveStatus", "3");
                                        startActivity(intent_finished);

                                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                        break;
                                    case "4":// 查看回放
                                        Intent intent_vod = new Intent();
                                        intent_vod.setClass(getContext(), VodWithIntroActivity.class);
                                        // For replay, the courseware is passed as the recInfo
                                        // extra; when it is null, an explicitly typed null is sent
                                        // and no course id is attached.
                                        if (null == openCourseVo.liveCourseWare) {
                                            intent_vod.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);
                                        } else {
                                            intent_vod.putExtra("recInfo", openCourseVo.liveCourseWare);
                                            intent_vod.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                        }
                                        getContext().startActivity(intent_vod);
                                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                        break;
                                }
                            }
                        } else {
                            // Any non-open-course type opens the generic detail page, with the
                            // banner's course type as the class extra.
                            if (null != getContext()) {
                                Intent intent = new Intent(getContext(), HomeCourseDetailsActivity.class);
                                intent.putExtra("id", "" + banners.get(position).bannerCourseId);
                                intent.putExtra("title", banners.get(position).bannerCourseTitle);
                                intent.putExtra("class", bannerCourseType);
                                startActivity(intent);
                            }
                        }
                        break;
                    case "3": //关键字
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtra("searchContent", banners.get(position).keyWord);
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
        // The image loader is set on every call, even when the list is empty and nothing is shown.
        banner.setImageLoader(new GlideImageLoader());
        if (banners != null && banners.size() != 0) {
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                urlList.add(banners.get(i).bannerImgUrl);
            }

            //设置图片集合
            banner.setImages(urlList);
            //设置轮播时间
            banner.setDelayTime(4000);
            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            if (getActivity() != null) {
                // Starting only while attached to an activity avoids beginning auto-play for a
                // detached fragment.
                banner.start();
            }

        }
    }

    //公开课检查数量
    public void checkNum(int courseId) {
        // Reports an open-course access by id; both callbacks are empty, so the result does not
        // affect the screen.
        CourseDataManager.getInstance(KsxApplication.getAppContext()).checkOpenCourseNum(courseId, new RequestCallback() {
            @Override
            public void onReqSuccess() {
            }

            @Override
            public void onReqFailed(String error) {
            }
        });
    }

    /**
     * Fetches the single featured open course for the current major. categoryId must be a numeric
     * string, since Integer.parseInt throws on anything else. Success stores the result and binds
     * the card; failure records the error and hides the card, its title row and divider.
     */
    public void getOpenCourse() {
        CourseDataManager.getInstance(KsxApplication.getAppContext()).requestOpenCourse(Integer.parseInt(categoryId), new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // The countdown happens before binding, so the final closeProgressDialog may run
                // before this card is filled in.
                closeProgressDialog();
                singleOpenCourse = CourseDataManager.getInstance(KsxApplication.getAppContext()).getSingleOpenCourse();

                bindDataForOpenCourse();
            }

            @Override
            public void onReqFailed(String error) {
                isHasFailed = true;
                errorMsg = error;
                closeProgressDialog();

                rl_opencourse_title_container.setVisibility(View.GONE);
                ll_open_coure_line.setVisibility(View.GONE);
                ll_freeCourses_container.setVisibility(View.GONE);
            }
        });
    }

    //推荐课程
    private void getRecommend() {
        // Fetches recommended courses for the current major, parsing categoryId the same way as
        // getOpenCourse. Every path calls closeProgressDialog exactly once.
        CourseDataManager.getInstance(KsxApplication.getAppContext()).requestRecommendCourses(Integer.parseInt(categoryId), new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // Cleared before the new data is checked, so an empty or null response leaves the
                // list empty and hidden.
                recordData.clear();

                recoCourseBeans = CourseDataManager.getInstance(KsxApplication.getAppContext()).getRecoCourseBeans();
                // Only a non-empty list shows the section; a null bean, null list or zero entries
                // all hide it.
                if (null != recoCourseBeans && null != recoCourseBeans.listCourses && recoCourseBeans.listCourses.size() > 0) {
                    showNoNet(false, "");
                    rec_course_rv.setVisibility(View.VISIBLE);
                    rl_reccoure.setVisibility(View.VISIBLE);
                    recordData.addAll(recoCourseBeans.listCourses);
                    if (null != courseRecItemAdapter) {
                        courseRecItemAdapter.notifyDataSetChanged();
                    }

                    closeProgressDialog();
                } else {
                    rec_course_rv.setVisibility(View.GONE);
                    rl_reccoure.setVisibility(View.GONE);

                    closeProgressDialog();
                }

            }

            @Override
            public void onReqFailed(String error) {
                // A failure counts as a load failure only when nothing is already displayed; with
                // earlier rows still present, they are kept and the error is ignored.
                if (recordData == null || recordData.size() <= 0) {
                    isHasFailed = true;
                    errorMsg = error;
                    rec_course_rv.setVisibility(View.GONE);
                    rl_reccoure.setVisibility(View.GONE);
                }
                closeProgressDialog();

            }
        });
    }

    /**
     * Fills the featured open-course card from singleOpenCourse or hides the whole block when
     * there is no course. Any content arriving also hides the offline panel.
     */
    public void bindDataForOpenCourse() {
        if (null == singleOpenCourse || null == singleOpenCourse.openCourse) {
            rl_opencourse_title_container.setVisibility(View.GONE);
            ll_open_coure_line.setVisibility(View.GONE);
            ll_freeCourses_container.setVisibility(View.GONE);
            return;
        }

        showNoNet(false, "");
        OpenCourseBeans.OpenCourseBean openCourseBean = singleOpenCourse.openCourse;

        rl_opencourse_title_container.setVisibility(View.VISIBLE);
        ll_open_coure_line.setVisibility(View.VISIBLE);
        ll_freeCourses_container.setVisibility(View.VISIBLE);

        // Image preference is middle, then small, with large as the default when both are empty.
        String img_path = openCourseBean.largepicture;
        if (!TextUtils.isEmpty(openCourseBean.middlepicture)) {
            img_path = openCourseBean.middlepicture;
        } else if (!TextUtils.isEmpty(openCourseBean.smallpicture)) {
            img_path = openCourseBean.smallpicture;
        }
        g.b(KsxApplication.getAppContext()).a(img_path).b(R.drawable.img_home_default).a(iv_opensource_intro);

        if (!TextUtils.isEmpty(openCourseBean.title)) {
            tv_opencourse_title.setText(openCourseBean.title);
        } else {
            tv_opencourse_title.setText("");
        }
        // The learner count is always hidden here.
        tv_opencourse_learn_num.setVisibility(View.GONE);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // startTime is taken as seconds and multiplied by 1000L to get milliseconds in long
        // arithmetic, then formatted as year-month-day.
        String openTime = formatter.format(openCourseBean.startTime * 1000L);
        tv_opencourse_date.setText(openTime);

        // Status codes map to the label text; only 2 (live) runs the animated flag. A code outside
        // 0 to 4 leaves the previous label and flag state unchanged.
        switch (openCourseBean.openCourseStatus) {
            case 1:
                showLiveAnimation(false);
                tv_opencourse_live.setText("即将开始");
                break;
            case 2:
                showLiveAnimation(true);
                tv_opencourse_live.setText("正在直播");
                break;
            case 4:
                showLiveAnimation(false);
                tv_opencourse_live.setText("查看回放");
                break;
            case 3:
                showLiveAnimation(false);
                tv_opencourse_live.setText("已结束");
                break;
            case 0:
                showLiveAnimation(false);
                tv_opencourse_live.setText("");
                break;
        }

    }

    /**
     * Shows and starts, or stops and hides, the live indicator. The flag's drawable must be an
     * AnimationDrawable or the cast fails the first time it is shown.
     */
    public void showLiveAnimation(boolean showAni) {
        if (showAni) {
            iv_opencourse_live_flag.setVisibility(View.VISIBLE);
            // When the drawable is already cached, it is stopped first so start() restarts the
            // animation.
            if (null != animationDrawable) {//禁用
                animationDrawable.stop();
            } else {
                animationDrawable = (AnimationDrawable) iv_opencourse_live_flag.getDrawable();
            }
            animationDrawable.start();
        } else {//隐藏
            if (null != animationDrawable) {
                animationDrawable.stop();
            }

            iv_opencourse_live_flag.setVisibility(View.GONE);
        }
    }

    /**
     * 更改属性及动画
     */
    private void changeToolbarColor(float alpha) {
        // Only the background image's alpha changes; 0 is fully transparent, 1 fully opaque.
        iv_bg.setAlpha(alpha);
    }
    /**
     * 更改属性及动画
     */
    private void changeToolbarStyle(boolean expand) {
        // Expanded shows the search box and a rounded major label with a 15 dp left margin;
        // collapsed shows the search icon and logo, with a transparent major label and a 2 dp
        // margin. The margin is changed on the existing layout params object and the new state is
        // saved in isExpand.
        if(expand) {//展开
            iv_search_flag.setVisibility(View.GONE);
            tv_search.setVisibility(View.VISIBLE);
            tv_major.setBackgroundResource(R.drawable.four_transparent_round);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_major.getLayoutParams();
            param.leftMargin = DensityUtil.dip2px(KsxApplication.getAppContext(), 15);
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_search_flag.setVisibility(View.VISIBLE);
            tv_search.setVisibility(View.GONE);
            tv_major.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_major.getLayoutParams();
            param.leftMargin = DensityUtil.dip2px(KsxApplication.getAppContext(), 2);

            iv_logo.setVisibility(View.VISIBLE);
        }

        isExpand = expand;
    }

    /**
     * Dispatches every click registered in initListener. Each branch logs its analytics event to
     * both trackers before acting, and most check for a context before starting an activity.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the click-tracking agent before normal handling.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_search://搜索课程
                MobclickAgent.onEvent(getContext(), "sssrk");
                EventLogger.onEvent("sssrk");
                if (null != getContext()) {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_search_flag:
                MobclickAgent.onEvent(getContext(), "ssan");
                EventLogger.onEvent("ssan");
                if (null != getContext()) {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_major:
                MobclickAgent.onEvent(getContext(), "syqhzy");
                EventLogger.onEvent("syqhzy");
                if (null != getContext()) {
                    Intent intent = new Intent(getContext(), MajorSelectionActivity.class);
                    // Launched for result so onActivityResult can flag a major change for onStart.
                    startActivityForResult(intent, REQ_SELECT_MAJOR);
                }
                break;
            case R.id.ll_freeCourses_container://公开课
                MobclickAgent.onEvent(getContext(), "syqkkxq");
                EventLogger.onEvent("syqkkxq");

                Intent intent = new Intent();
                // A signed-out user gets a confirm dialog whose OK button opens the login and
                // register dialog; the open course is not opened.
                if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLogin()) {
                    if (null != getContext()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                        dialog.b(getString(R.string.live_login_alert));
                        dialog.a(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                                showDialog();
                            }
                        });
                        dialog.b(getString(R.string.canncel), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        });
                        dialog.c();
                    }
                    break;
                }


                // Reaching here assumes the open-course card was bound; the card is only visible
                // when singleOpenCourse and its openCourse are non-null.
                OpenCourseBeans.OpenCourseBean openCourse = singleOpenCourse.openCourse;

                checkNum(openCourse.id);

                if (null == getContext()) {
                    break;
                }

                // Same routing as the banner's open-course branch, but keyed by integer status: 1
                // upcoming, 2 live, 3 ended, 4 replay, 0 nothing. The context is cast to Activity
                // to apply the slide-in animation.
                switch (openCourse.openCourseStatus) {
                    case 0: //未开课
                        break;
                    case 1://即将开始
                        intent.setClass(getContext(), LiveUnnormalActivity.class);
                        if (null != openCourse) {
                            intent.putExtra("courseid", "" + openCourse.id);
                        }
                        intent.putExtra("liveStatus", "1");
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                        break;
                    case 2://正在直播
                        intent.setClass(getContext(), LiveWithIntroActivity.class);
                        if (null == openCourse) {
                            intent.putExtra("liveInfo", (LiveInfo) null);
                        } else {
                            LiveInfo liveInfo = new LiveInfo();
                            intent.putExtra("courseid", "" + openCourse.id);
                            liveInfo.roomResponseVo = openCourse.roomResponseVo;
                            intent.putExtra("liveInfo", liveInfo);
                        }
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                        break;
                    case 3://已结束
                        intent.setClass(getContext(), LiveUnnormalActivity.class);
                        if (null != openCourse) {
                            intent.putExtra("courseid", "" + openCourse.id);
                        }
                        intent.putExtra("liveStatus", "3");
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                        break;
                    case 4:// 回放
                        intent.setClass(getContext(), VodWithIntroActivity.class);
                        if (null == openCourse.liveCourseWare) {
                            intent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);
                        } else {
                            intent.putExtra("recInfo", openCourse.liveCourseWare);
                            intent.putExtra("courseid", "" + openCourse.id);
                        }
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                        break;

                }

                break;
            case R.id.tv_freecoure_more://所有公开课
                MobclickAgent.onEvent(getContext(), "qbgkk");
                EventLogger.onEvent("qbgkk");
                if (null != getContext()) {
                    Intent intent_free = new Intent(getContext(), FreeCourseActivity.class);
                    startActivity(intent_free);
                }
                break;
            case R.id.tv_rec_more://全部课程

                MobclickAgent.onEvent(getContext(), "qbtjkc");
                EventLogger.onEvent("qbtjkc");

                if (null != getContext()) {
                    Intent intent_coure = new Intent(getContext(), RecommendCourseActivity.class);

                    startActivity(intent_coure);
                }
                break;
            case R.id.baokaozhinan:
            case R.id.meiriyice:
            case R.id.zuixindongtai:
            case R.id.remenhuodong:
                // The four navigation views share one handler that works from their visible text.
                proceNaviClicked((TextView) v);
                break;
        }
    }

    /**
     * Maps the trimmed label text to an analytics event and then opens its web page. Any other
     * text returns early, so neither the event nor the navigation happens.
     */
    private void proceNaviClicked(TextView txtView) {
        switch (txtView.getText().toString().trim()) {
            case "报考指南":
                mointorEvent("bkzn");
                break;
            case "每日一测":
                mointorEvent("mryc");
                break;
            case "最新动态":
                mointorEvent("zxdt");
                break;
            case "热门活动":
                mointorEvent("rmhd");
                break;
            default:
                return;
        }

        // The same trimmed label is the key looked up in navMap.
        toNavWebPage(txtView.getText().toString().trim());
    }

    /**
     * Logs one event name to both trackers, skipped when detached.
     */
    protected void mointorEvent(String event) {
        if (null != getContext()) {
            MobclickAgent.onEvent(getContext(), event);
            EventLogger.onEvent(event);
        }
    }

    //跳到h5底部legend页面
    private void toNavWebPage(String navTitle) {
        // Opens the web page mapped to a navigation label. When the nav map has not loaded or has
        // no entry for the label, a not-yet-available toast is shown instead.
        if (null == getContext()) {
            return;
        }

        Intent intent = new Intent(getContext(), H5Activity.class);
        if (null == navMap) {
            ToastUtils.show(getContext().getString(R.string.noDevelop));
        } else {
            String urlStr = navMap.get(navTitle);
            if (null != urlStr) {
                intent.putExtra("url", urlStr);
                startActivity(intent);
            } else {
                ToastUtils.show(getContext().getString(R.string.noDevelop));
            }
        }
    }

    /**
     * Only the major picker's request code is handled; the reload is deferred to onStart, which
     * runs after returning from the picker, through the isReqMajor flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_SELECT_MAJOR: //刷新全部
                isReqMajor = true;
                break;
        }
    }

    /**
     * Runs the deferred major reload and then the visible-screen refresh. If the major name
     * actually changed, the countdown is reset to four, the page scrolls to the top and nav links
     * are requested; when isShow is set, the banner poller, open-course and recommendation
     * requests supply the other three callbacks.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared even when the major did not change, so returning from the picker
        // without a new choice causes no reload.
        if (isReqMajor) {
            if (updateSelectMajor()) {
                requestList.clear();
                requestList.add(1);//首页Banner

                requestList.add(1);//获取开始课程
                requestList.add(1);//获取忘日推荐课程
                requestList.add(1);//获取底部导航

                showProgressDialog();

                scrollView.smoothScrollTo(0, 0);
                getNavList();
            }
            isReqMajor = false;
        }

        if (isShow) {
            // An immediate message 0 fetches banners now and starts the ten-minute repeat.
            bannerHandler.sendEmptyMessage(0);
            getOpenCourse();
            getRecommend();
            banner.startAutoPlay();
        }
    }

    /**
     * Reads the saved major into tv_major and categoryId and reports whether the title differs
     * from the last one seen. The first call always returns true because majorTitle starts null.
     * An empty saved title leaves categoryId and the label untouched and returns false. Only the
     * title is compared, so a changed id with the same title does not count as a change.
     */
    public boolean updateSelectMajor() {
        boolean isMajorChanged = false;
        String majorName = SharedPrefUtils.getString(KsxApplication.getAppContext(), "majorTitle", DEFAULT_MAJOR);
        if (!TextUtils.isEmpty(majorName)) {
            categoryId = SharedPrefUtils.getString(KsxApplication.getAppContext(), "majorId", String.valueOf(DEFAULT_MAJOR_ID));
            tv_major.setText(majorName);

            if (TextUtils.isEmpty(majorTitle) || !majorName.equals(majorTitle)) {
                majorTitle = majorName;
                isMajorChanged = true;
            }
        }

        return isMajorChanged;
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("fxkc");
    }

    /**
     * Stops the banner poller and auto-play while the screen is not in the foreground; onStart
     * restarts both.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerHandler.removeMessages(0);
        banner.stopAutoPlay();
        MobclickAgent.onPageEnd("fxkc");
    }

    /**
     * Shows the host's loading dialog only when the host is MainActivity and refresher.b() returns
     * false.
     */
    private void showProgressDialog() {
        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof MainActivity && !refresher.b()) {
            ((MainActivity) activity).showLoadingDialog();
        }
    }

    //获取nav底部导航
    private void getNavList() {
        // Fetches the navigation link map; success counts down before storing the map, and failure
        // records the error and counts down.
        CourseDataManager.getInstance(KsxApplication.getAppContext()).requestNavList(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeProgressDialog();
                navMap = CourseDataManager.getInstance(KsxApplication.getAppContext()).getNavMap();
            }

            @Override
            public void onReqFailed(String error) {
                isHasFailed = true;
                errorMsg = error;
                closeProgressDialog();
            }
        });
    }

    //是否显示网络错误页面
    private void showNoNet(boolean needShow, String errorStr) {
        // The server-failure image and text are used only when the error string exactly equals
        // that message; any other or null error shows the no-network variant.
        if (needShow) {
            rl_emptynet_container.setVisibility(View.VISIBLE);
            if (null != errorStr && "连接服务器失败".equals(errorStr)) {
                tv_empty_alert.setText("连接服务器失败");

                iv_empty_img.setImageResource(R.drawable.connect_sever_failed);
            } else {
                tv_empty_alert.setText("哎呀！网络链接不到了！");
                iv_empty_img.setImageResource(R.drawable.no_network);
            }
        } else {
            rl_emptynet_container.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the share popup at most when today's date differs from the value saved under
     * "calendar"; the current date is kept in the calendar field and passed to the popup.
     */
    public void setHomeDialog() {
        calendar = DateUtils.getCurrentDate();
        if (null != getContext()) {
            String sp_calendar = SharedPrefUtils.getString(KsxApplication.getAppContext(), "calendar", "");
            if (!calendar.equals(sp_calendar)) {
                onSharePopup();
            }
        }
    }

    /**
     * Shows the popup only when the response's isShow equals 1 and the fragment is attached; the
     * dialog is created once and reused for later calls.
     */
    private void onSharePopup() {
        CourseDataManager.getInstance(KsxApplication.getAppContext()).requestSharePopup(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                SharePopupBeans sharePopupBeans = CourseDataManager.getInstance(KsxApplication.getAppContext()).getSharePopupBeans();

                if (null != sharePopupBeans) {
                    SharePopupBeans.SharePopupBean sharePopupBean = sharePopupBeans.data;
                    if (null != sharePopupBean && sharePopupBean.isShow == 1 && null != getContext()) {
                        if (null == homePageDialog) {
                            homePageDialog = new HomePopupDialog(getActivity());
                        }
                        homePageDialog.showPopup(sharePopupBean.imgUrl, sharePopupBean.contentUrl, calendar);
                    }
                }
            }

            @Override
            public void onReqFailed(String error) {
            }
        });
    }

    /**
     * Lets the host mark the major as changed so the next onStart reloads, as after the picker
     * returns.
     */
    public void setMajorChangedFlag(boolean flag) {
        isReqMajor = flag;
    }

    /**
     * Creates a new login and register dialog on each call; each button opens its activity when
     * attached and then dismisses the dialog.
     */
    public void showDialog() {
        new LoginRegistDialog(getActivity()).setListener(new LoginRegistDialog.OnLoginActionListener() {
            @Override
            public void onLoginClick(LoginRegistDialog fragment) {
                if (null != getContext()) {
                    Intent intent_login = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent_login);
                }
                fragment.dismiss();
            }

            @Override
            public void onRegistClick(LoginRegistDialog fragment) {
                if (null != getContext()) {
                    Intent intent_regist = new Intent(getContext(), RegistActivity.class);
                    startActivity(intent_regist);
                }
                fragment.dismiss();
            }

            @Override
            public void onWxLoginClick(LoginRegistDialog fragment) {

            }
        }).show();
    }
}
