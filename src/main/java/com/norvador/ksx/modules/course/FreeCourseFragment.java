/*
 * Shows a paged list of free courses in a RecyclerView, with pull-to-refresh and load-more from a
 * TwinklingRefreshLayout. A refresh or load-more sets refreshing, and requestData picks the page
 * and asks CourseManager2 for ten courses with this fragment as the callback. onReqSuccess then
 * reads the loaded page back from CourseManager2 to replace or append adapter data. Short or empty
 * pages clear hasMoreData and swap load-more for a footer, while failures step the page back. The
 * first request is made in onVisible, and initialLoaded stops it from repeating after a successful
 * refresh with data.
 */
package com.norvador.ksx.modules.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.OpenCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.course.adapter.CourseFreeItemAdapter;
import com.norvador.ksx.modules.course.helper.CourseListStateHelper;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.norvador.ksx.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 免费专区
 */
public class FreeCourseFragment extends BaseFragment implements BaseCallback {

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CourseFreeItemAdapter adapter;
    private List<OpenCourseBeans.OpenCourseBean> courses = new ArrayList<>();
    private View rootView;
    private CourseListStateHelper stateHelper;
    /**
     * 当前页码
     */
    private int pageIndex;
    /**
     * 刷新模式（下拉或者主动刷新）
     */
    private boolean refreshing;
    /**
     * 正在加载
     */
    public boolean loading;
    /**
     * Whether the last page was full; each successful refresh resets it to true.
     */
    private boolean hasMoreData;
    private RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // A pull made while a request is in flight is dropped rather than starting a second
            // request.
            if (!loading) {
                stateHelper.reset();
                refreshing = true;
                requestData();
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            if (!loading) {
                refreshing = false;
                requestData();
            }
        }
    };

    private View footerView;
    private boolean loadMoreEnabled = true;

    /**
     * Swaps the load-more gesture for a fixed footer once the list has reached its end, and back
     * again. The footer is first detached from any parent so the same view can be added again, and
     * showing it turns load-more off so no further page is requested.
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            ViewGroup parent = (ViewGroup) footerView.getParent();
            if (parent != null) {
                parent.removeView(footerView);
            }
            adapter.addFooterView(footerView);
            adapter.notifyDataSetChanged();
            recyclerView.requestLayout();
            refreshLayout.setEnableLoadmore(false);
            loadMoreEnabled = false;
        } else {
            refreshLayout.setEnableLoadmore(true);
            // Hiding removes every footer from the adapter, not only this one.
            adapter.removeAllFooterView();
            loadMoreEnabled = true;
        }
    }

    /**
     * 是否初始化加载数据
     */
    private boolean initialLoaded = false;

    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fm_home_rv_course);
        adapter = new CourseFreeItemAdapter(getActivity());
        CourseManager2.getInstance(getContext()).getOpenCourseBeans();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The footer is inflated without a parent, so it gets explicit layout params: full width
        // and 59dp high.
        footerView = View.inflate(getContext(), R.layout.course_footer, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(getContext(), 59.0F));
        footerView.setLayoutParams(params);
    }

    public void requestData() {
        // Does nothing while stateHelper is null.
        if (stateHelper != null) {
            if (stateHelper.isNetworkAvailable()) {
                // A refresh always asks for page 1. A load-more asks for page 1 on an empty list
                // and for the next page otherwise, e.g. page 2 after the first page loaded; with
                // no adapter the page is left unchanged.
                if (refreshing) {
                    pageIndex = 1;
                } else {
                    if (adapter != null) {
                        if (adapter.getItemCount() <= 0) {
                            pageIndex = 1;
                        } else {
                            pageIndex++;
                        }
                    }
                }
                // Set before the request. It is cleared in onReqSuccess and onReqFailed.
                loading = true;
                // Requests pages of 10; the result arrives through onReqSuccess or onReqFailed on
                // this fragment.
                CourseManager2.getInstance(getContext()).loadOpenCourses(pageIndex, 10, this);
            } else {
                // Offline: a toast is shown when data is already on screen, otherwise the
                // no-network state. Both spinners are stopped and the loading dialog closed,
                // because no callback will arrive.
                if (adapter != null && adapter.getData().size() != 0) {
                    if (isShow) {
                        ToastUtils2.showLongToast(getString(R.string.no_network));
                    }
                } else {
                    stateHelper.showNoNetwork(true);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
                if (getActivity() != null) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).closeLoadingDialog();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated and wired once, then reused each time the fragment's view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_page_course, null);
            initViews();
        }
        // A reused root may still be attached to the previous container, so it is detached before
        // being returned for the caller to add again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_deepBlue);
        StatusBarUtils.setTranslucent(getActivity());
        return rootView;
    }

    @Override
    public void onReqSuccess() {
        loading = false;
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).closeLoadingDialog();
            }
        }

        if (stateHelper != null) {
            stateHelper.showNoNetwork(false);
        }
        if (stateHelper != null) {
            stateHelper.showServerError(false);
        }
        // The result is not passed to the callback; it is read back from the CourseManager2
        // instance that loaded it.
        OpenCourseBeans openCourseBeans = CourseManager2.getInstance(getContext()).getOpenCourseBeans();
        if (openCourseBeans == null || openCourseBeans.listCourses == null) {
            // 后台可能返回null
            if (adapter.getItemCount() <= 0) {
                if (stateHelper != null)
                    stateHelper.showEmpty(true);
            } else {
                if (stateHelper != null)
                    stateHelper.showEmpty(false);
            }

        } else {
            if (stateHelper != null) {
                stateHelper.showEmpty(false);
            }

            // A refresh replaces the data, reopens load-more and marks the first load as done.
            if (refreshing) {
                hasMoreData = true;
                initialLoaded = true;
                setFooterVisible(false);
                adapter.setNewData(openCourseBeans.listCourses);
                refreshLayout.finishRefreshing();
            } else {
                // A load-more page is appended if more data was expected, or if the page is full,
                // meaning its size equals the showCount of its first course.
                if (hasMoreData || (!openCourseBeans.listCourses.isEmpty()
                        && openCourseBeans.listCourses.size() == openCourseBeans.listCourses.get(0).showCount)) {
                    adapter.addData(openCourseBeans.listCourses);
                    adapter.notifyDataSetChanged();
                }
                // The page size then sets hasMoreData. With showCount 10, a page of 7 ends paging
                // and shows the footer, an empty page does the same if the list already has items,
                // and a page of 10 keeps load-more open.
                if (openCourseBeans.listCourses.size() == 0) {
                    hasMoreData = false;
                    // 没有更多数据刷新尾部显示没有更多数据
                    if (adapter != null && (adapter.getItemCount() > 0)) {
                        setFooterVisible(true);
                        if (isShow) {
                            ToastUtils2.showShortToast("没有更多数据");
                        }
                    }
                } else if (openCourseBeans.listCourses.size() < openCourseBeans.listCourses.get(0).showCount) {
                    hasMoreData = false;
                    if (isShow) {
                        ToastUtils2.showShortToast(getString(R.string.load_success));
                    }
                    setFooterVisible(true);
                } else {
                    hasMoreData = true;
                    if (isShow) {
                        ToastUtils2.showShortToast(getString(R.string.load_success));
                    }
                }
                refreshLayout.finishLoadmore();
            }

            // The empty state follows the adapter's final item count.
            if (adapter.getItemCount() <= 0) {
                if (stateHelper != null)
                    stateHelper.showEmpty(true);
            } else {
                if (stateHelper != null)
                    stateHelper.showEmpty(false);
            }
        }
    }

    @Override
    public void onReqFailed(String errorMsg) {
        loading = false;
        if (getActivity() != null) {
            ((MainActivity) getActivity()).closeLoadingDialog();
        }
        // Only this connection-failure message switches to the server-error state, and only when
        // the list is empty; with data shown it becomes a toast instead.
        if (errorMsg != null && "连接服务器失败".equals(errorMsg)) {
            if (adapter.getItemCount() <= 0) {
                if (stateHelper != null)
                    stateHelper.showServerError(true);
            } else {
                if (stateHelper != null)
                    stateHelper.showServerError(false);
                if (isShow) {
                    ToastUtils2.showLongToast(errorMsg);
                }
            }
        } else {
            if (errorMsg != null) {
                if (isShow) {
                    ToastUtils2.showLongToast(errorMsg);
                }
            }
        }
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).closeLoadingDialog();
            }
        }
        // A failed refresh reopens load-more. A failed load-more steps the page back.
        if (refreshing) {
            setFooterVisible(false);
        } else if (pageIndex > 1) {
            // For example, a failed request for page 3 sets pageIndex back to 2, so the next
            // load-more asks for page 3 again.
            pageIndex--;
        }

        // Stops whichever spinner the failed request started.
        if (refreshLayout != null) {
            if (refreshing) {
                refreshLayout.finishRefreshing();
            } else {
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // First request when the fragment becomes visible. initialLoaded stays false after a
        // failure or a null result, so each later visit retries.
        if (isShow && !initialLoaded) {
            // Clears loading and forces refresh mode, so requestData asks for page 1 and the
            // result replaces the list.
            loading = false;
            refreshing = true;
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showLoadingDialog();
                }
            }
            requestData();
        }
    }
}
