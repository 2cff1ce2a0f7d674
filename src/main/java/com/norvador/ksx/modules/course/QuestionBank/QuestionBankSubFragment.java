/*
 * Shows one major's question bank. A pull-to-refresh issues two requests, one for the category
 * list and one for the user's practice record. The adapter is built only after both succeed, with
 * the record header at index 0. Tapping a child view on any row opens QuestionWbActivity with a
 * URL chosen by the view id. On returning, onResume fetches the record again and swaps the header
 * in place. A failed initial load ends the refresh and leaves a header-only list.
 */
package com.norvador.ksx.modules.course.QuestionBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager;
import com.norvador.ksx.model.MajorSelectChildBean;
import com.norvador.ksx.model.QuestionRecordBeans;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuestionBankSubFragment extends Fragment {
    /**
     * Starts as the empty adapter from initView and is replaced by a new one on each successful
     * load.
     */
    QuestionBankAdapter adapter;
    private View view;
    private RecyclerView rv_main;
    private PtrClassicFrameLayout ptr_main;
    /**
     * Bundle key under which newInstance stores the major bean.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    /**
     * Its id keys both requests, so the fragment must be created through newInstance or bean.id is
     * dereferenced on null.
     */
    private MajorSelectChildBean bean;
    QuestionRecordBeans questionRecordBeans;
    /**
     * Reaches 2 only when both responses of one refresh succeed. A failure leaves it short, so
     * doShowView does not run for that refresh.
     */
    private int count = 0;              // 总的请求数
    /**
     * onItemChildClick reads the tapped row from this list by adapter position, so it is relied on
     * to be the list the adapter holds.
     */
    private List<MultiItemEntity> itembeans = new ArrayList<>();

    public QuestionBankSubFragment() {
    }


    public static QuestionBankSubFragment newInstance(MajorSelectChildBean bean) {
        QuestionBankSubFragment fragment = new QuestionBankSubFragment();
        Bundle args = new Bundle();
        args.putParcelable(TABLAYOUT_FRAGMENT, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = getArguments().getParcelable(TABLAYOUT_FRAGMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. On reuse it is detached from its
        // old parent and returned, with no new inflate and no new auto refresh, so the loaded data
        // stays.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_layout_bank_sub, container, false);
        initView(view);
        // Starts the first load: the refresh handler set in initView calls doGetData.
        ptr_main.autoRefresh();
        return view;
    }

    /**
     * Incremented on each launch from a row tap; each resume uses up one. For example, one tap
     * sets it to 1, and returning from the launched screen drops it to 0 and sends one header-only
     * record request. At first start it is 0, so onResume does nothing.
     */
    private int pendingHeaderRefreshes = 0;    // 作为ptr_header refreash 的标志

    @Override
    public void onResume() {
        super.onResume();
        if (pendingHeaderRefreshes > 0) {
            pendingHeaderRefreshes--;
            // Only the header counts are refreshed, with no loading dialog and no rebuild of the
            // category rows.
            doGetQuestionRecord(true);
        }
    }

    /**
     * 获取题库数据
     */
    private void doGetData() {
        ((BaseActivity) getActivity()).showLoadingDialog();
        // Reset so this refresh counts its own two responses, and a new list so a reload does not
        // append to the previous load's items.
        count = 0;
        itembeans = new ArrayList<>();
        CourseManager courseManager = CourseManager.getInstance(getActivity());
        courseManager.loadQuestionBankData(bean.id, new CallBackForQuestionBank() {
            @Override
            public void getResult(String result) {
                List<QuestionBankListBean> listBeans = JSON.parseArray(result, QuestionBankListBean.class);
                for (int i = 0; i < listBeans.size(); i++) {
                    QuestionBankListBean tempBean = listBeans.get(i);
                    if (tempBean != null) {
                        if (tempBean.subs != null && tempBean.subs.size() > 0) {
                            // Marks the closing row of each group. Sub items are set only for
                            // non-empty subs, so childless groups never expand.
                            tempBean.subs.get(tempBean.subs.size() - 1).isLast = true;// 最底层最后一个前面的线
                            tempBean.setSubItems(tempBean.subs);
                        }
                    }
                    itembeans.add(tempBean);
                }
                // The order of the two responses does not matter. For example, if the list arrives
                // first, count becomes 1 and nothing shows; the record then makes it 2 and the
                // view is built on the UI thread.
                count ++;
                // Skips display when the fragment is no longer attached.
                if (count == 2 && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doShowView();
                        }
                    });
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Ends the spinner and dialog, then replaces the list with the fallback header.
                doRefreshComplete();
                closeLoadingDialog();
                doShowErrorTop();
            }
        });
        // The record request for the initial load uses isNotify false, so its success counts
        // toward the two.
        doGetQuestionRecord(false);
    }

    /**
     * When isNotify is true, only the existing header is replaced; when false, the record joins an
     * initial load and is counted.
     */
    private void doGetQuestionRecord(final boolean isNotify) {
        CourseManager courseManager = CourseManager.getInstance(getActivity());
        courseManager.loadQuestionBank(bean.id, new CallBackForQuestionBank() {
            @Override
            public void getResult(String result) {
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                // Kept in a field because the shortcut-button URLs are read from the latest
                // record.
                questionRecordBeans = jsonObject.toJavaObject(QuestionRecordBeans.class);
                if (isNotify) { //更新界面状态
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the header only if index 0 already holds one. Otherwise the
                            // new record only updates the field.
                            if (itembeans.size() > 0 && itembeans.get(0) instanceof QuestionRecordBeans) {
                                itembeans.set(0, questionRecordBeans);
                                adapter.setNewData(itembeans);
                                adapter.notifyItemChanged(0);
                            }
                        }
                    });
                } else {
                    // Inserted at index 0, so the header comes before the categories whichever
                    // response arrives first.
                    itembeans.add(0, questionRecordBeans);
                    count ++;
                    if (count == 2 && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doShowView();
                            }
                        });
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                doRefreshComplete();
                closeLoadingDialog();
                // A failed background refresh leaves the current list on screen; only the initial
                // load swaps in the fallback header.
                if (!isNotify) {
                    doShowErrorTop();
                }
            }
        });
    }

    /**
     * 没有题库数据的时候，就把上面的按钮都展示出来
     */
    private void doShowErrorTop() {
        // Replaces everything with one default header and gives it to the current adapter, which
        // after a first-load failure is still the one from initView.
        QuestionRecordBeans beans = new QuestionRecordBeans();
        itembeans = new ArrayList<>();
        itembeans.add(beans);
        adapter.setNewData(itembeans);
    }

    /**
     * 展示view
     */
    private void doShowView() {
        ((BaseActivity) getActivity()).closeLoadingDialog();
        doRefreshComplete();
        // A fresh adapter over itembeans, so its expand and collapse edit the same list the click
        // handler indexes.
        adapter = new QuestionBankAdapter(itembeans, bean);
        rv_main.setAdapter(adapter);
        // Handles taps on the child ids registered in the adapter's convert. Here i is the adapter
        // position of the tapped row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The token comes from shared preferences, defaulting to empty, and is passed to
                // every launched screen.
                String token = SpUtils.getString(getContext(), "token", "");
                Intent intent = new Intent(getActivity(), QuestionWbActivity.class);
                intent.putExtra("token", token);
                switch (view.getId()) {
                    case R.id.ll_subitem_question_bank:
                    case R.id.iv_edit:// 开始进入正式做题
                        String freeQuestionNum;
                        String categoryId;
                        String id;
                        // iv_edit is registered only on category rows and ll_subitem_question_bank
                        // only on child rows, so the view id decides the cast.
                        if (view.getId() == R.id.iv_edit) {
                            QuestionBankListBean bean = (QuestionBankListBean) itembeans.get(i);
                            freeQuestionNum = bean.freeQuestionNum;
                            categoryId = bean.categoryId;
                            id = bean.id;
                        } else {    // TYPE_LEVEL_2
                            QuestionBankListSubBean bean = (QuestionBankListSubBean) itembeans.get(i);
                            freeQuestionNum = bean.freeQuestionNum;
                            categoryId = bean.categoryId;
                            id = bean.id;
                        }
                        // Empty or "0" shows a toast and returns before pendingHeaderRefreshes++. No
                        // activity starts and no refresh is scheduled.
                        if (!TextUtils.isEmpty(freeQuestionNum) && Integer.valueOf(freeQuestionNum) > 0) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("token", token);
                            // Built from the tapped row. For example, id 12 and categoryId 3 give
                            // the path spedoexcise/12?categoryId=3&isNew=1&count=20.
                            String url = "http://m.studysite.example/exam/spedoexcise/" + id + "?categoryId=" + categoryId + "&isNew=1" + "&count=" + 20;  // 专项模块做题
                            intent.putExtra("url", url);
                            EventTracker.track("xzjlx");
                        } else {
                            ToastUtils2.showShortToast("暂无试题");
                            return;
                        }
                        break;
                    case R.id.ll_do_questionnum:// 练习记录
                        MobclickAgent.onEvent(getContext(), "lxjl");
                        EventTracker.track("lxjl");
                        // categoryId here is the major's id, not a row's.
                        String doQuestionUrl = "http://m.studysite.example/exam/record?categoryId=" + QuestionBankSubFragment.this.bean.id;
                        intent.putExtra("url", doQuestionUrl);
                        break;
                    case R.id.ll_wrongQuestionNum:// 错题集
                        MobclickAgent.onEvent(getContext(), "ctj");
                        EventTracker.track("ctj");
                        // These URLs come from the most recently loaded record response.
                        intent.putExtra("url", questionRecordBeans.wrongwork);
                        break;
                    case R.id.ll_fav:// 我的收藏
                        MobclickAgent.onEvent(getContext(), "wdsck");
                        EventTracker.track("wdsck");
                        intent.putExtra("url", questionRecordBeans.collect);
                        break;
                    // The past-papers, mock-test and ytmj buttons send no analytics events.
                    case R.id.ll_lnzt:// 历年真题
                        intent.putExtra("url", questionRecordBeans.pastYears);
                        break;
                    case R.id.ll_mncs:// 模拟测试
                        intent.putExtra("url", questionRecordBeans.simulation);
                        break;
                    case R.id.ll_yyk:// 月考卷
                        MobclickAgent.onEvent(getContext(), "yyk");
                        EventTracker.track("yyk");
                        intent.putExtra("url", questionRecordBeans.monthTest);
                        break;
                    case R.id.ll_ytmj:// 雅题密卷
                        intent.putExtra("url", questionRecordBeans.yatibook);
                        break;
                }
                // Reached by every case that does not return, so each launch queues one header
                // refresh for the next onResume.
                pendingHeaderRefreshes++;
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化View
     */
    protected void initView(View view) {
        ptr_main = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_main);
        // The handler is attached before onCreateView calls autoRefresh, which is what starts the
        // first doGetData.
        ptr_main.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doGetData();
            }
        });
        rv_main = (RecyclerView) view.findViewById(R.id.rv_main);
        // A placeholder adapter over the still-empty list, so the RecyclerView has an adapter
        // before the first load and the failure path can call setNewData on it.
        adapter = new QuestionBankAdapter(itembeans, bean);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_main.setAdapter(adapter);
    }

    /**
     * 关闭刷新view
     */
    public void doRefreshComplete() {
        // Does nothing when no refresh is running, as with failures of the background record
        // refresh.
        if (ptr_main != null && ptr_main.isRefreshing()) {
            ptr_main.refreshComplete();
        }
    }

    /**
     * Shows the host's loading dialog only when the host is a BaseActivity; otherwise does
     * nothing.
     */
    protected void showLoadingDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    /**
     * Called from both failure callbacks; it closes the dialog only when the host is a
     * BaseActivity.
     */
    protected void closeLoadingDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeLoadingDialog();
        }
    }
}
