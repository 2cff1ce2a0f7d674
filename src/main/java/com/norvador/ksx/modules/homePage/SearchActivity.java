/*
 * Search screen for courses: it shows recent and hot search tags, runs a paged search for the
 * entered text and shows the results, an empty-result panel or a network-error panel. onCreate
 * wires views, loads stored history, attaches listeners and then either searches at once for a
 * "searchContent" intent extra or focuses the input with the keyboard shown. Typing, the keyboard
 * search action, tag taps and pull gestures all end in loadSearchResults, which reads the shared
 * page and hasMore fields. Its callback switches which panel is visible and either replaces or
 * appends adapter rows. Search history is kept through CourseManager2, and this screen mirrors it
 * in historyList.
 */
package com.norvador.ksx.modules.homePage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.SearchBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.comp.ContainsEmojiEditText;
import com.norvador.ksx.modules.comp.FlowLayout;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.homePage.adapter.SearchAdapter;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater inflater;
    private TextView backText;                                    //后退按钮
    public ContainsEmojiEditText searchEdit;                      //搜索输入框
    private SearchAdapter adapter;
    private RecyclerView recyclerView;
    public TwinklingRefreshLayout refreshLayout;
    private RelativeLayout netErrorLayout;
    public RelativeLayout nullResultLayout, recentlyLayout;
    private RelativeLayout hotLayout;
    private FlowLayout hotFlowLayout, historyFlowLayout;          //热门搜索和历史搜索(流式布局)
    private ImageView removeHistoryIcon, netErrorImage;
    /**
     * Every stored search record, refilled from CourseManager2 when the screen starts and each
     * time the input is cleared.
     */
    public List<String> historyList = new ArrayList<>();
    /**
     * The subset actually drawn as history tags, at most the first five entries of historyList.
     */
    public List<String> displayHistoryList = new ArrayList<>();
    private ImageView closeIcon;                                  //清除按钮
    /**
     * One-based result page sent with the next request; each new search resets it to 1, and
     * load-more advances it.
     */
    private int page = 1;
    public Handler handler = new Handler();
    /**
     * Cleared when a later page comes back empty, so further load-more gestures re-request the
     * same page instead of advancing.
     */
    private boolean hasMore = true;
    /**
     * Search text passed in by the launching screen; when set, the hot-search panel is not brought
     * back after the input is cleared.
     */
    private String searchContent;
    private TextView emptyAlertText;

    private void initViews() {
        refreshLayout = findViewById(R.id.search_evaluate_trl);
        refreshLayout.setFloatRefresh(true);
        recyclerView = findViewById(R.id.search_rv);
        backText = findViewById(R.id.search_back);
        searchEdit = findViewById(R.id.search_edit_include);
        closeIcon = findViewById(R.id.search_edit_close);
        nullResultLayout = findViewById(R.id.search_null_rl);
        netErrorLayout = findViewById(R.id.public_evaluate_net);
        inflater = LayoutInflater.from(this);
        recentlyLayout = findViewById(R.id.search_recently_rl);
        hotLayout = findViewById(R.id.search_hot_rl);
        hotFlowLayout = findViewById(R.id.id_flowlayout);
        historyFlowLayout = findViewById(R.id.search_history);
        removeHistoryIcon = findViewById(R.id.search_remove);
        netErrorImage = findViewById(R.id.search_net_iv);
        emptyAlertText = (TextView) findViewById(R.id.tv_empty_alert);
    }

    /**
     * Must run after initViews because it touches the looked-up views; it also calls setListeners,
     * which needs the inflater that initViews sets.
     */
    private void initData() {
        historyList.addAll(CourseManager2.getInstance(getBaseContext()).getSearchRecords());
        // Each record overwrites the panel's visibility, so the last record decides it; with no
        // records the loop body never runs and the layout's own visibility stays.
        for (int i = 0; i < historyList.size(); i++) {
            if (!historyList.get(i).equals("") && historyList.size() > 0) {
                recentlyLayout.setVisibility(View.VISIBLE);
            } else {
                recentlyLayout.setVisibility(View.GONE);
            }
        }
        showHistoryTags();
        // Clearing history hides the panel and empties both the stored records and the in-memory
        // list; the tags already drawn are only rebuilt by showHistoryTags on a later call.
        removeHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(SearchActivity.this, "qcssjl");
                EventTracker.track("qcssjl");
                recentlyLayout.setVisibility(View.GONE);
                CourseManager2.getInstance(getBaseContext()).clearSearchRecord();
                historyList.clear();
            }
        });

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(
                this.getBaseContext(),
                LinearLayoutManager.VERTICAL,
                false
        ));
        adapter = new SearchAdapter(this);
        recyclerView.addItemDecoration(new ItemDivider(this.getBaseContext(), R.color.color_list_bg, R.dimen.cut_line));
        recyclerView.setHasFixedSize(true);
        setListeners();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Besides click and text listeners, this starts the hot-search request, whose tags are added
     * when the response arrives.
     */
    private void setListeners() {
        backText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        CourseManager2.getInstance(this.getBaseContext()).loadHotSearch(new BaseCallback() {
            @Override
            public void onReqFailed(String errString) {

            }

            @Override
            public void onReqSuccess() {

                // Each hot term becomes a tag view; tapping one fills the input, saves the term as
                // history, resets paging and starts a fresh search.
                List<String> hotList = CourseManager2.getInstance(getBaseContext()).getHotSearchList();
                for (int i = 0; i < hotList.size(); i++) {
                    TextView mTv = (TextView) inflater.inflate(R.layout.search_label_tv, hotFlowLayout, false);
                    mTv.setText(hotList.get(i));
                    final String tag = mTv.getText().toString();
                    mTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(SearchActivity.this, "djssrc");
                            EventTracker.track("djssrc");
                            searchEdit.setText(tag);
                            refreshLayout.setVisibility(View.VISIBLE);
                            nullResultLayout.setVisibility(View.GONE);
                            recentlyLayout.setVisibility(View.GONE);
                            hotLayout.setVisibility(View.GONE);
                            if (!tag.equals("")) {
                                CourseManager2.getInstance(getBaseContext()).saveSearchRecord(tag);
                            }
                            page = 1;
                            hasMore = true;
                            loadSearchResults(true);
                        }
                    });
                    hotFlowLayout.addView(mTv);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An input that is blank after trimming returns the screen to its start state:
                // result list hidden and history re-read from storage so new searches show up as
                // tags.
                if (searchEdit.getText().toString().trim().length() == 0) {
                    closeIcon.setVisibility(View.GONE);
                    nullResultLayout.setVisibility(View.GONE);
                    recentlyLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(searchContent)){
                        hotLayout.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setVisibility(View.GONE);
                    historyList.clear();
                    historyList.addAll(CourseManager2.getInstance(getBaseContext()).getSearchRecords());
                    showHistoryTags();
                } else {
                    // Any non-blank text shows the clear button; results are not requested while
                    // typing.
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Paging is reset before the blank check, so even a rejected empty submit sets
                // page back to 1.
                page = 1;
                hasMore = true;
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    closeLoadingDialog();
                    ToastUtils2.showShortToast("请输入内容");
                    // Returning false for blank input leaves the key event unconsumed, and only a
                    // toast is shown.
                    return false;
                } else {
                    // Only the keyboard's search action hides the keyboard and runs a search; any
                    // other action with text present is consumed and does nothing.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                        }
                        MobclickAgent.onEvent(SearchActivity.this, "ssk");
                        EventTracker.track("ssk");
                        search();
                        return true;
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Saves the trimmed text as a history record when it is not empty, swaps the start panels for
     * the result area and loads the first page as a refresh. It does not reset page itself;
     * callers that need page 1 set it first.
     */
    private void search() {
        if (!searchEdit.getText().toString().trim().equals("")) {
            CourseManager2.getInstance(this.getBaseContext()).saveSearchRecord(searchEdit.getText().toString().trim());
        }
        refreshLayout.setVisibility(View.VISIBLE);
        nullResultLayout.setVisibility(View.GONE);
        recentlyLayout.setVisibility(View.GONE);
        hotLayout.setVisibility(View.GONE);
        loadSearchResults(true);
    }

    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                hasMore = true;
                loadSearchResults(true);
            }

            // Example: after page 2 comes back empty, hasMore is false, so the next load-more
            // keeps page at 2 and requests it again.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (hasMore) {
                    page++;
                }
                loadSearchResults(false);
            }

        });
    }

    /**
     * Redraws the history tags from historyList, always removing old tag views first so repeated
     * calls do not duplicate them.
     */
    public void showHistoryTags() {
        displayHistoryList.clear();
        historyFlowLayout.removeAllViews();
        // Example: with 7 records the loop copies indices 0 to 4, so five tags are shown; with 3
        // records all three are copied.
        if (historyList.size() < 5) {
            displayHistoryList.addAll(historyList);
        } else {
            for (int i = 0; i < 5; i++) {
                displayHistoryList.add(historyList.get(i));
            }
        }
        for (int i = 0; i < displayHistoryList.size(); i++) {
            TextView mTv = (TextView) inflater.inflate(R.layout.search_label_tv, historyFlowLayout, false);
            mTv.setText(displayHistoryList.get(i));
            final String tag = mTv.getText().toString();
            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A history tag reruns its term as a new first-page search without saving it
                    // again, since it is already a record.
                    MobclickAgent.onEvent(SearchActivity.this, "djssjl");
                    EventTracker.track("djssjl");
                    searchEdit.setText(tag);
                    refreshLayout.setVisibility(View.VISIBLE);
                    nullResultLayout.setVisibility(View.GONE);
                    recentlyLayout.setVisibility(View.GONE);
                    hotLayout.setVisibility(View.GONE);
                    page = 1;
                    hasMore = true;
                    loadSearchResults(true);
                }
            });
            historyFlowLayout.addView(mTv);
        }
    }

    /**
     * Sends the current page and trimmed input to CourseManager2, then reads the result from
     * getSearchBeans on success. isRefresh only decides which spinner is stopped when the request
     * fails; on success, page decides whether rows are replaced or appended.
     */
    public void loadSearchResults(final boolean isRefresh) {
        showLoadingDialog();
        CourseManager2.getInstance(this).searchCourses(page,searchEdit.getText().toString().trim(), new BaseCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                netErrorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                List<SearchBeans.ListClassrooms> list = CourseManager2.getInstance(SearchActivity.this).getSearchBeans().listClassrooms;
                // Keeps the keyboard hidden once results arrive.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // An empty first page shows the no-result panel in place of the pull-to-refresh
                // area, and still hands the empty list to the adapter so old rows are replaced.
                if (page == 1 && (list == null || list.size() <= 0)) {
                    refreshLayout.finishRefreshing();
                    adapter.setClassrooms(list);
                    nullResultLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    if (page == 1 && (list != null || list.size() > 0)) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        nullResultLayout.setVisibility(View.GONE);
                    }
                    // First-page data replaces the adapter contents, while later pages are
                    // appended below.
                    if (page == 1) {
                        refreshLayout.finishRefreshing();
                        adapter.setClassrooms(list);
                    } else {
                        // An empty later page marks the end of results: hasMore goes false and a
                        // toast tells the user there is no more content.
                        if (list == null || list.size() == 0) {
                            ToastUtils2.showShortToast("没有更多内容了！");
                            hasMore = false;
                            refreshLayout.finishLoadmore();
                        } else {
                            hasMore = true;
                            refreshLayout.finishLoadmore();
                            adapter.addClassrooms(list);
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errString) {
                closeLoadingDialog();
                // The request layer's exact connection-failed message picks the server-error image
                // and text; any other message, including null, is shown as a lost network
                // connection.
                if(errString != null && "连接服务器失败".equals(errString)){
                    netErrorImage.setImageResource(R.drawable.server_error);
                    emptyAlertText.setText(getResources().getString(R.string.no_server));
                }else{
                    netErrorImage.setImageResource(R.drawable.no_network);
                    emptyAlertText.setText("哎呀！网络链接不到了！");
                }
                // On failure the result list is hidden behind the error panel; the adapter keeps
                // its old rows.
                netErrorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // Stops the spinner that matches the request kind, so the pull-to-refresh header
                // or load-more footer does not keep spinning.
                if (isRefresh) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                MobclickAgent.onEvent(this, "qxss");
                EventTracker.track("qxss");
                finish();
                break;
            case R.id.search_edit_close:
                // Emptying the text fires afterTextChanged, which restores the history and hot
                // panels.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initData must come before
        // setRefreshListener and the initial search, which rely on the views and adapter it
        // prepares.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        searchContent = getIntent().getStringExtra("searchContent");
        initViews();
        initData();
        setRefreshListener();
        // A launch with search text fills the input and searches at once with page still at its
        // initial 1.
        if (!TextUtils.isEmpty(searchContent)){
            searchEdit.setText(searchContent);
            search();
        }else {
            //让软键盘自动弹出
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            searchEdit.findFocus();
            // Asks the window to show the keyboard as soon as the screen opens when there is
            // nothing to search yet.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "kcss" page session started in onResume, so each visible period is counted once
        // by the analytics library.
        MobclickAgent.onPageEnd("kcss");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("kcss");
        MobclickAgent.onResume(this);
    }
}
