/*
 * Feedback form where the user picks one of six fixed categories from a list, types text and
 * submits. The chosen category is kept as the questionType code, which starts at "1" to match the
 * preselected first item. Submitting checks that the text is not blank, sends it with a network
 * label and finishes the screen on success. The text field starts unfocusable; tapping it enables
 * focus, shows the keyboard and scrolls the form to the bottom.
 */
package com.norvador.ksx.modules.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.model.SelectedBean;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.comp.SkipLastDivider;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.setting.adapter.FeedbackAdapter;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.on_toolbar)
    Toolbar on_toolbar;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    @BindView(R.id.feedback_rv)
    RecyclerView feedback_rv;

    @BindView(R.id.feedback_content)
    EditText feedback_content;

    @BindView(R.id.view)
    View view;

    @BindView(R.id.feedback_scrollView)
    ScrollView feedbackScrollView;

    private Unbinder unbinder;

    /**
     * Backs the adapter. The same list is passed to setNewData, so the click position indexes
     * straight into it.
     */
    private List<SelectedBean> selectedItems = new ArrayList<>();

    private FeedbackAdapter adapter;

    /**
     * Created with the activity on the main thread, so the runnables it posts run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    private boolean feedbackEnabled = true;
    /**
     * Matches the "1" code of the item preselected in setupFeedbackList.
     */
    private String questionType = "1";

    @OnClick({R.id.tv_confirm, R.id.feedback_content})
    public void onButterKnifeBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (validateContent()){
                    submitFeedback();
                }
                break;
            case R.id.feedback_content:
                // onCreate made the field unfocusable, so it becomes focusable only on the first
                // tap and the keyboard does not open when the screen opens.
                feedback_content.setFocusable(true);
                // 获取焦点
                feedback_content.requestFocus();
                showKeyboard();
                scrollToBottom();
                break;
        }
    }

    private boolean validateContent() {
        // Trimming means text made only of whitespace is rejected as empty.
        if (TextUtils.isEmpty(feedback_content.getText().toString().trim())){
            ToastUtils2.showShortToast("请先填写反馈内容");
            return false;
        }else{
            return true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        // Must come before any use of the bound fields; the unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        feedback_content.setFocusable(false);
        setupFeedbackList();
        setupListeners();
    }

    private void setupFeedbackList() {
        selectedItems.clear();
        // Codes run from "1" to "6", and only the first item starts selected.
        selectedItems.add(new SelectedBean("新版建议","1", true));
        selectedItems.add(new SelectedBean("账号问题", "2",false));
        selectedItems.add(new SelectedBean("课程反馈","3",false));
        selectedItems.add(new SelectedBean("题库反馈","4",false));
        selectedItems.add(new SelectedBean("直播反馈","5",false));
        selectedItems.add(new SelectedBean("举报","6",false));
        feedback_rv.setLayoutManager(new WrapContentLinearLayoutManager(this,WrapContentLinearLayoutManager.VERTICAL,false));
        feedback_rv.addItemDecoration(new SkipLastDivider(getBaseContext(), R.color.color_list_bg, R.dimen.dip2pix));
        adapter = new FeedbackAdapter();
        feedback_rv.setAdapter(adapter);
        adapter.setNewData(selectedItems);
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Single selection: clear every item, mark the tapped one, record its code and
                // refresh the list. Tapping index 2, for example, sets questionType to "3".
                for (SelectedBean selectedBean : selectedItems) {
                    selectedBean.setSelected(false);
                }
                selectedItems.get(i).setSelected(true);
                questionType = selectedItems.get(i).questionType;
                baseQuickAdapter.setNewData(selectedItems);
            }
        });

        on_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.onBackPressed();
            }
        });
    }

    private void scrollToBottom() {
        // Posted rather than run inline, so it executes after the current click handling has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to a y offset equal to the height of the bound view.
                int height = view.getHeight();
                feedbackScrollView.smoothScrollTo(0, height);
                feedbackScrollView.setFocusable(true);
                LogUtil.i("height====" + height);
            }
        });
    }

    public void submitFeedback() {
        showLoadingDialog();
        String content = feedback_content.getText().toString().trim();
        int networkType = NetworkUtils.getNetworkType(this);
        String netType = "没有网络";
        // Maps the numeric type to a label, for example 3 gives "3G". Any other value, including
        // 0, keeps the no-network label.
        switch (networkType) {
            case 1:
                netType = "WIFI";
                break;
            case 2:
                netType = "2G";
                break;
            case 3:
                netType = "3G";
                break;
            case 4:
                netType = "4G";
                break;
        }
        // Success shows a toast, closes the loading dialog and finishes. Failure only closes the
        // loading dialog, so the typed text stays for a retry.
        SettingManager.getInstance(this).submitFeedback(questionType, content, netType, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                ToastUtils2.showShortToast("提交成功");
                closeLoadingDialog();
                finish();
            }

            @Override
            public void onReqFailed(String errMsg) {
                    closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate; unbind throws if it is called a second time.
        unbinder.unbind();
    }

    public void showKeyboard() {
        if (feedback_content != null){
            // 开启输入法
            feedback_content.requestFocus();
            feedback_content.requestFocusFromTouch();
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
            manager.showSoftInput(feedback_content,InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
