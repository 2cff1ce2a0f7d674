/*
 * Lists the lessons of one course inside the course-details screen, using targetType and courseId
 * read from the hosting HomeCourseDetailsActivity. For a "classroom" target it loads the whole
 * list at once and hides the tab row; otherwise it first builds level tabs from the classroom bag,
 * and selecting a tab loads that level's courses. Every load goes through a CourseManager2
 * callback that reads the result back from the manager, then hands it to CourseAdapter together
 * with the purchase flag. Pull-to-refresh, tab selection, setIsBuy and returns from the live or
 * playback screens all reload the list. Tapping an item opens the live list, the paper, or
 * playback, depending on the item's type.
 */
package com.norvador.ksx.modules.homePage.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.ClassRoomBagBeans;
import com.norvador.ksx.model.CourseDetailsBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.newcoursedetail.PaperDetailActivity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.adapter.CourseAdapter;
import com.norvador.ksx.modules.live.LiveListActivity;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.modules.live.playback.api.CourseApi;
import com.norvador.ksx.utils.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CourseDetailsContentFragment extends Fragment {
    private static CourseDetailsContentFragment instance = null;
    /**
     * Inflated once and reused each time the view is recreated.
     */
    private View rootView;
    private XTabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CourseAdapter adapter;
    private View levelView;
    private TextView levelTextView;
    /**
     * The tab currently highlighted; onTabSelected uses it to restore the previous tab's normal
     * style.
     */
    private XTabLayout.Tab selectedTab;

    /**
     * Sent with the level-course request and passed to the adapter. It is set from the bag or
     * classroom response, or by setIsBuy.
     */
    private boolean isBuy;
    private String targetType;
    private String courseId;
    /**
     * Limits the CourseApi.delete(courseId) call in loadClassroomCourses to the first purchased
     * response seen by this instance.
     */
    private boolean playbackRecorded;

    /**
     * Levels from the bag, in tab order, so tab i maps to levelBeans.get(i). It stays null until
     * tabs load, and refresh uses that to choose between fetching tabs and fetching courses.
     */
    private List<ClassRoomBagBeans.ListCoursesBean.ListBean> levelBeans;
    /**
     * Last list given to the adapter; item clicks index it by adapter position.
     */
    private List<CourseDetailsBeans.ListCoursesBean> courses;
    /**
     * Empty until a tab is selected; sent as the level filter of loadCourseDetailsWithFlag.
     */
    private String selectedTabId = "";
    /**
     * Cleared on the first onPause and never set back, so only the first onStart loads data.
     */
    private boolean needsRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up on the first call only; later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_details_content, container, false);
            initViews();
            bindListeners();
        }

        // The cast assumes the host is HomeCourseDetailsActivity. Both values are re-read on every
        // view creation, which comes before onStart triggers loadData.
        HomeCourseDetailsActivity activity = (HomeCourseDetailsActivity) getActivity();
        targetType = activity.targetType;
        courseId = activity.courseId;

        // A reused rootView can still be attached to its old container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        tabLayout = (XTabLayout) rootView.findViewById(R.id.fm_tab_layout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fm_sw);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fm_course_content_rv);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), WrapContentLinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), WrapContentLinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        adapter = new CourseAdapter(R.layout.item_course);
        recyclerView.setAdapter(adapter);

    }

    private void loadData() {
        // Classroom targets have no level tabs, so the full list loads directly.
        if ("classroom".equals(targetType)) {
            loadClassroomCourses();
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            loadTabs();
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Tabs are appended, not replaced. A failed request leaves the tab row empty and shows the
     * error; pull to refresh tries again.
     */
    private void loadTabs(){
        CourseManager2.getInstance(getContext()).loadClassRoomBag(courseId, new BaseCallback() {
            @Override
            public void onReqFailed(String bizError) {
            }

            @Override
            public void onReqSuccess() {
                // The callback can arrive after the fragment has detached; with no context,
                // nothing is inflated.
                if (getContext() != null) {
                    ClassRoomBagBeans.ListCoursesBean listCoursesBeans = CourseManager2.getInstance(getContext()).getClassRoomBag().getListCourses();
                    isBuy = listCoursesBeans.isIsbuy();
                    levelBeans = listCoursesBeans.getList();
                    for (int i = 0; i < levelBeans.size(); i++) {
                        // Each level gets its own inflated item, and its TextView becomes the
                        // tab's custom view, which onTabSelected later restyles.
                        levelView = LayoutInflater.from(getContext()).inflate(R.layout.item_course_level, null);
                        levelTextView = (TextView) levelView.findViewById(R.id.course_level_tv);
                        levelTextView.setText(levelBeans.get(i).getName());
                        tabLayout.addTab(tabLayout.newTab().setCustomView(levelTextView));
                    }
                }
            }
        });
    }



    private void loadCourses() {

        if (getActivity() != null)
            ((BaseActivity) getActivity()).showLoadingDialog();

        // Filtered by the selected level and the purchase flag. The callback carries no data, so
        // the result is read back from CourseManager2.getCourseDetails().
        CourseManager2.getInstance(getContext()).loadCourseDetailsWithFlag(courseId, isBuy, selectedTabId, new BaseCallback() {
            @Override
            public void onReqFailed(String bizError) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                // Stops the pull-to-refresh spinner on failure as well as on success.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onReqSuccess() {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                CourseDetailsBeans courseDetailsBeans = CourseManager2.getInstance(getContext()).getCourseDetails();
                courses = courseDetailsBeans.getListCourses();
                refreshLayout.setRefreshing(false);
                // setNewData replaces the list and redraws it, so the flag is set first for the
                // new rows to use.
                adapter.setPurchased(isBuy);
                adapter.setNewData(courses);
            }
        });
    }

    private void loadClassroomCourses() {

        if (getActivity() != null)
            ((BaseActivity) getActivity()).showLoadingDialog();

        // Unlike loadCourses there is no level filter, and the purchase flag is taken from the
        // response rather than sent.
        CourseManager2.getInstance(getContext()).loadCourseDetails(targetType,courseId, new BaseCallback() {
            @Override
            public void onReqFailed(String bizError) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onReqSuccess() {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).closeLoadingDialog();
                CourseDetailsBeans courseDetailsBeans = CourseManager2.getInstance(getContext()).getCourseDetails();
                isBuy = courseDetailsBeans.isIsbuy();
                // Runs on the first purchased response only; later refreshes skip it because
                // playbackRecorded stays true.
                if (isBuy && !playbackRecorded) {
                    CourseApi.delete(courseId);
                    playbackRecorded = true;
                }

                courses = courseDetailsBeans.getListCourses();
                refreshLayout.setRefreshing(false);
                adapter.setPurchased(isBuy);
                adapter.setNewData(courses);
            }
        });
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Classroom reloads its list. With no levels yet, the spinner is stopped at once,
                // because loadTabs never touches it, and tabs are fetched. Otherwise the current
                // level's courses reload.
                if ("classroom".equals(targetType)) {
                    loadClassroomCourses();
                } else if (levelBeans == null) {
                    refreshLayout.setRefreshing(false);
                    loadTabs();
                } else {
                    loadCourses();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The analytics event name depends on the target type.
                if ("classroom".equals(targetType)) {
                    MobclickAgent.onEvent(getContext(), "dkxqkcxq");
                    EventTracker.track("dkxqkcxq");

                } else {
                    MobclickAgent.onEvent(getContext(), "qkxqkcxq");
                    EventTracker.track("qkxqkcxq");
                }

                HomeCourseDetailsActivity activity = (HomeCourseDetailsActivity) getActivity();
                // Takes the first non-empty picture among large, middle and small; small is used
                // even when empty.
                String picUrl = "";
                if (!TextUtils.isEmpty(courses.get(position).getLargePicture()))
                    picUrl = courses.get(position).getLargePicture();
                else if (!TextUtils.isEmpty(courses.get(position).getMiddlePicture()))
                    picUrl = courses.get(position).getMiddlePicture();
                else
                    picUrl = courses.get(position).getSmallPicture();
                //跳转直播
                if ("live".equals(courses.get(position).getType())) {
                    // For purchased classroom courses, CourseApi.delete(courseId) runs before the
                    // live or playback screen opens.
                    if (isBuy && "classroom".equals(targetType)) {
                        CourseApi.delete(courseId);
                    }
                    Intent intent = new Intent(getContext(), LiveListActivity.class);
                    intent.putExtra("Id", "" + courses.get(position).getId());
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("subject", activity.courseName);
                    intent.putExtra("targetType", targetType);
                    intent.putExtra("isBuy", isBuy);
                    intent.putExtra("title", courses.get(position).getTitle());
                    intent.putExtra("picture", picUrl);
                    // Request code 10 makes onActivityResult reload the list when this screen
                    // returns with data.
                    startActivityForResult(intent, 10);
                    //跳转试卷
                } else if ("testpaper".equals(courses.get(position).getType())) {
                    String examId = "" + courses.get(position).getId();
                    Intent intent = new Intent(getActivity(), PaperDetailActivity.class);
                    intent.putExtra("examId", examId);
                    // Started without a request code, so returning from a paper reloads nothing.
                    startActivity(intent);
                    //跳转回放
                } else {
                    if (isBuy && "classroom".equals(targetType)) {
                        CourseApi.delete(courseId);
                    }
                    // Any type other than "live" or "testpaper" opens playback with the same
                    // extras as live.
                    Intent intent = new Intent(getContext(), PlaybackActivity.class);
                    intent.putExtra("Id", "" + courses.get(position).getId());
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("subject", activity.courseName);
                    intent.putExtra("targetType", targetType);
                    intent.putExtra("isBuy", isBuy);
                    intent.putExtra("title", courses.get(position).getTitle());
                    intent.putExtra("picture", picUrl);
                    startActivityForResult(intent, 10);
                }
            }
        });

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                MobclickAgent.onEvent(getContext(), "qkxqxzfl");
                EventTracker.track("qkxqxzfl");
                // The cast relies on loadTabs having set a TextView as each tab's custom view.
                TextView view = (TextView) tab.getCustomView();
                view.setTextColor(getContext().getResources().getColor(R.color.color_deepBlue));
                // setFlags replaces all paint flags, so anti-aliasing is switched back on after
                // the underline is set. Setting 0 on the old tab removes its underline.
                view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                view.getPaint().setAntiAlias(true);
                // Null only before the first selection, when there is no previous tab to restyle.
                if (selectedTab != null) {
                    TextView preView = (TextView) selectedTab.getCustomView();
                    preView.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
                    preView.getPaint().setFlags(0);
                    preView.getPaint().setAntiAlias(true);
                }
                selectedTab = tab;

                // The tab position indexes levelBeans, because tabs were added in the same order
                // as the list.
                selectedTabId = "" + levelBeans.get(tab.getPosition()).getId();
                // Reselecting the same tab does nothing; only a change of tab reloads.
                loadCourses();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reloads immediately. For classroom targets the response then overwrites the flag with its
     * own value.
     */
    public void setIsBuy(Boolean b){
        isBuy = b;
        if ("classroom".equals(targetType)) {
            loadClassroomCourses();
        } else {
            loadCourses();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 10 (the live or playback screens) reloads, and only when a result Intent came
        // back; with no data the method returns without calling super.
        switch (requestCode) {
            case 10:
                if (data != null) {
                    if ("classroom".equals(targetType))
                        loadClassroomCourses();
                    else
                        loadCourses();
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Later starts keep the list already shown; new data then comes from refresh, tab changes
        // or results.
        if (needsRefresh)
            loadData();
    }
}
