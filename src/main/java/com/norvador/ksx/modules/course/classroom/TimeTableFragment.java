/*
 * Lists the logged-in user's learning courses, with an optional live lesson first, in a
 * pull-to-refresh RecyclerView that loads 10 items per page, and routes taps on list items to
 * detail, live, web and account screens. Every load goes through the refresh header: autoRefresh
 * triggers onRefreshBegin, which resets to page 1 and calls initData. initData chooses between the
 * not-logged-in panel, doing nothing when offline, and getData. getData asks CourseManager2 for
 * page currentPageIndex, and on success doShowData appends that page to mbeans and decides whether
 * more pages can follow. The fragment also listens for login and logout and reloads on each.
 */
package com.norvador.ksx.modules.course.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.LearningCourseModel;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.cache.CacheListNavigator;
import com.norvador.ksx.modules.collect.MyCollectActivity;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.livecalendar.LiveCalendarActivity;
import com.norvador.ksx.modules.course.mycourse.MyCourseAdapter;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.live.LivePlayActivity;
import com.norvador.ksx.modules.live.login.CCLoginHelper;
import com.norvador.ksx.modules.live.login.LoginCallback;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.login.listener.LoginStateListener;
import com.norvador.ksx.modules.order.MyOrderActivity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间表
 */

public class TimeTableFragment extends Fragment implements BaseQuickAdapter.OnItemChildClickListener, LoginStateListener {
    private static final String TAG = "TimeTableFragment";
    private View root;
    private PtrClassicFrameLayout ptr_my_course;
    private RecyclerView rv_my_course;
    MyCourseAdapter adapter;
    private ViewPager pager;
    private RelativeLayout rl_not_login, rl_no_course;
    private TextView tv_login, tv_add_course;
    /**
     * Last result read from CourseManager2 after a successful request; doShowData reads it.
     */
    private LearningCourseModel learnCourseModel;
    /**
     * Every item shown so far, across pages; it is replaced by a new list when page 1 loads.
     */
    private List<MultiItemEntity> mbeans = new ArrayList<>();
    /**
     * 1-based page number sent to the server; load-more increments it before requesting.
     */
    private int currentPageIndex = 1;
    /**
     * Items of the page just received, collected by doShowData before they are appended to mbeans.
     */
    private List<MultiItemEntity> bottomBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so initView and the login listener
        // registration run once per fragment instance; onDestroy removes the listener.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_timetable, container, false);
            initView();
            KsxApplication.getInstance().addLoginListener(this);
        }
        // A View can have only one parent, so the cached root is detached from its old container
        // before the framework adds it again, which would otherwise throw.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_transparent);
        StatusBarUtils.setLightStatusBar(getActivity());
        // A refresh starts each time the view is created, and it loads through onRefreshBegin.
        ptr_my_course.autoRefresh();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KsxApplication.getInstance().removeLoginListener(this);
    }

    private void initView() {
        tv_login = root.findViewById(R.id.tv_login);
        tv_add_course = root.findViewById(R.id.tv_add_course);
        rl_not_login = root.findViewById(R.id.rl_not_login);
        rl_no_course = root.findViewById(R.id.rl_no_course);
        ptr_my_course = root.findViewById(R.id.ptr_timetable);
        rv_my_course = root.findViewById(R.id.rv_timetable);
        // The adapter starts with mbeans; after later loads, setNewData hands it the current list
        // again.
        adapter = new MyCourseAdapter(mbeans, null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number advances before the request; when logged out, no request is sent
                // and load-more is ended with true, the argument BaseQuickAdapter uses to hide the
                // end footer.
                currentPageIndex++;
                if (LoginManager.getInstance(getContext()).isLoggedIn()) {
                    getData(true);
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }, rv_my_course);
        ptr_my_course.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i(TAG, "TimeTable onRefreshBegin");
                showLoadingDialog();
                // Resetting to page 1 makes getData start new lists instead of appending.
                currentPageIndex = 1;
                initData();
            }
        });
        rv_my_course.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        rv_my_course.setAdapter(adapter);
        tv_add_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless setViewPager was called; otherwise it moves that pager to
                // its second page.
                if (pager != null) {
                    pager.setCurrentItem(1);
                }
            }
        });
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        int coursId;
        int id;
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.rl_course_item_main:
                // Only course entries open the detail screen; targetid is passed as a string and
                // joinedtype under the key "class".
                if (mbeans.get(position) != null
                        && mbeans.get(position) instanceof LearningCourseModel.LearningCourseBean) {

                    MobclickAgent.onEvent(getContext(), "wdckkcxq");
                    EventTracker.track("wdckkcxq");
                    LearningCourseModel.LearningCourseBean courseBean = (LearningCourseModel.LearningCourseBean) mbeans.get(position);
                    Intent intentI = new Intent(view.getContext(), HomeCourseDetailsActivity.class);
                    intentI.putExtra("id", "" + courseBean.targetid);
                    intentI.putExtra("class", courseBean.joinedtype);
                    view.getContext().startActivity(intentI);
                }
                break;
            case R.id.ll_main:
                if (LoginManager.getInstance(getContext()).isLoggedIn()) {
                    intent = new Intent(getActivity(), H5Activity.class);
                    // The URL is the view's tag with the stored mappingid appended, and the stored
                    // token is passed with it; both stored values default to empty strings.
                    intent.putExtra("url", (String) view.getTag() + SpUtils.getString(KsxApplication.getInstance(), "mappingid", ""));
                    intent.putExtra("token", SpUtils.getString(KsxApplication.getInstance(), "token", ""));
                    startActivity(intent);
                } else {
                    showRegOrLoginDialog();
                }
                break;
            case R.id.ll_live://直播
                // The item at this position must be a LiveInfo with a non-null courseLesson, or
                // this throws.
                LiveInfo liveInfo = (LiveInfo) mbeans.get(position);
                coursId = liveInfo.courseLesson.courseid;
                id = liveInfo.courseLesson.id;
                intent = new Intent();
                // openCourseStatus decides the action: "1" and "3" only show a toast, "2" opens
                // the live room, and any other value shows a not-found toast.
                if (TextUtils.equals("1", liveInfo.openCourseStatus)) {//未开课
                    ToastUtils2.showShortToast("直播即将开始,请耐心等待");
                } else if (TextUtils.equals("2", liveInfo.openCourseStatus)) {//开课中
                    // Rooms whose liveForm is "CC" first log in through CCLoginHelper with the
                    // stored nickname and open LivePlayActivity only after success; other rooms
                    // open LiveActivity at once, with courseid and lessonid as strings.
                    if (TextUtils.equals(liveInfo.liveForm, "CC")) {
                        intent.setClass(getActivity(), LivePlayActivity.class);
                        intent.putExtra("liveInfo", liveInfo);
                        intent.putExtra("courseid", coursId);
                        intent.putExtra("lessonid", id);
                        showLoadingDialog();
                        CCLoginHelper.loginLive(liveInfo,
                                SpUtils.getString(KsxApplication.getInstance()
                                        , "nickname", ""), new LoginCallback() {
                                    @Override
                                    public void success() {
                                        // runOnUiThread makes the dialog and activity calls happen
                                        // on the main thread, whatever thread the callback runs
                                        // on.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((BaseActivity) getActivity()).closeLoadingDialog();
                                                Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                                                startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.slide_bottom_in,
                                                        R.anim.slide_stable);
                                            }
                                        });
                                    }

                                    @Override
                                    public void fail() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils2.showLongToast("登录直播间失败");
                                                ((BaseActivity) TimeTableFragment.this.getActivity()).closeLoadingDialog();
                                            }
                                        });

                                    }
                                });
                    } else {
                        intent.setClass(getActivity(), LiveActivity.class);
                        intent.putExtra("liveInfo", liveInfo);
                        intent.putExtra("courseid", "" + coursId);
                        intent.putExtra("lessonid", "" + id);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stable);
                    }
                } else if (TextUtils.equals("3", liveInfo.openCourseStatus)) {//已结束
                    ToastUtils2.showShortToast("直播已结束,暂无课程回放");
                } else {
                    ToastUtils2.showShortToast("没有找到直播间");
                }
                break;
            case R.id.tv_to_live_calendar://直播日历
                startActivity(new Intent(getActivity(), LiveCalendarActivity.class));
                break;
            case R.id.tv_to_find_course:
                // Switches MainActivity to its first tab; with any other host, nothing happens.
                if (getActivity() != null &&
                        getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setCurrentTab(0, 0);
                }
                break;
            case R.id.my_yhq:
                // The analytics event is recorded before the login check, so taps by logged-out
                // users are counted too; those users are sent to login and the method returns.
                MobclickAgent.onEvent(getContext(), "wdyhjk");
                EventTracker.track("wdyhjk");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), MySingleTypeConfirActivity.class));
                break;
            case R.id.my_collect://收藏
                MobclickAgent.onEvent(getContext(), "sc");
                EventTracker.track("sc");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;

            case R.id.my_order:
                MobclickAgent.onEvent(getContext(), "dd");
                EventTracker.track("dd");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.my_download://下载
                MobclickAgent.onEvent(getContext(), "xz");
                EventTracker.track("xz");
                if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
                    showRegOrLoginDialog();
                    return;
                }
                intent = CacheListNavigator.createIntent(getActivity());
                // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity already runs in the task,
                // the activities above it are finished and it is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    private void initData() {

        // When logged out, this shows the login prompt and closes the loading dialog and the
        // refresh header opened by onRefreshBegin. No request is sent.
        if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
            hideActivityDialog();
            doRefreshComplete();
            rl_not_login.setVisibility(View.VISIBLE);
            rl_no_course.setVisibility(View.GONE);
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginNoPwdActivity.class));
                }
            });
        } else {
            // Without a network, neither panel changes and no request is made; the loading dialog
            // and the refresh header are closed.
            if (NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
                rl_not_login.setVisibility(View.GONE);
                rl_no_course.setVisibility(View.GONE);
                // Page 1 is forced before loading, so getData starts new lists.
                currentPageIndex = 1;
                getData(false);
            } else {
                hideActivityDialog();
                doRefreshComplete();
            }
        }

    }

    //获取我学习的课程
    public void getData(boolean isNextPage) {
        // On page 1 both lists are replaced, which drops the results from before the refresh; for
        // later pages mbeans is kept and grows.
        showLoadingDialog();
        if (currentPageIndex == 1) {
            mbeans = new ArrayList<>();
            bottomBeans = new ArrayList<>();
        }
        // bottomBeans is cleared on every call so that it holds only the page about to arrive.
        bottomBeans = new ArrayList<>();
        // Asks for 10 items per page, the same size doShowData uses to decide whether another page
        // can exist.
        CourseManager2.getInstance(getContext()).loadLearningCourse(currentPageIndex, 10, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the dialog and the refresh header are closed; the list and the
                // panels stay as they were.
                hideActivityDialog();
                doRefreshComplete();
            }

            @Override
            public void onReqSuccess() {
                hideActivityDialog();
                doRefreshComplete();
                // loadMoreComplete ends the footer's loading state before doShowData can end
                // load-more entirely.
                adapter.loadMoreComplete();
                // The response is read back from CourseManager2, not passed to the callback.
                learnCourseModel = CourseManager2.getInstance(getActivity()).getLearningCourse();

                doShowData();
            }
        });
    }

    private void doShowData() {
        // The live lesson is added only on page 1, and only when it has a status and either a
        // courseLesson or a roomResponseVo, so it always comes before the courses.
        if (learnCourseModel != null
                && learnCourseModel.live != null
                && (learnCourseModel.live.openCourseStatus != null)
                && (currentPageIndex == 1)) {
            if (learnCourseModel.live.courseLesson != null || learnCourseModel.live.roomResponseVo != null) {
                bottomBeans.add(learnCourseModel.live);
            }
        }
        if (learnCourseModel != null && learnCourseModel.listCourses != null
                && learnCourseModel.listCourses.size() > 0) {
            bottomBeans.addAll(learnCourseModel.listCourses);
        }

        // Page size drives paging, with the live item counted. Example: page 1 with a live item
        // and 9 courses gives 10, so load-more stays open; page 1 with 4 courses shows them and
        // ends load-more; a later page with 0 items only ends load-more; page 1 with 0 items shows
        // the no-course panel and leaves the adapter's data untouched.
        if (bottomBeans.size() <= 0) {
            if (currentPageIndex == 1) {
                rl_no_course.setVisibility(View.VISIBLE);
                rl_not_login.setVisibility(View.GONE);
            } else {
                // false leaves the end footer visible.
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

    public void doRefreshComplete() {
        // Because of the isRefreshing check, any path can call this whether or not a refresh is
        // running.
        if (ptr_my_course != null && ptr_my_course.isRefreshing()) {
            ptr_my_course.refreshComplete();
        }
    }

    @Override
    public void loginIn() {
        // A login rebuilds the views and adapter on the existing root. autoRefresh then loads
        // through onRefreshBegin, which runs initData.
        initView();
        ptr_my_course.autoRefresh();
        Log.i(TAG, "TimeTable login");
    }

    @Override
    public void loginOut() {
        // The refresh reaches initData, which shows the not-logged-in panel without a request if
        // isLoggedIn now reports false.
        ptr_my_course.autoRefresh();
        Log.i(TAG, "TimeTable logout");
    }

    private void hideActivityDialog() {
        // Casts to MainActivity, so the fragment must be hosted there, while showLoadingDialog
        // only needs a BaseActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).closeLoadingDialog();
        }
    }

    public void setViewPager(ViewPager pagert) {
        this.pager = pagert;
    }

    /**
     * Does nothing when the fragment is detached or its host is not a BaseActivity.
     */
    protected void showLoadingDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void showRegOrLoginDialog() {
        // Opens LoginNoPwdActivity directly; no dialog is shown.
        startActivity(new Intent(getContext(), LoginNoPwdActivity.class));
    }
}
