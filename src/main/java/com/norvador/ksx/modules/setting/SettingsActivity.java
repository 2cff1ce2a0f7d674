/*
 * Settings screen whose row taps all go through one onClick switch: toggling a per-user
 * network-alert flag, opening the profile, feedback and about screens, asking for call permission
 * before dialing, clearing cache directories after a confirmation, and logging out. onCreate runs
 * initViews first, because initData and initListeners use the drawables and views it loads. The
 * alert flag is saved in SpUtils with the user id as its key. While the screen is open, its
 * current value is read back from the drawable the toggle shows. Logout clears the local login
 * keys, sets RESULT_OK and finishes the activity.
 */
package com.norvador.ksx.modules.setting;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.setting.personal.PersonCenterActivity;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;

public class SettingsActivity extends BaseActivity implements
        View.OnClickListener {

    private Toolbar toolbar;
    // 关于我们 网络提醒 清除缓存 个人信息 反馈 联系我们
    private RelativeLayout aboutUsLayout, networkAlertLayout, clearCacheLayout,
            personalInfoLayout, feedbackLayout, contactUsLayout;
    private ImageView networkToggle;
    private Button logoutButton;

    /**
     * Both drawables are kept so toggleNetworkAlert can compare the shown image's constant state
     * with netOpenDrawable.
     */
    private Drawable netOpenDrawable, netCloseDrawable;
    // 登录用户的id
    private String userId;

    private void initViews() {
        netOpenDrawable = getResources().getDrawable(R.drawable.net_open);
        netCloseDrawable = getResources().getDrawable(R.drawable.net_close);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoutButton = (Button) findViewById(R.id.settings_logout_bt);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        networkAlertLayout = (RelativeLayout) findViewById(R.id.rl_network_alert);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cash);
        networkToggle = (ImageView) findViewById(R.id.iv_network_toggle);
        personalInfoLayout = (RelativeLayout) findViewById(R.id.rl_personal_info);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        contactUsLayout = (RelativeLayout) findViewById(R.id.rl_contact_us);
    }

    private void initData() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The flag's key is the user id itself, so each account keeps its own setting on the
        // device.
        userId = SpUtils.getString(this, "userid", "");
        // 以用户id为标记本地存储网络提醒开关状态
        boolean isNetAlert = SpUtils.getBoolean(this,
                userId, false);
        // A stored true shows net_close and false shows net_open; toggleNetworkAlert keeps the
        // same mapping when it saves.
        if (isNetAlert) {
            networkToggle.setImageDrawable(netCloseDrawable);
        } else {
            networkToggle.setImageDrawable(netOpenDrawable);
        }
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        networkAlertLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        StatusBarUtils.setStatusBarColor(this,
                R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);

        initViews();
        initData();
        initListeners();
    }

    /**
     * 清除登录数据 包括 用户信息、登录标志
     */
    private void logout() {
        // Both outcomes of the server logout are ignored.
        LoginManager.getInstance(KsxApplication.getAppContext())
                .logout(new BaseCallback() {

                    @Override
                    public void onReqSuccess() {
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                    }
                });

        // Local login data is cleared right away, without waiting for the logout result.
        clearLoginData();
    }

    /**
     * setResult runs before finish so the caller receives RESULT_OK. The five login keys are
     * overwritten with empty strings, and listeners are notified before the screen closes.
     */
    private void clearLoginData() {
        KsxApplication.loggedIn = false;
        setResult(Activity.RESULT_OK);
        SpUtils.putString(KsxApplication.getAppContext(),
                "token", "");
        SpUtils.putString(KsxApplication.getAppContext(),
                "nickname", "");
        SpUtils.putString(KsxApplication.getAppContext(),
                "mappingid", "");
        SpUtils.putString(KsxApplication.getAppContext(),
                "userid", "");
        SpUtils.putString(KsxApplication.getAppContext(),
                "smallavatar", "");
        KsxApplication.getInstance().notifyLoginOut();
        finish();
    }

    /**
     * 切换网络提醒开关 并把开关表示状态保存本地
     */
    private void toggleNetworkAlert() {
        mointorEvent("wlts");
        // The state comes from the image on screen, not from storage; the saved flag is not read
        // again here.
        Drawable.ConstantState state = networkToggle.getDrawable()
                .getConstantState();

        boolean isOpen = false;
        // state是打开状态则切换为关闭状态
        if (netOpenDrawable.getConstantState().equals(state)) {
            networkToggle.setImageDrawable(netCloseDrawable);
            isOpen = true;
        } else {
            networkToggle.setImageDrawable(netOpenDrawable);
        }

        // Example: the toggle shows net_open, a tap switches it to net_close and saves true under
        // userId, and the next tap saves false.
        SpUtils.putBoolean(this, userId,
                isOpen);
    }

    /**
     * PermissionGen calls this when request code 100 is granted; doFailCallPhone handles a denial
     * of the same code.
     */
    @PermissionSuccess(requestCode = 100)
    public void doCallPhone() {
        LogUtil.d("400-000-0000");
        PhoneUtils.callPhone(SettingsActivity.this.mActivity,
                "400-000-0000");
    }

    @PermissionFail(requestCode = 100)
    public void doFailCallPhone() {
        LogUtil.d("你没有打开拨打电话权限");
        ToastUtils2.showLongToast("你没有打开拨打电话权限");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_logout_bt:
                logout();
                break;

            case R.id.rl_network_alert:
                // 提醒setting设置
                toggleNetworkAlert();
                break;
            case R.id.rl_personal_info:
                mointorEvent("xggrzl");
                startActivity(new Intent(this, PersonCenterActivity.class));
                break;
            case R.id.rl_feedback:
                // 意见反馈
                mointorEvent("yjfk");
                startActivity(FeedbackActivity.class, null);
                break;
            case R.id.rl_contact_us:
                // 联系我们
                mointorEvent("lxwm");
                // Dialing happens only through the permission result. onRequestPermissionsResult
                // passes it to PermissionGen, which calls doCallPhone or doFailCallPhone.
                PermissionGen.with(this).addRequestCode(100)
                        .permissions(Manifest.permission.CALL_PHONE)
                        .request();
                LogUtil.d("拨号");
                break;
            case R.id.rl_about_us:
                // 关于我们
                mointorEvent("gywm");
                startActivity(AboutUsActivity.class, null);
                break;
            case R.id.rl_clear_cash:
                // 清除缓存
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Nothing is deleted until the user presses the positive button.
                builder.setMessage("确定清除缓存？");
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener()

                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Both the internal and external cache directories are emptied.
                                // getExternalCacheDir can return null when shared storage is
                                // unavailable, and deleteContents accepts null.
                                deleteContents(getCacheDir());
                                deleteContents(getExternalCacheDir());
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(getString(R.string.canncel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            default:
                break;
        }
    }

    /** 删除缓存目录下的文件（图片缓存、网页缓存、下载的安装包） */
    private static void deleteContents(File dir) {
        // Depth-first: each subdirectory is emptied before it is deleted, since File.delete
        // removes only empty directories. dir itself is kept, and a null dir or a plain file, for
        // which listFiles returns null, ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Needed so the PermissionGen request from the contact row reaches its annotated success
        // or fail method.
        PermissionGen.onRequestPermissionsResult(this,
                requestCode, permissions, grantResults);
    }

}
