/*
 * Builds a course discovery tab: a pull-to-refresh RecyclerView whose mixed item list is assembled
 * from two parallel requests, banners and course home data for the selected major, topped by a
 * search bar that swaps between two styles by scroll distance. A refresh replaces the shared list
 * and resets a counter. Each successful callback bumps the counter and calls doCheckRequestStatus,
 * which only at two prepends the banner and optional nav items and hands the list to the adapter.
 * Item-child and banner taps route to search, live, replay, course detail, H5 and tab-switch
 * screens, asking for login where needed, and login changes or a changed stored major start a new
 * refresh.
 */
package com.norvador.ksx.modules.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.NavListModel;
import com.norvador.ksx.model.TeacherhomeBan;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.comp.dialog.NewUserDialog;
import com.norvador.ksx.modules.comp.dialog.NewUserInitDialog;
import com.norvador.ksx.modules.course.findcourse.FindBannerBean;
import com.norvador.ksx.modules.course.findcourse.FindCourseAdapter;
import com.norvador.ksx.modules.course.findcourse.FindNoNetWorkBean;
import com.norvador.ksx.modules.course.findcourse.FindOpenCourseBean;
import com.norvador.ksx.modules.course.findcourse.FindRecommandCourseTopBean;
import com.norvador.ksx.modules.course.findcourse.FindRecommendCourseBean;
import com.norvador.ksx.modules.course.findcourse.FreeCourseBean;
import com.norvador.ksx.modules.course.findcourse.FreeCourseBeanTop;
import com.norvador.ksx.modules.course.findcourse.MyCourseBean;
import com.norvador.ksx.modules.course.findcourse.MyCourseBeanCourse;
import com.norvador.ksx.modules.course.findcourse.NavBean;
import com.norvador.ksx.modules.course.findcourse.OpenCourseBeans;
import com.norvador.ksx.modules.course.livecalendar.LiveCalendarActivity;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.homePage.SearchActivity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.live.LivePlayActivity;
import com.norvador.ksx.modules.live.LiveUnnormalActivity;
import com.norvador.ksx.modules.live.LiveWithIntroActivity;
import com.norvador.ksx.modules.live.ReplayPlayActivity;
import com.norvador.ksx.modules.live.VodWithIntroActivity;
import com.norvador.ksx.modules.live.login.CCLoginHelper;
import com.norvador.ksx.modules.live.login.LoginCallback;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.login.listener.LoginStateListener;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, item-child, banner and login-state listener, so the callbacks below are
 * entered from views, the adapter, the banner and the application's login notifications.
 */
public class FindCourseFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
        LoginStateListener , com.youth.banner.listener.OnBannerListener {


    private static final String TAG = "FindCourseFragment";
    /**
     * Inflated once and kept across view re-creation; onCreateView detaches it from any former
     * parent before returning it again.
     */
    private View root;
    private LinearLayout rl_blue_search;
    private LinearLayout ll_white_search;
    private LinearLayout ll_search;
    private PtrClassicFrameLayout ptr_find;
    private RecyclerView rv_main;
    /**
     * Item list shared by both request callbacks and the adapter. doRefresh swaps in a fresh list,
     * so items appended by callbacks go into the new list while the adapter keeps showing the old
     * one until setNewData.
     */
    private List<MultiItemEntity> mbeans = new ArrayList<>();
    private FindCourseAdapter mAdapter;
    /**
     * Successful requests seen in the current refresh. The layout is built when it reaches 2 and
     * it is then reset to 0; a failed request never increments it.
     */
    private int requestCount = 0;
    /**
     * Which search bar is showing, true for rl_blue_search; doTopShowWithCondition compares
     * against it so views change only on a real switch.
     */
    private boolean isBlue = false;
    private TextView tv_category;
    /**
     * Banner list behind the banner item. OnBannerClick indexes it by position, so it is assigned
     * at the same moment the banner item is built.
     */
    private List<TeacherhomeBan.Banners> banners;
    /**
     * Latest result of the banner request, copied into banners when the layout is built or the
     * network-error layout is shown.
     */
    private List<TeacherhomeBan.Banners> loadedBanners;
    private ImageView iv_category_arrow;
    /**
     * Title used when nothing is stored under majorTitle.
     */
    private final String DEFAULT_MAJOR = "一级建造师";
    /**
     * Id used when nothing is stored under majorId; it is turned into the string "68" before
     * comparing or storing.
     */
    private final int DEFAULT_MAJOR_ID = 68;

    /**
     * Stays "-1" until updateSelectMajor copies the stored id. getOpenCourse parses it with
     * Integer.parseInt, so it must hold a numeric string by then.
     */
    private String categoryId = "-1";
    private String categoryName = "";
    /**
     * Request code for MajorSelectionActivity. onActivityResult only calls super; a new choice is
     * noticed in onResume through categoryChanged.
     */
    private final int REQ_SELECT_MAJOR = 100;
    /**
     * Maps the trimmed text of a nav TextView to its page URL, from the home data's navList. While
     * null, every nav tap only shows the noDevelop toast.
     */
    private Map<String,String> navMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only on first creation: inflate, bind views, register for login changes and start an
        // automatic refresh, which reaches doRefresh through the handler set in initView.
        if (root == null){
            root = inflater.inflate(R.layout.fragment_find_course,null,false);
            initView();
            // Paired with removeLoginListener in onDestroy.
            KsxApplication.getInstance().addLoginListener(this);
            ptr_find.autoRefresh();

        }
        //复用根布局时需先从原父容器中移除
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent!=null) {
            parent.removeView(root);
        }

        // Runs on every view creation, not only the first, so the transparent light status bar is
        // restored each time the tab's view comes back.
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_transparent);
        StatusBarUtils.setLightStatusBar(getActivity());
        return root;
    }

    /**
     * True when the stored major id differs from the one last loaded. Before the first refresh
     * categoryId is "-1", so with nothing stored the default "68" differs and this returns true.
     */
    private boolean categoryChanged(){
        String currentSelected = SpUtils.getString(KsxApplication.getAppContext(),"majorId",DEFAULT_MAJOR_ID+"");

        if (!TextUtils.equals(categoryId,currentSelected)){
            return true;
        }
        return false;

    }

    /**
     * 更新当前选择的专业
     * @return 若更新成功返回true，反则返回false
     */
    public boolean updateSelectMajor(){
        // Reads the stored title first; majorId is copied only when that title is non-empty. An
        // empty stored title leaves categoryId, categoryName and the label unchanged and returns
        // false.
        boolean isSucess = false;
        String newMajor = SpUtils.getString(KsxApplication.getAppContext(),"majorTitle",DEFAULT_MAJOR);
        if (!TextUtils.isEmpty(newMajor)){
            categoryId = SpUtils.getString(KsxApplication.getAppContext(),"majorId",DEFAULT_MAJOR_ID+"");
            categoryName = newMajor;
            // The label may not exist yet if this is called before the view is inflated; the
            // values are still kept for the next request.
            if (tv_category!=null){
                tv_category.setText(categoryName);
            }
            isSucess = true;
        }
        return isSucess;
    }

    /**
     * Binds views and listeners, then puts the banner and nav shell into the list so the page has
     * its top items before any request returns.
     */
    private void initView() {
        rl_blue_search = root.findViewById(R.id.rl_blue_search);
        ll_white_search = root.findViewById(R.id.ll_white_search);
        ll_search = root.findViewById(R.id.ll_search);
        tv_category = root.findViewById(R.id.tv_category);
        iv_category_arrow = root.findViewById(R.id.iv_category_arrow);
        iv_category_arrow.setOnClickListener(this);
        tv_category.setOnClickListener(this);

        ptr_find = root.findViewById(R.id.ptr_find);
        // Both a user pull and ptr_find.autoRefresh() end up in doRefresh through this handler.
        ptr_find.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefresh();
            }
        });

        rv_main = root.findViewById(R.id.rv_main);
        // getScollYDistance casts this manager to LinearLayoutManager; if that cast or any lookup
        // throws, it returns 0.
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts on the initial list; later lists arrive through setNewData, not by
        // mutating this reference.
        mAdapter = new FindCourseAdapter(mbeans);
        mAdapter.setContext(getActivity());
        rv_main.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.addBannerListener(this);
        // Keeps sideways drags, such as swiping the banner, from being taken as a pull to refresh.
        ptr_find.disableWhenHorizontalMove(true);

        // Each scroll event re-evaluates which search bar to show.
        rv_main.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取页面滑动距离
                changeTop();
            }
        });

        ll_search.setOnClickListener(this);
        rl_blue_search.setOnClickListener(this);

        // banners is still null here, so the first banner item carries no banners until the banner
        // request completes.
        doAddTopBean();
    }

    /**
     * Once the first item has scrolled out, getScollYDistance returns 1000, so any threshold below
     * 1000 px shows the blue bar; while the first item is visible its scrolled-off pixels decide.
     */
    private void changeTop(){
        LogUtil.d("scroll y==>" + getScollYDistance());
        // The threshold is ScreenUtil.dp2px(getActivity(), 160). A distance exactly equal to it
        // matches neither branch, so the current bar is kept. changeWithOutCondition treats that
        // case as hide.
        if (getScollYDistance() > ScreenUtil.dp2px(getActivity(),160)){
            Log.i(TAG,"show blue");
            doTopShowWithCondition(true);
        }else if (getScollYDistance() < ScreenUtil.dp2px(getActivity(),160)){
            Log.i(TAG,"hide blue");
            doTopShowWithCondition(false);
        }
    }

    /**
     * Order matters: updateSelectMajor must run before getOpenCourse because that request parses
     * categoryId. The two requests run in parallel and the loading dialog is closed when the
     * layout is built or a request fails.
     */
    private void doRefresh() {
        showLoadingDialog();
        updateSelectMajor();
        // The adapter keeps the previous list until both requests succeed, so the old content
        // stays visible during the refresh.
        mbeans = new ArrayList<>();
        requestCount = 0;
        getReqBanner();
        getOpenCourse();
    }

    /**
     * Both inserts go to index 0, so the banner item ends up first and the nav item second. The
     * nav item is skipped once the current user's free course has been claimed.
     */
    private void doAddTopBean() {
        boolean isHaveFree = isHaveFree();
        if (!isHaveFree) {
            mbeans.add(0, new NavBean());
        }

        FindBannerBean findBannerBean = new FindBannerBean();
        findBannerBean.banners = banners;
        mbeans.add(0, findBannerBean);
        mAdapter.setNewData(mbeans);
    }

    /**
     * 首项可见时返回其滑出的距离，否则返回1000
     */
    public int getScollYDistance() {
        // Stays 0 when anything in the try throws, such as no first visible view.
        int distance = 0;
        try {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) rv_main.getLayoutManager();
            int position = mLinearLayoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = mLinearLayoutManager.findViewByPosition(position);
            firstVisiableChildView.getHeight();
            // Example: first item visible with its top at -120 px gives 120; any other first
            // visible position gives 1000.
            distance = position == 0?-firstVisiableChildView.getTop():1000;
        } catch (Exception e) {
        }
        return distance;
    }

    /**
     * Fetches the course home data for categoryId, then reads the cached pieces back from
     * CourseManager2 and appends them in order: my-course item, open-course group, free-course
     * header and its items. On failure it closes the dialog, ends the pull, and may switch to the
     * network-error layout; the counter is not bumped, so this refresh never builds its layout.
     */
    public void getOpenCourse(){
        // Integer.parseInt throws NumberFormatException for a non-numeric categoryId.
        CourseManager2.getInstance(KsxApplication.getAppContext()).loadCourseHome(Integer.parseInt(categoryId), new BaseCallback(){

            @Override
            public void onReqFailed(String error) {
                closeLoadingDialog();
                doRefreshComplete();
                doShowNetError();
            }

            @Override
            public void onReqSuccess() {
                    MyCourseBean myCourse = CourseManager2.getInstance(getActivity()).getMyCourse();

                    List<FreeCourseBean> freeBeans = CourseManager2.getInstance(getActivity()).getFreeCourses();

                    List<FindOpenCourseBean> mOpenCourses = CourseManager2.getInstance(getActivity()).getOpenCourseList();

                    // navMap is replaced only when a nav list came back; otherwise the previous
                    // mapping stays in use.
                    if (CourseManager2.getInstance(getActivity()).getNavList() != null) {
                        navMap = new HashMap<>();
                        for (NavListModel.Nav nav : CourseManager2.getInstance(getActivity()).getNavList()) {
                            // Titles are the keys, so a repeated title keeps the last URL.
                            navMap.put(nav.title, nav.url);
                        }
                    }

                    // The my-course item is added only when it has live room or lesson data, or a
                    // course with a title.
                    if ((myCourse != null && myCourse.live != null && (myCourse.live.roomResponseVo != null || myCourse.live.courseLesson != null))
                            || (myCourse != null && myCourse.course != null && myCourse.course.title != null  )) {
                        mbeans.add(myCourse);
                    }

                        OpenCourseBeans openCourseBeans = new OpenCourseBeans();
                        openCourseBeans.openCourseList = mOpenCourses;
                        // A null or empty open-course list adds nothing.
                        if (openCourseBeans.openCourseList!=null&&openCourseBeans.openCourseList.size()>0){
                            mbeans.add(openCourseBeans);
                        }

                    // A non-null but empty free list still adds the header.
                    if (freeBeans != null) {
                        FreeCourseBeanTop top = new FreeCourseBeanTop();
                        mbeans.add(top);
                        mbeans.addAll(freeBeans);
                    }

                    // Counts this request toward the two that doCheckRequestStatus waits for.
                    requestCount++;
                    doCheckRequestStatus();

            }
        });
    }


    /**
     * Loads banners. Failure closes the dialog and ends the pull but, unlike the course request,
     * shows no error layout, and the counter stays put so this refresh never builds its layout.
     */
    private void getReqBanner() {
        CourseManager2.getInstance(KsxApplication.getAppContext()).loadBanners(new BaseCallback(){
            @Override
            public void onReqFailed(String error) {
                closeLoadingDialog();
                doRefreshComplete();
            }

            @Override
            public void onReqSuccess() {
                    // The result is kept aside here. The banner field and the banner item are both
                    // set in doCheckRequestStatus, so they always match what is displayed.
                    loadedBanners = CourseManager2.getInstance(KsxApplication.getAppContext()).getBanners();
                    requestCount++;
                    doCheckRequestStatus();

            }
        });
    }

    /**
     * Called after each success and does nothing until both have arrived. Example: banners return
     * first, count becomes 1 and nothing happens; course home returns, count becomes 2, and banner
     * plus optional nav are prepended before the adapter receives the list.
     */
    private void doCheckRequestStatus() {
        if (requestCount >= 2) {

            boolean isHaveFree = isHaveFree();

            if (!isHaveFree) {
                mbeans.add(0, new NavBean());
            }


            FindBannerBean findBannerBean = new FindBannerBean();
            // Assigned here, together with the banner item, so banner taps index the same list the
            // adapter shows.
            banners = loadedBanners;
            findBannerBean.banners = banners;
            mbeans.add(0, findBannerBean);
            mAdapter.setNewData(mbeans);
            doRefreshComplete();
            // Reset so that the next refresh, which also zeroes it, starts counting from 0.
            requestCount = 0;
            closeLoadingDialog();
        }
    }

    /**
     * Ends the pull animation only if one is running, so it is harmless on automatic refreshes or
     * repeated calls.
     */
    public void doRefreshComplete() {
        if (ptr_find!=null && ptr_find.isRefreshing()){
                    ptr_find.refreshComplete();
                }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Both search bars lead to search, and both the category label and its arrow open major
        // selection.
        switch (v.getId()) {
            case R.id.ll_search:
            case R.id.rl_blue_search:
                goToSearch();
                break;

            case R.id.iv_category_arrow:
            case R.id.tv_category:
                goToCategorySelect();
                break;
        }
    }

    private void goToCategorySelect() {
        // Result code 100 is ignored in onActivityResult; onResume compares the stored major
        // instead.
        startActivityForResult(new Intent(getActivity(), MajorSelectionActivity.class),REQ_SELECT_MAJOR);
    }

    private void goToSearch(){
        // The analytics events are sent before the context check, so they are recorded even if no
        // screen opens.
        MobclickAgent.onEvent(getContext(),"sssrk");
        EventTracker.track("sssrk");
        if (getContext()!=null) {
            startActivity(new Intent(getContext(), SearchActivity.class));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the list the adapter is showing and lets through any position below its size. Each
        // case below then assumes the item at that position is the bean type that owns the clicked
        // child view.
        List<MultiItemEntity> mbeans = adapter.getData();
        // Only positions inside the adapter's list go on; any other position returns at once.
        if (mbeans!=null&&mbeans.size()>position){

        }else{
            return;
        }

        Intent intent;
        FindRecommendCourseBean recommendCourseBean = null;
        // Dispatches on the clicked child view's id, so one item type can expose several targets.
        switch (view.getId()) {
            case R.id.ll_search:
                goToSearch();
                break;
            case R.id.ll_live:
                // Requires the tapped item to be a MyCourseBean with live info whose courseLesson
                // is set, since both ids come from it.
                MyCourseBean myCourseBean0 = (MyCourseBean)mbeans.get(position);
                LiveInfo liveInfo = myCourseBean0.live;
                int courseid = liveInfo.courseLesson.courseid;
                int lessonid = liveInfo.courseLesson.id;
                intent = new Intent();
                // openCourseStatus "1" means not started, "2" enters the room, "3" ended with no
                // replay; any other value reports that no room was found.
                if (TextUtils.equals("1",liveInfo.openCourseStatus)) {
                    ToastUtils2.showShortToast("直播即将开始,请耐心等待");
                }else if (TextUtils.equals("2",liveInfo.openCourseStatus)) {
                    // CC-form live logs into the room through CCLoginHelper before opening
                    // LivePlayActivity; other forms open LiveActivity directly with the ids as
                    // strings.
                    if (TextUtils.equals(liveInfo.liveForm,"CC")){
                        intent.setClass(getActivity(), LivePlayActivity.class);
                        intent.putExtra("liveInfo", liveInfo);
                        intent.putExtra("courseid", courseid);
                        intent.putExtra("lessonid", lessonid);
                        // The dialog opened here is closed in both login callbacks.
                        showLoadingDialog();
                        // The login callbacks post to the UI thread with runOnUiThread because
                        // they show toasts, close the dialog and start activities.
                        CCLoginHelper.loginLive(liveInfo,SpUtils.getString(KsxApplication.getInstance(),"nickname",""),new LoginCallback(){
                            @Override
                            public void fail() {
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
                    }else{
                        intent.setClass(getActivity(), LiveActivity.class);
                        intent.putExtra("liveInfo", liveInfo);
                        // Ids travel as strings on this path but as ints on the CC path above.
                        intent.putExtra("courseid", "" + courseid);
                        intent.putExtra("lessonid", "" + lessonid);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                    }
                }else if (TextUtils.equals("3",liveInfo.openCourseStatus)) {
                    ToastUtils2.showShortToast("直播已结束,暂无课程回放");
                }else{
                    ToastUtils2.showShortToast("没有找到直播间");
                }
                break;
            case R.id.tv_to_live_calendar:
                intent = new Intent(getActivity(), LiveCalendarActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_open_course:
                MobclickAgent.onEvent(getContext(),"syqkkxq");
                intent = new Intent();
                // A guest sees a confirmation dialog whose OK button opens the login screen
                // through showDialog; Cancel only dismisses it.
                if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) {
                    if (getContext()!=null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                        builder.setMessage(getString(R.string.live_login_alert));

                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showDialog();
                            }
                        });

                        builder.setNegativeButton(getString(R.string.canncel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }

                } else {
                    // Casts to the model package's OpenCourseBeans.OpenCourseBean, not the
                    // findcourse OpenCourseBeans group type, and reports the course as read before
                    // opening it.
                    com.norvador.ksx.model.OpenCourseBeans.OpenCourseBean freeCourseBean = (com.norvador.ksx.model.OpenCourseBeans.OpenCourseBean)mbeans.get(position);
                    checkNum(freeCourseBean.id);

                    if (getContext()!=null) {
                        // Status 1 and 3 open LiveUnnormalActivity with liveStatus "1" or "3", 2
                        // opens LiveWithIntroActivity with a LiveInfo carrying only
                        // roomResponseVo, 4 opens VodWithIntroActivity with the course ware; any
                        // other value opens nothing.
                        switch (freeCourseBean.openCourseStatus) {
                            case 1:
                                intent.setClass(getContext(), LiveUnnormalActivity.class);
                                if (freeCourseBean != null) {
                                    intent.putExtra("courseid", "" + freeCourseBean.id);
                                }
                                intent.putExtra("liveStatus", "1");
                                // The transition call casts the context to Activity, so it relies
                                // on the fragment being attached to an activity.
                                getContext().startActivity(intent);
                                ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                break;
                            case 2:
                                intent.setClass(getContext(), LiveWithIntroActivity.class);
                                if (freeCourseBean == null) {
                                    intent.putExtra("liveInfo", (LiveInfo) null);
                                } else {
                                    LiveInfo info = new LiveInfo();
                                    intent.putExtra("courseid", "" + freeCourseBean.id);
                                    info.roomResponseVo = freeCourseBean.roomResponseVo;
                                    intent.putExtra("liveInfo", info);
                                }
                                getContext().startActivity(intent);
                                ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                break;
                            case 3:
                                intent.setClass(getContext(), LiveUnnormalActivity.class);
                                if (freeCourseBean != null) {
                                    intent.putExtra("courseid", "" + freeCourseBean.id);
                                }
                                intent.putExtra("liveStatus", "3");
                                getContext().startActivity(intent);
                                ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                break;
                            case 4:
                                intent.setClass(getContext(), VodWithIntroActivity.class);
                                // Without course ware a null recInfo is sent and courseid is left
                                // out.
                                if (freeCourseBean.liveCourseWare == null) {
                                    intent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);
                                } else {
                                    intent.putExtra("recInfo", freeCourseBean.liveCourseWare);
                                    intent.putExtra("courseid", "" + freeCourseBean.id);
                                }
                                getContext().startActivity(intent);
                                ((Activity) getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                break;


                        }

                    }
                }
                break;
            case R.id.tv_my_course_more:
                // Only a MainActivity host is switched, to setCurrentTab(0, 1); under any other
                // host the tap does nothing.
                if (getActivity()!=null && getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).setCurrentTab(0, 1);
                }
                break;
            case R.id.ll_my_course:

                // The type check stops a tap on another item type from being cast to MyCourseBean.
                if (mbeans.get(position)!=null && mbeans.get(position) instanceof MyCourseBean) {
                    MobclickAgent.onEvent(getContext(), "wdckkcxq");
                    EventTracker.track("wdckkcxq");
                    MyCourseBean myCourseBean = (MyCourseBean) mbeans.get(position);
                    MyCourseBeanCourse myCourseBeanCourse = myCourseBean.course;
                    intent = new Intent(view.getContext(), HomeCourseDetailsActivity.class);
                    // The course targetid is sent as a string and joinedtype as the class extra
                    // for the detail screen.
                    intent.putExtra("id", "" + myCourseBeanCourse.targetid);
                    intent.putExtra("class", myCourseBeanCourse.joinedtype);
                    view.getContext().startActivity(intent);
                }
                break;

            case R.id.tv_find_more_open:
                MobclickAgent.onEvent(getContext(),"qbgkk");
                EventTracker.track("qbgkk");

                if (getContext()!=null) {
                    startActivity(new Intent(getContext(), FreeCourseActivity.class));
                }

                break;

            case R.id.ll_recommend:
                MobclickAgent.onEvent(getContext(),"systk");
                EventTracker.track("systk");
                // The recommend child can sit on a plain recommended course or on the top item
                // wrapping one; either way recommendCourseBean ends up with the course, or stays
                // null and nothing opens.
                if (mbeans.get(position)!=null && mbeans.get(position) instanceof FindRecommendCourseBean) {
                    recommendCourseBean =  (FindRecommendCourseBean) mbeans.get(position);
                }else{
                    if (mbeans.get(position)!=null && mbeans.get(position) instanceof FindRecommandCourseTopBean) {
                        FindRecommandCourseTopBean findRecommandCourseTopBean = (FindRecommandCourseTopBean) mbeans.get(position);
                        recommendCourseBean = findRecommandCourseTopBean.findRecommendCourseBean;
                    }
                }
                if (recommendCourseBean!=null&&getContext()!=null) {
                    intent = new Intent(getContext(), HomeCourseDetailsActivity.class);
                    intent.putExtra("id", "" + recommendCourseBean.id);
                    intent.putExtra("title",recommendCourseBean.title);
                    // A null targetType falls back to "classroomBag". Request code 1 returns to
                    // onActivityResult, which only calls super.
                    intent.putExtra("class", recommendCourseBean.targetType==null?"classroomBag":recommendCourseBean.targetType);
                    startActivityForResult(intent,1);
                }
                break;
            case R.id.tv_more_recommend:
                MobclickAgent.onEvent(getContext(),"qbtjkc");
                EventTracker.track("qbtjkc");
                if (getContext()!=null) {
                    // Stores changeToClass2 as true, then switches MainActivity to tab 1; the cast
                    // assumes the host is MainActivity.
                    SpUtils.putBoolean(KsxApplication.getInstance(),"changeToClass2",true);
                    ((MainActivity)getActivity()).switchTab(1);
                }
                break;
            case R.id.ll_item_shiting:
                // Requires the tapped item to be a FreeCourseBean; its fields fill the
                // PlaybackActivity extras, with isBuy true and both positions 0.
                FreeCourseBean item = (FreeCourseBean) mbeans.get(position);
                intent = new Intent(getContext(), PlaybackActivity.class);
                intent.putExtra("Id", "" + item.id);
                intent.putExtra("courseId", item.lesson_id);
                intent.putExtra("subject",item.title);
                intent.putExtra("targetType",item.type);
                intent.putExtra("isBuy",true);
                intent.putExtra("title", item.title);
                intent.putExtra("picture", item.middlePicture);
                intent.putExtra("parentPosition", 0);
                intent.putExtra("childPosition", 0);
                // Request code 10 returns to onActivityResult, which only calls super.
                startActivityForResult(intent,10);
                break;
            case R.id.tv_more_shiting:
                // Same preference write and tab switch as the more-recommend link, here without a
                // context check.
                SpUtils.putBoolean(KsxApplication.getInstance(),"changeToClass2",true);
                ((MainActivity)getActivity()).switchTab(1);
                break;
            // Each nav label records its own tracking event, then looks up its URL by the label's
            // trimmed text, so the shown text must equal a nav title from the server.
            case R.id.tv_bkzn:
                EventTracker.track("bkzn");
                toNavWebPage(((TextView)view).getText().toString().trim());
                break;
            case R.id.tv_mfst:
                EventTracker.track("mfst");
                toNavWebPage(((TextView)view).getText().toString().trim());
                break;
            case R.id.tv_dyjx:
                EventTracker.track("dyjx");
                toNavWebPage(((TextView)view).getText().toString().trim());
                break;
            case R.id.tv_bkjy:
                EventTracker.track("bkjy");
                toNavWebPage(((TextView)view).getText().toString().trim());
                break;
            case R.id.tv_fxzl:
                EventTracker.track("fxzl");
                toNavWebPage(((TextView)view).getText().toString().trim());
                break;
            case R.id.ll_new_user://点击新用户专享
                doNewUserAction();
                break;
        }
    }

    /**
     * 新用户点击前往免费试听
     */
    private void doNewUserAction() {

        // A guest sees the login confirmation whose OK opens LoginNoPwdActivity. A logged-in user
        // gets NewUserInitDialog, whose get-course callback calls doGetNewCourse.
        if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(getString(R.string.live_login_alert));

                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getContext(), LoginNoPwdActivity.class);
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton(getString(R.string.canncel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

        } else {
            // setGetCourseListener returns the dialog, which lets show() be chained onto it.
            NewUserInitDialog dialog = new NewUserInitDialog(getActivity());
            dialog.setGetCourseListener(new NewUserInitDialog.OnGetCourseListener() {
                @Override
                public void getNewCourse() {
                    doGetNewCourse();
                }
            }).show();
        }
    }

    /**
     * 去领取新课
     */
    private void doGetNewCourse() {
        // Claims the new-user course for the stored major, defaulting to "68". Success shows
        // NewUserDialog; both success and the already-claimed error set the per-user claimed flag
        // and refresh, so the rebuilt list drops the nav item. Any other error only closes the
        // dialog.
        String majorId = SpUtils.getString(KsxApplication.getAppContext(), "majorId", DEFAULT_MAJOR_ID + "");
        LoginManager.getInstance(KsxApplication.getInstance()).sendLessons(majorId, new BaseCallback() {
            @Override
            public void onReqFailed(String error) {
                closeLoadingDialog();

                // Only this exact server error text is treated as the course already having been
                // claimed.
                if ("没有课程可领取".equals(error)) {
                    //已经领取过了
                    String mUserId = SpUtils.getString(KsxApplication.getAppContext(), "userid", "");
                    // Same key that isHaveFree reads, so the next doCheckRequestStatus or
                    // doAddTopBean leaves out the NavBean.
                    SpUtils.putBoolean(KsxApplication.getInstance(), "isHaveGetFree" + mUserId, true);

                    // Rebuilds the page through doRefresh so the change shows at once.
                    ptr_find.autoRefresh();
                }
            }

            @Override
            public void onReqSuccess() {
                //领取免费课成功
                doGetNewUser();

                String mUserId = SpUtils.getString(KsxApplication.getAppContext(), "userid", "");
                // Written after the dialog is shown; both run before the refresh starts.
                SpUtils.putBoolean(KsxApplication.getInstance(), "isHaveGetFree" + mUserId, true);

                ptr_find.autoRefresh();
            }

        });
    }

    /**
     * 新用户弹窗界面进入主页面去分类
     */
    private void doGetNewUser() {
            // The dialog's start button switches MainActivity to tab 1.
            NewUserDialog dialog = new NewUserDialog(getActivity());
            dialog.setStartListener(new NewUserDialog.OnStartStudyListener() {
                @Override
                public void startToStudy(NewUserDialog dialog) {
                    ((MainActivity)getActivity()).switchTab(1);
                }
            }).show();
    }

    @Override
    public void OnBannerClick(int position) {
        String clickType = banners.get(position).clickType;
        if (!TextUtils.isEmpty(clickType)) {
            switch (clickType) {
                case "3":
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("searchContent", banners.get(position).keyWord);
                        startActivity(intent);
                    }
                    break;
                case "2":
                    //先获取类型判断，是否是直播或者公开课
                    String bannerCourseType = banners.get(position).bannerCourseType;
                    // An open course needs login; a guest goes straight to the login screen. Any
                    // other course type opens the detail screen with that type as its class.
                    if ("openCourse".equals(bannerCourseType)){
                        if (!LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) {
                            showDialog();
                        }else {
                            TeacherhomeBan.Banners.OpenCourseVoBean freeCourseBean = banners.get(position).openCourseVo;
                            String strStatus1 = freeCourseBean.openCourseStatus;
                            // Reports the banner's course as read before any routing, whatever the
                            // status turns out to be.
                            checkNum(banners.get(position).bannerCourseId);
                            if (getContext()!=null){
                                // CC form: "2" logs into the live room with ccLive and opens
                                // LivePlayActivity, "4" logs into replay with ccRecord and opens
                                // ReplayPlayActivity, "1" and "3" only toast. Other forms route by
                                // status like the open-course list, using bannerCourseId.
                                if ("CC".equals(freeCourseBean.liveform)){
                                    Intent intent = new Intent();
                                    if ("1".equals(freeCourseBean.openCourseStatus)){
                                        ToastUtils2.showShortToast("直播即将开始,请耐心等待");
                                    }else if ("2".equals(freeCourseBean.openCourseStatus)){
                                        LiveInfo info = new LiveInfo();
                                        info.ccLive = freeCourseBean.ccLive;

                                        intent.setClass(getActivity(), LivePlayActivity.class);
                                        ((MainActivity)getActivity()).showLoadingDialog();
                                        CCLoginHelper.loginLive(info,SpUtils.getString(KsxApplication.getInstance(),"nickname",""),new LoginCallback(){
                                            @Override
                                            public void fail() {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils2.showLongToast("登录直播间失败");

                                                        ((MainActivity)getActivity()).closeLoadingDialog();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void success() {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((MainActivity)getActivity()).closeLoadingDialog();
                                                        Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                                                        getActivity().startActivity(intent);
                                                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                                    }
                                                });

                                            }
                                        });

                                    }else if ("3".equals(freeCourseBean.openCourseStatus)){
                                        ToastUtils2.showShortToast("直播已结束,暂无课程回放");
                                    }else if ("4".equals(freeCourseBean.openCourseStatus)){
                                        // Replay login needs ccRecord; without it the user only
                                        // gets an error toast and no dialog is opened.
                                        if (freeCourseBean.ccRecord == null) {
                                            ToastUtils2.showLongToast("数据有误");
                                        } else {
                                            ((MainActivity)getActivity()).showLoadingDialog();
                                            // The stored nickname is the display name passed to
                                            // the replay login, defaulting to empty.
                                            String nickname = SpUtils.getString(getActivity(),"nickname","");
                                            LiveInfo info = new LiveInfo();
                                            info.ccRecord = freeCourseBean.ccRecord;
                                            CCLoginHelper.loginReplay(info,nickname,new LoginCallback(){
                                                @Override
                                                public void fail() {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils2.showLongToast("登录直播间失败");

                                                            ((MainActivity)getActivity()).closeLoadingDialog();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void success() {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((MainActivity)getActivity()).closeLoadingDialog();
                                                            Intent intent = new Intent(getActivity(), ReplayPlayActivity.class);
                                                            getActivity().startActivity(intent);
                                                            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                                        }
                                                    });

                                                }
                                            });
                                        }
                                    }
                                }else {
                                    Intent intent;
                                    // A status outside "1" to "4" opens nothing.
                                    switch (strStatus1) {
                                        case "1":
                                            intent = new Intent(getContext(), LiveUnnormalActivity.class);
                                            intent.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                            intent.putExtra("liveStatus", "1");
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_stable);
                                            break;
                                        case "2":
                                            intent = new Intent();
                                            intent.setClass(getContext(), LiveWithIntroActivity.class);
                                            if (freeCourseBean == null) {
                                                intent.putExtra("liveInfo", (LiveInfo) null);
                                            } else {
                                                LiveInfo info = new LiveInfo();
                                                intent.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                                info.roomResponseVo = freeCourseBean.roomResponseVo;
                                                intent.putExtra("liveInfo", info);
                                            }
                                            getContext().startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                            break;
                                        case "3":
                                            intent = new Intent(getContext(), LiveUnnormalActivity.class);
                                            intent.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                            intent.putExtra("liveStatus", "3");
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                            break;
                                        case "4":
                                            intent = new Intent();
                                            intent.setClass(getContext(), VodWithIntroActivity.class);
                                            if (freeCourseBean.liveCourseWare == null) {
                                                intent.putExtra("recInfo", (ContentRecCourseBeans.LiveCourseWare) null);
                                            } else {
                                                intent.putExtra("recInfo", freeCourseBean.liveCourseWare);
                                                intent.putExtra("courseid", "" + banners.get(position).bannerCourseId);
                                            }
                                            getContext().startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                                            break;
                                    }
                                }
                            }
                        }
                    }else {
                        if (getContext() != null) {

                            Intent intent = new Intent(getContext(), HomeCourseDetailsActivity.class);
                            intent.putExtra("id", "" + banners.get(position).bannerCourseId);
                            intent.putExtra("title",banners.get(position).bannerCourseTitle);
                            intent.putExtra("class", bannerCourseType);
                            startActivity(intent);
                        }
                    }
                    break;
                case "1":
                    if (getContext() != null) {
                        // The token extra is added only when one is stored, while mappingId is
                        // always passed, possibly empty.
                        String token = SpUtils.getString(KsxApplication.getAppContext(), "token", "");
                        String mappingid = SpUtils.getString(KsxApplication.getAppContext(), "mappingid", "");

                        Intent H5intent = new Intent(getContext(), H5Activity.class);
                        // The banner's own URL is loaded; navMap plays no part on this path.
                        H5intent.putExtra("url", banners.get(position).bannerUrl);
                        H5intent.putExtra("mappingId", mappingid);
                        if (!TextUtils.isEmpty(token)){
                            H5intent.putExtra("token", token);
                        }
                        startActivity(H5intent);
                    }
                    break;
                case "0":

                    break;
            }
        }
    }

    /**
     * Reports the course id as read through markCourseRead; both outcomes are ignored, so
     * navigation never waits on it.
     */
    public void checkNum(int id){
        CourseManager2.getInstance(KsxApplication.getAppContext()).markCourseRead(id, new BaseCallback(){

            @Override
            public void onReqFailed(String error) {

            }

            @Override
            public void onReqSuccess() {

            }
        });
    }

    @Override
    public void loginIn() {
        // Refreshes 2000 ms after a login so the list reflects the new account, including its
        // claimed-free-course flag.
        ptr_find.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_find.autoRefresh();
            }
        },2000);
    }

    @Override
    public void loginOut() {

        // Same delayed refresh after logout, so user-specific items such as my course are rebuilt
        // for a guest.
        ptr_find.postDelayed(new Runnable() {
            @Override
            public void run() {
            ptr_find.autoRefresh();
            }
        },2000);
    }

    /**
     * Unlike changeTop this always applies the state, and a distance equal to the threshold counts
     * as hide. Example: first item gone gives 1000, which shows the blue bar when the threshold is
     * below 1000 px. Exceptions are swallowed.
     */
    public void changeWithOutCondition(){
        try{
            int p = getScollYDistance();
            int tag = ScreenUtil.dp2px(getActivity(),160);
            LogUtil.d(""+p);
            if (p > tag){
                doTopShow(true);
            }else if (p <= tag){
                doTopShow(false);
            }
        }catch (Exception e){
        }

    }

    /**
     * Skips the view and status bar calls when the bar already matches the requested state.
     */
    private void doTopShowWithCondition(boolean isShow){
        if (isBlue!=isShow){
            doTopShow(isShow);
        }
    }


    /**
     * Keeps the two bars mutually exclusive and isBlue in step with them; both branches request a
     * light status bar.
     */
    private void doTopShow(boolean isShow){
        if (isShow){
            isBlue=true;
            rl_blue_search.setVisibility(View.VISIBLE);
            ll_white_search.setVisibility(View.GONE);

            StatusBarUtils.setLightStatusBar(getActivity());
        }else{
            isBlue=false;
            rl_blue_search.setVisibility(View.GONE);
            ll_white_search.setVisibility(View.VISIBLE);
            StatusBarUtils.setLightStatusBar(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KsxApplication.getInstance().removeLoginListener(this);
        mAdapter.removeBannerListener();
        mAdapter.setOnItemChildClickListener(null);
        iv_category_arrow.setOnClickListener(null);
        tv_category.setOnClickListener(null);
        ptr_find.setPtrHandler(null);
        rv_main.setOnScrollListener(null);
    }

    /**
     * Replaces the page with the top items plus a no-network item only when the adapter holds at
     * most 3 items. Example: banner, nav and one course item give 3 and are replaced; more
     * already-loaded content is left as it is.
     */
    private void doShowNetError(){
        if(mAdapter.getItemCount()<=3) {
            // A fresh list, so doAddTopBean starts it with banner and optional nav before the
            // error item is appended.
            mbeans = new ArrayList<>();

            banners = loadedBanners;
            doAddTopBean();
            FindNoNetWorkBean findNoNetWorkBean = new FindNoNetWorkBean();
            mbeans.add(findNoNetWorkBean);
            mAdapter.setNewData(mbeans);
        }
    }

    /**
     * Despite its name it shows no dialog and opens the password-free login screen directly.
     */
    public void showDialog(){
        Intent intent = new Intent(getContext(), LoginNoPwdActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_transparent);
        // Paired with onPageEnd in onPause so the page time is recorded for this tab.
        MobclickAgent.onPageStart("fxkc");
        //判断专业和首页是不是一样
        if (categoryChanged() && ptr_find!=null){
            ptr_find.autoRefresh();
        }
    }


    /**
     * The flag key includes the stored user id, so each account on the device has its own claimed
     * state.
     */
    private boolean isHaveFree(){
        String mUserId = SpUtils.getString(KsxApplication.getAppContext(),"userid","");
        return SpUtils.getBoolean(KsxApplication.getInstance(),"isHaveGetFree"+mUserId ,false);
    }

    @Override
    protected void showLoadingDialog() {
        // Loading dialogs belong to the host; under a host that is not a BaseActivity both calls
        // do nothing.
        if (getActivity()!=null&&getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    @Override
    protected void closeLoadingDialog() {
        if (getActivity()!=null&&getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeLoadingDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fxkc");
    }


    /**
     * 跳转到导航页面
     */
    private void toNavWebPage(String navName){
        // Without a context nothing happens. A null navMap or a label missing from it gives the
        // noDevelop toast; otherwise H5Activity opens with the URL, token and mappingId, the token
        // being passed even when empty.
        if (getContext()!=null) {
            Intent intent = new Intent(getContext(), H5Activity.class);

            if (navMap==null){
                ToastUtils2.showShortToast(getContext().getString(R.string.noDevelop));
                return;
            }

            // Keys are nav titles, so this only matches when the label text equals a title from
            // the nav list.
            String navUrl = navMap.get(navName);
            if (navUrl!=null) {
                String token = SpUtils.getString(getContext(), "token", "");
                String mappingid = SpUtils.getString(KsxApplication.getAppContext(), "mappingid", "");
                intent.putExtra("token", token);
                intent.putExtra("url", navUrl);
                intent.putExtra("mappingId", mappingid);
                startActivity(intent);
            }else {
                ToastUtils2.showShortToast(getContext().getString(R.string.noDevelop));
            }
        }
    }




}
