package com.norvador.ksx.modules.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.MessageManager;
import com.norvador.ksx.model.LearningCourseModel;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.SharePicModel;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.cache.CacheListNavigator;
import com.norvador.ksx.modules.collect.MyCollectActivity;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.livecalendar.LiveCalendarActivity;
import com.norvador.ksx.modules.course.mycourse.BannerBean;
import com.norvador.ksx.modules.course.mycourse.LoginNoCourse;
import com.norvador.ksx.modules.course.mycourse.MyCourseAdapter;
import com.norvador.ksx.modules.course.mycourse.MyCourseNetErrorBean;
import com.norvador.ksx.modules.course.mycourse.MyCourseNetErrorBean2;
import com.norvador.ksx.modules.course.mycourse.MyCourseTopBean;
import com.norvador.ksx.modules.course.mycourse.NotLoginBean;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.live.LivePlayActivity;
import com.norvador.ksx.modules.live.login.CCLoginHelper;
import com.norvador.ksx.modules.live.login.LoginCallback;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.login.listener.LoginStateListener;
import com.norvador.ksx.modules.order.MyOrderActivity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.modules.setting.MessageActivity;
import com.norvador.ksx.modules.setting.SettingsActivity;
import com.norvador.ksx.modules.setting.personal.PersonCenterActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, UnreadMsgReceiver.RequestJpushMsgLisenter, LoginStateListener {
    private static final String TAG = "MyCourseFragment";

    private RecyclerView rv_my_course;
    private ImageView iv_setting;
    private ImageView iv_message;
    private ImageView iv_msg_no_read_flag;
    private PtrClassicFrameLayout ptr_my_course;
    private View root;
    private LearningCourseModel learnCourseModel;
    private BannerBean bannerBean;
    /** 当前页码 */
    private int currentPageIndex = 1;
    private UnreadMsgReceiver unreadMsgReceiver = new UnreadMsgReceiver(this);
    private SharePicModel picModel;

    /**
     * Request code for major selection, matched in onActivityResult.
     */
    private int REQ_SELECT_MAJOR = 100;


    private List<MultiItemEntity> mbeans = new ArrayList<>();

    private MyCourseTopBean topBean = new MyCourseTopBean();

    /**
     * Counts how many of the two responses (course list and banner) have arrived. doCheckStatus
     * only builds the list once this reaches 2, so the list is merged exactly once per load,
     * whichever request finishes last.
     */
    private int reqCount = 0;


    private List<MultiItemEntity> bottomBeans = new ArrayList<>();

    private boolean categoryChanged() {
        String majorTitle = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "一级建造师");
        String secondTitle = SpUtils.getString(KsxApplication.getAppContext(), "secondTitle", "通信与广电");
        String category;
        if (!TextUtils.isEmpty(secondTitle)) {
            category = majorTitle + "-" + secondTitle;
        } else {
            category = majorTitle;
        }
        // Assumes mbeans is non-empty with MyCourseTopBean at index 0. Every list builder in this
        // class adds topBean first. Example: "一级建造师" and "通信与广电" give "一级建造师-通信与广电". An empty
        // second title gives just the major title.
        return !TextUtils.equals(((MyCourseTopBean) mbeans.get(0)).cateGory, category);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the login listener and the unread receiver, and clears view and adapter
        // listeners, so nothing calls back into the destroyed fragment.
        KsxApplication.getInstance().removeLoginListener(this);
        if (unreadMsgReceiver != null) {
            unreadMsgReceiver.unregister(getContext());
        }
        KsxApplication.getInstance().removeLoginListener(this);
        ptr_my_course.setPtrHandler(null);
        adapter.setOnItemChildClickListener(null);
        adapter.setOnLoadMoreListener(null, rv_my_course);
        adapter.clear();
        ptr_my_course.setOnLoadMoreListener(null);
        iv_message.setOnClickListener(null);
        iv_setting.setOnClickListener(null);
    }

    public void showMsgUnReadFlag(boolean visible) {
        if (iv_msg_no_read_flag != null) {
            if (visible) {
                iv_msg_no_read_flag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's layout space, so the toolbar icons do not shift.
                iv_msg_no_read_flag.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void checkMsgFlag() {
        if (getContext() != null && LoginManager.getInstance(getContext()).isLoggedIn()) {
            MessageManager.getInstance(getContext()).loadFlag(new BaseCallback() {
                @Override
                public void onReqFailed(String msg) {
                    hideActivityDialog();
                    // The network-error page replaces the list only when the failure text matches
                    // this exact message and nothing is shown yet. Other failures only toast while
                    // the fragment is shown.
                    if (TextUtils.equals("连接服务器失败", msg) && adapter.getItemCount() <= 0) {
                        showNetError2();
                    } else if (msg != null && isShow && getContext() != null) {
                        ToastUtils2.showShortToast(msg);
                    }
                }

                @Override
                public void onReqSuccess() {
                    if (getContext() != null) {
                        String flag = MessageManager.getInstance(getContext()).getFlag();
                        // Only the flag value "1" shows the unread dot.
                        showMsgUnReadFlag((!TextUtils.isEmpty(flag)) && ("1".equals(flag)));
                    }
                }
            });
        } else {
            showMsgUnReadFlag(false);
        }
    }

    private void doGetBannerInfo() {
        CourseManager2.getInstance(KsxApplication.getInstance()).loadCourseBanner(new BaseCallback() {
            @Override
            public void onReqFailed(String msg) {

            }

            @Override
            public void onReqSuccess() {
                bannerBean = CourseManager2.getInstance(KsxApplication.getInstance()).banner;
                // When logged in and online, the banner is one of the two responses that
                // doCheckStatus waits for. Otherwise no course request is pending, so the current
                // list is shown right away with the banner.
                if (LoginManager.getInstance(getContext()).isLoggedIn() && NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
                    reqCount++;
                    doCheckStatus();
                } else {
                    doAddBanner();
                    adapter.setNewData(mbeans);
                }
            }
        });
    }

    private void doAddBanner() {
        // Index 1 is the banner slot. It is replaced only while it still holds a BannerBean
        // placeholder. The net-error layout puts MyCourseNetErrorBean2 at index 1, so no banner is
        // added there.
        if (bannerBean != null && mbeans != null && mbeans.get(1) != null && mbeans.get(1) instanceof BannerBean) {
            mbeans.set(1, bannerBean);
        }
    }

    private void shoNotNetAndDataRetain() {
        ToastUtils2.showShortToast(getContext().getString(R.string.no_network));
        adapter.setEnableLoadMore(false);
        doRefreshComplete();
    }

    private void hideActivityDialog() {
        // The host activity must be MainActivity, or this cast throws.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).closeLoadingDialog();
        }
    }


    public void doRefreshComplete() {
        if (ptr_my_course != null && ptr_my_course.isRefreshing()) {
            ptr_my_course.refreshComplete();
        }
    }

    private void doCheckStatus() {
        // Runs only after both responses have arrived. The counter is reset before merging so the
        // next load starts again from zero.
        if (reqCount >= 2) {
            reqCount = 0;
            // The live item is only added on page 1, so load-more pages never repeat it. It also
            // needs a status and either a lesson or a room.
            if (learnCourseModel != null && learnCourseModel.live != null && learnCourseModel.live.openCourseStatus != null && currentPageIndex == 1
                    && (learnCourseModel.live.courseLesson != null || learnCourseModel.live.roomResponseVo != null)) {
                bottomBeans.add(learnCourseModel.live);
            }
            if (learnCourseModel != null && learnCourseModel.listCourses != null && learnCourseModel.listCourses.size() > 0) {
                bottomBeans.addAll(learnCourseModel.listCourses);
            }
            doAddBanner();
            // With nothing to add, page 1 shows the logged-in empty state, and a later page just
            // closes load-more with the end footer shown.
            if (bottomBeans.size() <= 0) {
                if (currentPageIndex == 1) {
                    doAddLoginButNotCourse();
                } else {
                    adapter.loadMoreEnd(false);
                }
            } else if (bottomBeans.size() < 10) {
                mbeans.addAll(bottomBeans);
                adapter.setNewData(mbeans);
                adapter.loadMoreEnd(false);
            } else {
                mbeans.addAll(bottomBeans);
                adapter.setNewData(mbeans);
            }
        }
    }

    public void getData(final boolean isloadmore) {
        showLoadingDialog();
        //添加课程数据
        if (currentPageIndex == 1) {
            mbeans = new ArrayList<>();
            bottomBeans = new ArrayList<>();
            topBean.userName = SpUtils.getString(getContext(), "nickname", "");
            topBean.headUrl = SpUtils.getString(getContext(), "smallavatar", "");
            topBean.isLogin = true;
            //头部数据
            mbeans.add(topBean);
            //广告栏占位
            mbeans.add(new BannerBean());
        }
        // bottomBeans holds only the current page's items, because doCheckStatus appends all of it
        // to mbeans.
        bottomBeans = new ArrayList<>();
        CourseManager2.getInstance(getContext()).loadLearningCourse(currentPageIndex, 10, new BaseCallback() {
            @Override
            public void onReqFailed(String msg) {
                hideActivityDialog();
                doRefreshComplete();
            }

            @Override
            public void onReqSuccess() {
                hideActivityDialog();
                doRefreshComplete();
                adapter.loadMoreComplete();
                // Written before reqCount is incremented, so doCheckStatus sees this page's data
                // when it merges.
                learnCourseModel = CourseManager2.getInstance(getActivity()).getLearningCourse();
                reqCount++;
                // A load-more does not refetch the banner, so this response counts twice and alone
                // reaches the threshold of 2 in doCheckStatus.
                if (isloadmore) {
                    reqCount++;
                }
                doCheckStatus();
            }
        });
    }

    private void doAddLoginButNotCourse() {
        topBean.userName = SpUtils.getString(getContext(), "nickname", "");
        topBean.headUrl = SpUtils.getString(getContext(), "smallavatar", "");
        mbeans = new ArrayList<>();
        bottomBeans = new ArrayList<>();
        topBean.isLogin = true;
        LoginNoCourse loginNoCourse = new LoginNoCourse();
        mbeans.add(topBean);
        mbeans.add(new BannerBean());
        mbeans.add(loginNoCourse);
        adapter.setNewData(mbeans);
        doRefreshComplete();
        adapter.setEnableLoadMore(false);
    }

    private void doAddNotLogin() {
        //添加课程数据
        mbeans = new ArrayList<>();
        bottomBeans = new ArrayList<>();
        topBean.isLogin = false;
        //顶部标题栏和轮播图
        mbeans.add(topBean);
        NotLoginBean loginNoCourse = new NotLoginBean();
        mbeans.add(new BannerBean());
        mbeans.add(loginNoCourse);
        adapter.setNewData(mbeans);
        doRefreshComplete();
        adapter.setEnableLoadMore(false);
    }

    private void showNetError2() {
        topBean.userName = SpUtils.getString(getContext(), "nickname", "");
        topBean.headUrl = SpUtils.getString(getContext(), "smallavatar", "");
        mbeans = new ArrayList<>();
        bottomBeans = new ArrayList<>();
        topBean.isLogin = true;
        MyCourseNetErrorBean2 errorBean = new MyCourseNetErrorBean2();
        mbeans.add(topBean);
        mbeans.add(errorBean);
        adapter.setNewData(mbeans);
        doRefreshComplete();
        adapter.setEnableLoadMore(false);
    }

    private void showNoNet() {
        topBean.userName = SpUtils.getString(getContext(), "nickname", "");
        topBean.headUrl = SpUtils.getString(getContext(), "smallavatar", "");
        mbeans = new ArrayList<>();
        bottomBeans = new ArrayList<>();
        topBean.isLogin = true;
        MyCourseNetErrorBean neterrorbean = new MyCourseNetErrorBean(true);
        mbeans.add(topBean);
        mbeans.add(new BannerBean());
        mbeans.add(neterrorbean);
        adapter.setNewData(mbeans);
        doRefreshComplete();
        adapter.setEnableLoadMore(false);
    }

    private void initView() {
        iv_msg_no_read_flag = (ImageView) root.findViewById(R.id.iv_msg_no_read_flag);
        ptr_my_course = (PtrClassicFrameLayout) root.findViewById(R.id.ptr_my_course);
        rv_my_course = (RecyclerView) root.findViewById(R.id.rv_my_course);
        adapter = new MyCourseAdapter(mbeans, this);
        ptr_my_course.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                showLoadingDialog();
                // Resetting to page 1 makes getData rebuild the list instead of appending.
                currentPageIndex = 1;
                initData();
            }
        });
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page index moves forward before the request.
                currentPageIndex++;
                if (LoginManager.getInstance(getContext()).isLoggedIn()) {
                    getData(true);
                } else {
                    // Logged-out users have no course pages, so load-more is closed with its end
                    // footer hidden.
                    adapter.loadMoreEnd(true);
                }
            }
        }, rv_my_course);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_my_course.setLayoutManager(manager);
        rv_my_course.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        initListener();
        iv_message = (ImageView) root.findViewById(R.id.iv_message);
        iv_message.setOnClickListener(this);
        iv_setting = (ImageView) root.findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
    }

    private void initData() {
        if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
            doAddNotLogin();
            hideActivityDialog();
        } else if (!NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
            // Offline with earlier data (any course, or a live item with a room or lesson) keeps
            // the shown list and only toasts. Offline with nothing loaded shows the no-network
            // page instead.
            if (!(learnCourseModel == null || ((learnCourseModel.listCourses == null || learnCourseModel.listCourses.size() <= 0) && (learnCourseModel.live == null || (learnCourseModel.live.roomResponseVo == null && learnCourseModel.live.courseLesson == null))))) {
                //初次加载后切换网络状态
                shoNotNetAndDataRetain();
            } else {
                //初次加载出现没有网络
                showNoNet();
            }
            hideActivityDialog();
        } else {
            currentPageIndex = 1;
            checkMsgFlag();
            getData(false);
        }
        //banner
        doGetBannerInfo();
    }

    private void initListener() {
        if (unreadMsgReceiver != null)
            unreadMsgReceiver.register(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分享奖励
            case R.id.ll_share_award_container:
                MobclickAgent.onEvent(getContext(), "fxylk");
                EventTracker.track("fxylk");
                if (getActivity() != null) {
                    if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                        showRegOrLoginDialog();
                        break;
                    }
                    String mappingid = SpUtils.getString(getActivity(), "mappingid", "");
                    // An empty mappingid with a login state present is treated as an expired
                    // session: the user is logged out and the share page is not opened.
                    if (TextUtils.isEmpty(mappingid)) {
                        ((BaseActivity) getActivity()).onLogout();
                        ToastUtils2.showLongToast("登录失效，请重新登录");
                        return;
                    }
                    // The share link is keyed by the user's mappingid, appended as userId.
                    String mshareUrl = "http://user.share.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + mappingid;
                    LogUtil.i("URL=" + mshareUrl);
                    Intent intent = new Intent(getActivity(), H5Activity.class);
                    intent.putExtra("url", mshareUrl);
                    startActivity(intent);
                }
                break;
            //广告图
            case R.id.iv_adverse:
                if (getContext() != null) {
                    MobclickAgent.onEvent(getContext(), "wdkcgg");
                    EventTracker.track("wdkcgg");
                    if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                        showRegOrLoginDialog();
                        break;
                    }
                    if (picModel != null) {
                        Intent sigIntent = new Intent(getContext(), H5Activity.class);
                        if (picModel.sharePicURL != null) {
                            sigIntent.putExtra("url", picModel.sharePicURL);
                            startActivity(sigIntent);
                        }
                    }
                }
                break;
            //未读消息
            case R.id.iv_message:
                MobclickAgent.onEvent(getActivity(), "xxzx");
                EventTracker.track("xxzx");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    break;
                }
                Intent intent = new Intent(getContext(), MessageActivity.class);
                startActivity(intent);
                break;
            //设置入口
            case R.id.iv_setting:
                //跳转到设置
                MobclickAgent.onEvent(getContext(), "wdkcsz");
                EventTracker.track("wdkcsz");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    break;
                }
                Intent intent1 = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent1);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its data are built only once and reused when the fragment view is
        // recreated. The login listener is registered here and removed in onDestroy.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_new_mycourse, container, false);
            initView();
            initData();
            KsxApplication.getInstance().addLoginListener(this);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        // A reused root may still be attached to its previous container. Returning it without
        // detaching makes the new parent throw, because a View can have only one parent.
        if (parent != null) {
            parent.removeView(root);
        }
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_transparent);
        StatusBarUtils.setTranslucent(getActivity());
        return root;
    }

    MyCourseAdapter adapter;

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        switch (view.getId()) {
            //个人中心
            case R.id.tv_use_name:
            case R.id.iv_head:
                mointorEvent("wdgrzx");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    break;
                }
                Intent perintent = new Intent(getActivity(), PersonCenterActivity.class);
                startActivity(perintent);
                break;
            case R.id.ll_live:
                // position indexes mbeans directly. This relies on the adapter data being the same
                // mbeans list, since it is always passed to setNewData, and on the tapped row
                // being a LiveInfo.
                LiveInfo liveInfo = (LiveInfo) mbeans.get(position);
                int courseId = liveInfo.courseLesson.courseid;
                int lessonid = liveInfo.courseLesson.id;
                Intent dIntent = new Intent();
                // Status "1" only shows a "starting soon" toast, "2" opens the live room, and "3"
                // shows an "ended, no replay" toast. Any other value shows "room not found".
                if (TextUtils.equals("1", liveInfo.openCourseStatus)) {
                    ToastUtils2.showShortToast("直播即将开始,请耐心等待");
                    return;
                }
                if (TextUtils.equals("2", liveInfo.openCourseStatus)) {
                    // CC rooms need a room login before playback. The result callbacks post back
                    // to the UI thread before touching dialogs or starting activities.
                    if (TextUtils.equals(liveInfo.liveForm, "CC")) {
                        dIntent.setClass(getActivity(), LivePlayActivity.class);
                        dIntent.putExtra("liveInfo", liveInfo);
                        dIntent.putExtra("courseid", courseId);
                        dIntent.putExtra("lessonid", lessonid);
                        showLoadingDialog();
                        CCLoginHelper.loginLive(liveInfo, SpUtils.getString(KsxApplication.getInstance(), "nickname", ""), new LoginCallback() {
                            @Override
                            public void fail() {
                                // getActivity() is read when the callback runs. The fragment must
                                // still be attached by then, or this call throws.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils2.showLongToast("登录直播间失败");
                                        closeLoadingDialog();
                                    }
                                });
                            }

                            @Override
                            public void success() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingDialog();
                                        Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                    }
                                });
                            }
                        });
                    } else {
                        dIntent.setClass(getActivity(), LiveActivity.class);
                        dIntent.putExtra("liveInfo", liveInfo);
                        dIntent.putExtra("courseid", "" + courseId);
                        dIntent.putExtra("lessonid", "" + lessonid);
                        startActivity(dIntent);
                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                    }
                    return;
                }
                if (TextUtils.equals("3", liveInfo.openCourseStatus)) {
                    ToastUtils2.showShortToast("直播已结束,暂无课程回放");
                    return;
                }
                ToastUtils2.showShortToast("没有找到直播间");
                return;
            case R.id.iv_setting:
            case R.id.iv_message:
                onClick(view);
                break;
            case R.id.tv_to_live_calendar:
                Intent intent2 = new Intent(getActivity(), LiveCalendarActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_to_find_course:
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setCurrentTab(0, 0);
                }
                break;
            case R.id.my_yhq:
                MobclickAgent.onEvent(getContext(), "wdyhjk");
                EventTracker.track("wdyhjk");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    break;
                }
                startActivity(new Intent(getActivity(), MySingleTypeConfirActivity.class));
                break;
            case R.id.my_collect:
                MobclickAgent.onEvent(getContext(), "sc");
                EventTracker.track("sc");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    break;
                }
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.my_order:
                MobclickAgent.onEvent(getContext(), "dd");
                EventTracker.track("dd");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    break;
                }
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.my_download:
                MobclickAgent.onEvent(getContext(), "xz");
                EventTracker.track("xz");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    break;
                }
                Intent intent = CacheListNavigator.createIntent(getActivity());
                // CLEAR_TOP reuses an existing cache screen in the back stack instead of stacking
                // another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tv_category:
                startActivityForResult(new Intent(getActivity(), MajorSelectionActivity.class), REQ_SELECT_MAJOR);
                break;
            case R.id.rl_course_item_main:
                // Only course rows open details. The id is passed as a string and the joined type
                // under "class".
                if (mbeans.get(position) != null && mbeans.get(position) instanceof LearningCourseModel.LearningCourseBean) {
                    MobclickAgent.onEvent(getContext(), "wdckkcxq");
                    EventTracker.track("wdckkcxq");

                    LearningCourseModel.LearningCourseBean bean = (LearningCourseModel.LearningCourseBean) mbeans.get(position);
                    Intent intent1 = new Intent(view.getContext(), HomeCourseDetailsActivity.class);
                    intent1.putExtra("id", bean.targetid + "");
                    intent1.putExtra("class", bean.joinedtype);
                    view.getContext().startActivity(intent1);
                }
                break;
            case R.id.ll_main:
                if (LoginManager.getInstance(getContext()).isLoggedIn()) {
                    Intent mIntent = new Intent(getActivity(), H5Activity.class);
                    // The target URL comes from the tapped view's tag, with the user's mappingid
                    // appended directly to it, and the session token is passed as its own extra.
                    mIntent.putExtra("url", (String) view.getTag() + SpUtils.getString(KsxApplication.getInstance(), "mappingid", ""));
                    mIntent.putExtra("token", SpUtils.getString(KsxApplication.getInstance(), "token", ""));
                    startActivity(mIntent);
                } else {
                    showRegOrLoginDialog();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the unread dot each time the fragment becomes visible. requestJpushMsg does
        // the same when a push message arrives.
        checkMsgFlag();
    }

    @Override
    public void requestJpushMsg() {
        checkMsgFlag();
    }

    @Override
    protected void showLoadingDialog() {
        if (getActivity() != null && (getActivity() instanceof BaseActivity)) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showLoadingDialog();
        }
    }

    @Override
    protected void closeLoadingDialog() {
        if (getActivity() != null && (getActivity() instanceof BaseActivity)) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.closeLoadingDialog();
        }
    }

    protected void mointorEvent(String eventName) {
        if (getContext() != null) {
            MobclickAgent.onEvent(getContext(), eventName);
            EventTracker.track(eventName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("wdkc");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("wdkc");
        // The category may have been changed on another screen, so only the header row is
        // refreshed when the stored value differs from what it shows.
        if (categoryChanged() && adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the header after major selection whatever the result code, since the header
        // text comes from stored preferences.
        if (requestCode == REQ_SELECT_MAJOR) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void loginIn() {
        LogUtil.d("MycourseFragemnt do login");
        // A new login always reloads from page 1.
        currentPageIndex = 1;
        initData();
    }

    @Override
    public void loginOut() {
        LogUtil.d("MycourseFragemnt do logout");
        doAddNotLogin();
        // Clears the cached avatar so the logged-out header does not show the previous user's
        // picture.
        SpUtils.putString(getContext(), "smallavatar", "");
        // doAddNotLogin puts an empty banner placeholder in place, so the banner is fetched again
        // to fill it.
        doGetBannerInfo();
    }

    public void showRegOrLoginDialog() {
        startActivity(new Intent(getContext(), LoginNoPwdActivity.class));
    }
}
