/*
 * Shows the question-bank home screen: five fixed practice sections, a progress summary (circle
 * percent plus undone, right and wrong counts), and shortcut rows that open web pages in
 * QuestionWbActivity with the saved token. On becoming visible it fetches categories through
 * CourseManager, or reuses them once a response with result "0" is cached. A flag of "0" switches
 * to the coming-soon placeholder; otherwise loadData picks a child category id and loadRecord
 * fetches statistics through CourseDataManager. The loaded recordBeans supplies the URL for every
 * list item and shortcut, so taps before it arrives are ignored, and failures swap the list for
 * emptyLayout through showError.
 */
package com.norvador.ksx.modules.course;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseDataManager;
import com.norvador.ksx.biz.CourseManager;
import com.norvador.ksx.model.ListCategoryBeans;
import com.norvador.ksx.model.QuestionInfo;
import com.norvador.ksx.model.QuestionRecordBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.comp.CategoryPopupWindow;
import com.norvador.ksx.modules.comp.CirclePercentView;
import com.norvador.ksx.modules.course.adapter.QuestionListAdapter;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库首页
 */
public class QuestionBankFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated only once and reused on later onCreateView calls, so every view field below stays
     * bound to this same tree.
     */
    private View rootView;
    public TextView titleTv;
    private LinearLayout specialLayout, wrongWorkLayout, collectLayout, emptyLayout;
    private CategoryPopupWindow popupWindow;
    private Drawable arrowDown;
    private Drawable arrowUp;
    private SwipeRefreshLayout refreshLayout;//刷新
    private TextView undoNumTv, rightNumTv, wrongNumTv, publicNumTv, emptyTv;
    private RecyclerView recyclerView;
    private QuestionListAdapter adapter;
    /**
     * Adapter positions index straight into this list in onItemClick, so the order set in initData
     * is also the click order.
     */
    private List<QuestionInfo> questionInfos = new ArrayList<>();
    private CirclePercentView percentView;
    /**
     * Cached category response, null until the first success; result "0" marks it usable and flag
     * "0" means the coming-soon state.
     */
    private ListCategoryBeans categoryBeans;
    /**
     * Last statistics response from loadRecord; it holds all the page URLs, and while it is null
     * every item and shortcut tap is ignored.
     */
    private QuestionRecordBeans recordBeans;
    private QuestionRecordBeans.RecordBean record;

    /**
     * Must run after initView, which binds recyclerView, and before initListener, which attaches
     * the click listener to the adapter created here; clearing first keeps the list at exactly
     * five entries.
     */
    private void initData() {
        questionInfos.clear();
        questionInfos.add(new QuestionInfo("课后习题", "针对性选题，全面巩固所学知识点", R.drawable.icon_exercise));
        questionInfos.add(new QuestionInfo("月月考", "每月更新，评估阶段学习效果", R.drawable.icon_month_test));
        questionInfos.add(new QuestionInfo("历年真题", "真题演练，熟悉考点考察方式", R.drawable.icon_previous_exam));
        questionInfos.add(new QuestionInfo("模拟测试", "实战模拟，形成系统做题思路", R.drawable.icon_simulation_test));
        questionInfos.add(new QuestionInfo("押题密卷", "短时间内掌握重难点，提高应试水平", R.drawable.icon_dense_volume));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuestionListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(questionInfos);
    }

    private void initListener() {
        titleTv.setOnClickListener(this);
        specialLayout.setOnClickListener(this);
        wrongWorkLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every URL comes from recordBeans, so taps before the first successful loadRecord
                // do nothing.
                if(recordBeans == null){
                    return;
                }
                QuestionInfo questionInfo = questionInfos.get(position);
                String title = questionInfo.title;
                String token = SpUtils.getString(getContext(), "token", "");
                Intent intent = new Intent(getActivity(), QuestionWbActivity.class);
                intent.putExtra("token", token);
                // The entry's title picks the recordBeans URL to send; a title matching none of
                // these cases still starts the activity, with the token but no url extra.
                switch (title){
                    case "课后习题":
                        intent.putExtra("url", recordBeans.homework);
                        break;
                    case "月月考":
                        intent.putExtra("url", recordBeans.monthTest);
                        break;
                    case "历年真题":
                        intent.putExtra("url", recordBeans.pastYears);
                        break;
                    case "模拟测试":
                        intent.putExtra("url", recordBeans.simulation);
                        break;
                    case "押题密卷":
                        intent.putExtra("url", recordBeans.yatibook);
                        break;
                }
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the current-category path; the spinner is stopped
                // by loadData's early branches or by either loadRecord callback.
                loadData(true);
            }
        });
    }

    /**
     * Fetches categories, then either shows coming-soon, loads statistics, or shows an error;
     * onVisible and a title tap without usable data both land here.
     */
    private void requestData(){
        CourseManager.getInstance(getActivity()).loadCategories(new BaseCallback() {
            @Override
            public void onReqSuccess() {
                categoryBeans = CourseManager.getInstance(getActivity()).getCategoryBeans();
                // A flag of "0" wins over the result code and the network state.
                if("0".equals(categoryBeans.flag)){
                    showComingSoon();
                } else {
                    // Without network this callback leaves the screen as it was; with network, a
                    // result other than "0" is reported with the exact server-failure text that
                    // showError matches.
                    if(NetworkUtils.isNetworkAvailable(getActivity())){
                        if("0".equals(categoryBeans.result)){
                            loadData(true);
                        } else {
                            showError("连接服务器失败");
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String msg) {
                showError(msg);
            }
        });
    }

    private void showComingSoon() {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        emptyTv.setText("全新题库即将上线 敬请期待");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_question_empty);
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyTv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Must be the first init step, since initData, initListener and all later methods use these
     * views; the arrow bounds are set here once for reuse on titleTv.
     */
    private void initView() {
        arrowDown = getResources().getDrawable(R.drawable.icon_question_xiala);
        arrowUp = getResources().getDrawable(R.drawable.icon_question_shangla);
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
        percentView = (CirclePercentView) rootView.findViewById(R.id.circlePercentView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.question_empty_ll);
        specialLayout = (LinearLayout) rootView.findViewById(R.id.special_ll);
        wrongWorkLayout = (LinearLayout) rootView.findViewById(R.id.wrongwork_ll);
        collectLayout = (LinearLayout) rootView.findViewById(R.id.collect_ll);
        emptyTv = (TextView) rootView.findViewById(R.id.no_coupon_tv);
        titleTv = (TextView) rootView.findViewById(R.id.question_title_tv);
        undoNumTv = (TextView) rootView.findViewById(R.id.undoquestion_num_tv);
        rightNumTv = (TextView) rootView.findViewById(R.id.rightquestion_num_tv);
        wrongNumTv = (TextView) rootView.findViewById(R.id.wrongquestion_num_tv);
        publicNumTv = (TextView) rootView.findViewById(R.id.public_num_tv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fm_message_rv);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fm_sw);
    }

    /**
     * Shows the loading dialog; both callbacks close it and stop the refresh spinner, so neither
     * stays up after success or failure.
     */
    private void loadRecord(String childId){
        ((BaseActivity)getActivity()).showLoadingDialog();
        CourseDataManager.getInstance(getActivity()).loadRecord(childId, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                refreshLayout.setRefreshing(false);
                ((BaseActivity)getActivity()).closeLoadingDialog();
                recordBeans = CourseDataManager.getInstance(getActivity()).getRecordBeans();
                // A response without a record is shown as a server failure, yet recordBeans is
                // still stored, so its URLs stay usable for taps.
                record = recordBeans.record;
                if(record == null){
                    showError("连接服务器失败");
                } else {
                    int publicNum = record.publicNum;
                    int doQuestionNum = record.doQuestionNum;
                    // The float cast avoids integer division: 10 done of 40 gives 10/40f*100 = 25,
                    // where int division would give 0; zero published questions gives 0 rather
                    // than dividing by zero.
                    percentView.setCurPercent(publicNum == 0 ? 0 : doQuestionNum/(float)publicNum * 100);
                    undoNumTv.setText(record.unDoQuestionNum+"题");
                    rightNumTv.setText(record.rightQuestionNum+"题");
                    wrongNumTv.setText(record.wrongQuestionNum+"题");
                    publicNumTv.setText(String.valueOf(publicNum));
                }
            }

            @Override
            public void onReqFailed(String msg) {
                refreshLayout.setRefreshing(false);
                ((BaseActivity)getActivity()).closeLoadingDialog();
                showError(msg);
            }
        });
    }

    private void openUrl(String url) {
        String token = SpUtils.getString(getContext(), "token", "");
        Intent intent = new Intent(getActivity(), QuestionWbActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built and wired only on the first call; later calls skip initialization and
        // reuse the same views and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_bank, null, false);
            initView();
            initData();
            initListener();
        }
        // A view can have only one parent, so the cached tree is detached from its old container
        // before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // isShow, from the base class, gates this; the category request is repeated unless a
        // cached response already has result "0".
        if (isShow) {
            if(categoryBeans == null || !"0".equals(categoryBeans.result)){
                requestData();
            } else {
                if("0".equals(categoryBeans.flag)){
                    showComingSoon();
                } else {
                    if(NetworkUtils.isNetworkAvailable(getActivity())){
                        loadData(true);
                    }
                }
            }
        }
    }

    /**
     * Only the true branch does any work; it resets the title arrow, then chooses which child
     * category's statistics to load.
     */
    public void loadData(boolean curOrhistory) {
        titleTv.setCompoundDrawables(null, null, arrowDown, null);
        // Repeated here because refresh and onVisible call loadData directly, without passing
        // through requestData's flag check.
        if(categoryBeans != null && !TextUtils.isEmpty(categoryBeans.flag) && "0".equals(categoryBeans.flag)){
            showComingSoon();
            return;
        }
        if (curOrhistory) {
            String category = SpUtils.getString(getActivity(), "CategoryName", "");
            // With no saved category name and a nonempty category list, the first child of the
            // first category is used; an empty child list only stops the spinner.
            if(TextUtils.isEmpty(category) && categoryBeans != null && categoryBeans.listCategory != null && categoryBeans.listCategory.size() != 0){
                ListCategoryBeans.ListCategory listCategory = categoryBeans.listCategory.get(0);
                if(listCategory.child.size() != 0){
                    ListCategoryBeans.ListCategory.ListChild listChild = listCategory.child.get(0);
                    if(!TextUtils.isEmpty(listChild.id)){
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        loadRecord(listChild.id);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                    // The title is set from the chosen category even when its child id is empty
                    // and no record is loaded.
                    titleTv.setText(listCategory.name + " - " + listChild.name);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            } else {
                // Otherwise the child id and name come from preferences; an empty id only stops
                // the spinner, leaving the previous content shown.
                String child = SpUtils.getString(getActivity(), "ChildName", "");
                String childId = SpUtils.getString(getActivity(), "ChildId", "");
                if(!TextUtils.isEmpty(childId)){
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadRecord(childId);
                } else {
                    refreshLayout.setRefreshing(false);
                }
                // Without a saved category name the title keeps its current text.
                if(!TextUtils.isEmpty(category)){
                    titleTv.setText(category + " - " + child);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.question_title_tv:
                // A title tap with usable categories opens the picker or shows coming-soon;
                // without them it retries requestData.
                if (categoryBeans != null && "0".equals(categoryBeans.result)) {
                    if (categoryBeans.flag != null && !"0".equals(categoryBeans.flag)) {
                        // Created lazily on the first tap and reused afterwards.
                        if (popupWindow == null) {
                            popupWindow = new CategoryPopupWindow(getContext(), this);
                        }
                        // The up arrow marks the open picker; the next loadData call switches it
                        // back to the down arrow.
                        titleTv.setCompoundDrawables(null, null, arrowUp, null);
                        if("0".equals(categoryBeans.result)){
                            popupWindow.show(categoryBeans, rootView.findViewById(R.id.question_rl));
                        }
                    } else {
                        showComingSoon();
                        ToastUtils2.showShortToast("全新题库即将上线 敬请期待");
                    }
                } else {
                    requestData();
                }
                break;
            // All three shortcut rows open a URL from recordBeans and do nothing until it has
            // loaded.
            case R.id.special_ll:
                if(recordBeans != null){
                    openUrl(recordBeans.special);
                }
                break;
            case R.id.wrongwork_ll:
                if(recordBeans != null){
                    openUrl(recordBeans.wrongwork);
                }
                break;
            case R.id.collect_ll:
                if(recordBeans != null){
                    openUrl(recordBeans.collect);
                }
                break;
        }
    }

    /**
     * Hides the list and shows emptyLayout with one of two looks, chosen by the message text.
     */
    private void showError(String msg) {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // Only the exact server-failure text picks the server-error icon; any other message,
        // including null, shows the no-network text and icon.
        if(msg != null && "连接服务器失败".equals(msg)){
            emptyTv.setText("连接服务器失败");
            Drawable drawable = getResources().getDrawable(R.drawable.server_error);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            emptyTv.setCompoundDrawables(null, drawable, null, null);
        } else {
            emptyTv.setText("哎呀！网络链接不到了！");
            Drawable drawable = getResources().getDrawable(R.drawable.no_network);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            emptyTv.setCompoundDrawables(null, drawable, null, null);

        }
    }
}
