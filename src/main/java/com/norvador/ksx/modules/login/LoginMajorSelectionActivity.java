/*
 * Shows a grid of registration categories from which the user picks a major after login, then
 * either sends the choice to the server or skips to the main screen. onCreate binds the views,
 * attaches the grid adapter, starts loading categories and installs the item listener. A
 * successful load stores the list, preselects the first entry and shows the grid; a failed load
 * shows a retry panel whose icon and text depend on the error. courseId and categoryType hold the
 * current choice: grid taps update them and submitMajor reads them. Each path to MainActivity
 * calls delayedAppInit before finish.
 */
package com.norvador.ksx.modules.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.GiveLessonsCategoryBean;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.login.adapter.LoginMajorAdapter;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;

import java.util.List;

/**
 * 选择专业
 *
 */

public class LoginMajorSelectionActivity extends BaseActivity {
    @BindView(R.id.gridView)
    GridView gridView;

    @BindView(R.id.major_close)
    View major_close;
    @BindView(R.id.major_skip)
    TextView major_skip;
    @BindView(R.id.major_finish)
    TextView major_finish;
    @BindView(R.id.major_scrollview)
    ScrollView majorScrollview;

    @BindView(R.id.empty_rl)
    RelativeLayout empty_rl;
    @BindView(R.id.login_major_ll)
    LinearLayout login_major_ll;
    @BindView(R.id.no_major_tv)
    TextView no_major_tv;
    /**
     * Error icons drawn above no_major_tv by showErrorState.
     */
    @BindDrawable(value = R.drawable.server_error) Drawable server_error;
    @BindDrawable(value = R.drawable.no_network) Drawable no_network;


    private LoginMajorAdapter adapter;
    /**
     * This list is set only by a successful load; item clicks index into it by grid position.
     */
    private List<GiveLessonsCategoryBean.RegistCategory> categories;
    /**
     * Current choice sent by submitMajor; it stays unset until a load returns a non-empty list or
     * an item is tapped.
     */
    private String courseId;
    private String categoryType;

    private Unbinder unbinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_major);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        // Binding must follow setContentView so the views exist, and must precede initGridView,
        // which uses gridView and majorScrollview.
        unbinder = ButterKnife.bind(this);
        initGridView();
        loadCategories();
        setItemClickListener();
    }

    /**
     * Close and skip both leave without submitting, finish submits the current choice, and the
     * error panel retries the load.
     */
    @OnClick({R.id.major_close, R.id.major_skip, R.id.major_finish,R.id.empty_rl})
    public void onButterKnifeBtnClick(View v) {
        switch (v.getId()) {
            case R.id.major_close:
                startActivity(MainActivity.class,null);
                delayedAppInit();
                finish();

                break;

            case R.id.major_skip:
                startActivity(MainActivity.class,null);
                delayedAppInit();
                finish();

                break;

            case R.id.major_finish:
                // The dialog is closed in both of submitMajor's callbacks.
                showLoadingDialog();
                submitMajor();
                break;

            case R.id.empty_rl:
                loadCategories();
                break;
        }

    }

    private void showErrorState(String str){
        empty_rl.setVisibility(View.VISIBLE);
        login_major_ll.setVisibility(View.GONE);

        // Only the exact server-failure message selects the server_error icon; any other message,
        // including null, falls to the no-network text and icon.
        if(str != null && "连接服务器失败".equals(str)){
            no_major_tv.setText("连接服务器失败\n点击重试");
            // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
            // size is applied first.
            server_error.setBounds(0, 0, server_error.getMinimumWidth(), server_error.getMinimumHeight());
            no_major_tv.setCompoundDrawables(null, server_error, null, null);
        }else {
            no_major_tv.setText("哎呀！网络链接不到了\n点击重试");
            no_network.setBounds(0, 0, no_network.getMinimumWidth(), no_network.getMinimumHeight());
            no_major_tv.setCompoundDrawables(null, no_network, null, null);
        }
    }

    private void initGridView() {
        majorScrollview.smoothScrollTo(0, 20);
        majorScrollview.setFocusable(true);
        adapter = new LoginMajorAdapter(this);
        gridView.setAdapter(adapter);
    }


    private void submitMajor() {
        LoginManager.getInstance(this).submitMajor(courseId, categoryType, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("login_out",true);
                intent.putExtra("isNewerSelectMajor",true);
                intent.putExtra("giftDialog",true);
                startActivity(intent);
                delayedAppInit();
                finish();
            }
        });
    }

    private void loadCategories() {
        LoginManager.getInstance(this).loadRegistCategories(new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                showErrorState(errorMsg);
            }

            @Override
            public void onReqSuccess() {
                // The callback reports no data itself, so the list is read back from LoginManager
                // after success.
                categories = LoginManager.getInstance(mActivity).getRegistCategories();
                empty_rl.setVisibility(View.GONE);
                login_major_ll.setVisibility(View.VISIBLE);
                // With, for example, three categories, index 0 becomes the default choice, so
                // finish works without a tap; an empty list leaves the previous choice.
                if (!categories.isEmpty()) {
                    courseId = categories.get(0).courseid;
                    categoryType = categories.get(0).type;
                }

                adapter.setCategories(categories);
            }
        });
    }

    private void setItemClickListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list passed to the adapter, so grid positions and list
                // entries line up.
                courseId = categories.get(position).courseid;
                categoryType = categories.get(position).type;

                // The chosen category's name and id are also persisted under majorTitle and
                // majorId for use beyond this screen.
                SpUtils.putString(LoginMajorSelectionActivity.this, "majorTitle", categories.get(position).categoryName);
                SpUtils.putString(LoginMajorSelectionActivity.this, "majorId", categories.get(position).categoryId);
                // This redraws the grid so the adapter can reflect the new choice.
                adapter.notifyDataSetChanged();

            }
        });
    }

    public void delayedAppInit() {
        // The grid view's queue delays notifyLoginIn by 1000 ms, so the call runs after finish has
        // been requested.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KsxApplication.getInstance().notifyLoginIn();
            }
        }, 1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the view references and click listeners made by the single bind call in
        // onCreate.
        unbinder.unbind();
    }

}
