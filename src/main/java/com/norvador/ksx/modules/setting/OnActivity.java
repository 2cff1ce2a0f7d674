package com.norvador.ksx.modules.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.vod.VodSite;
import com.norvador.ksx.R;
import com.norvador.ksx.config.UrlConstants;
import com.norvador.ksx.biz.UnreadMessageManager;
import com.norvador.ksx.biz.UpdateManager;
import com.norvador.ksx.model.UpdateInfo;
import com.norvador.ksx.model.callback.AppStateFlags;
import com.norvador.ksx.model.callback.DownloadListener;
import com.norvador.ksx.model.callback.ResultCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.dialog.ProgressDialog;
import com.norvador.ksx.modules.comp.dialog.UpdateDialog;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.utils.ApkInstaller;
import com.norvador.ksx.utils.AppManager;
import com.norvador.ksx.utils.AppUtils;
import com.norvador.ksx.utils.LogUtils;
import com.norvador.ksx.utils.PrefsUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils;

import java.io.File;

/**
 * @Describe:   更多
 */
public class OnActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 协议
     */
    private RelativeLayout serviceLayout;
    /**
     * 消息
     */
    private RelativeLayout msgLayout;
    /**
     * 检查更新
     */
    private RelativeLayout updateLayout;
    /**
     * 分享
     */
    private RelativeLayout shareLayout;

    private RelativeLayout confirmationLayout;

    /**
     * 退出登录
     */
    private Button logoutButton;
    /**
     * 当前版本
     */
    private TextView versionText;
    /**
     * 系统更新标识
     */
    private View updateTag;
    /**
     * 消息标识
     */
    private View msgTag;

    private Toolbar toolbar;
    /**
     * apk下载目录
     */
    private String downloadDir;
    private UpdateInfo updateInfo;

    /**
     * 检查最新版本
     */
    private void checkUpdate() {
        if (updateInfo == null) {
            requestUpdateInfo();
        } else {
            showUpdateDialog();
        }
    }

    /**
     * 请求更新信息
     */
    private void requestUpdateInfo() {
        showLoadingDialog();
        UpdateManager.getInstance(getBaseContext()).checkVersion(AppUtils.getVersionName(getBaseContext()), new ResultCallback() {
            @Override
            public void onSuccess() {
                closeLoadingDialog();
                showUpdateDialog();
            }

            @Override
            public void onFailure(String error) {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 弹出更新框
     */
    private void showUpdateDialog() {
        if (updateInfo == null) {
            updateInfo = UpdateManager.getInstance(getBaseContext()).getUpdateInfo();
        }
        if (updateInfo != null) {
            final String forceFlag = updateInfo.getForceFlag();
            //弹框消失监听
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if ("3".equals(forceFlag)) {
                        exitApp();//强制更新消息框关闭则退出应用
                    }
                }
            };

            if ("1".equals(forceFlag)) {// 1-最新版本 3-强制更新
                ToastUtils.show("当前已是最新版本");
            } else {
                UpdateDialog updateDialog = new UpdateDialog(mActivity, forceFlag);
                updateDialog.setTitle(updateInfo.getLastVersionTitle());
                updateDialog.setContent(updateInfo.getLastVersionContent());
                updateDialog.setCancelable(false);
                updateDialog.setOnUpdateConfirmListener(new UpdateDialog.OnUpdateConfirmListener() {
                    @Override
                    public void onConfirm(final UpdateDialog dialog) {
                        //启动下载更新
                        AppStateFlags.downloading = false;
                        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
                        progressDialog.setCancelable(false);
                        progressDialog.setOnProgressDismissListener(new ProgressDialog.OnProgressDismissListener() {
                            @Override
                            public void onDismiss(ProgressDialog progressDialog) {
                                //隐藏进度框
                                AppStateFlags.downloading = true;
                                progressDialog.dismiss();
                                if ("3".equals(forceFlag)) {
                                    dialog.dismiss();//隐藏更新弹框
                                }
                            }
                        });
                        progressDialog.show();
                        UpdateManager.getInstance(getBaseContext()).download(updateInfo.getDownLoadUrl(), downloadDir, new DownloadListener() {
                            @Override
                            public void onProgress(long total, long progress) {
                                double rate = progress * 1.0 / total;
                                progressDialog.setProgress((int) (rate * 100));
                                LogUtils.debug("download", total + "----" + progress + "---" + rate * 100);
                            }

                            @Override
                            public void onSuccess(File file) {
                                LogUtils.debug("download", "下载成功,文件地址=" + file.getAbsolutePath());
                                progressDialog.dismiss();
                                dialog.dismiss();
                                //下载成功则弹出安装页
                                ApkInstaller.install(KsxApplication.getAppContext(), file);
                            }

                            @Override
                            public void onFailure(String error) {
                                //下载失败
                                progressDialog.dismiss();
                                LogUtils.debug("download", error);
                            }
                        });
                    }
                });
                updateDialog.setOnDismissListener(dismissListener);
                updateDialog.show();
            }
        }
    }

    /**
     * 获取更新信息
     */
    private void loadUpdateInfo() {
        UpdateManager.getInstance(getBaseContext()).checkVersion(AppUtils.getVersionName(getBaseContext()), new ResultCallback() {
            @Override
            public void onSuccess() {
                updateInfo = UpdateManager.getInstance(getBaseContext()).getUpdateInfo();
                if (updateInfo != null && !"1".equals(updateInfo.getForceFlag())) {
                    updateTag.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        VodSite.release();
        AppManager.getInstance().finishAllActivities();
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.on_toolbar);
        serviceLayout = (RelativeLayout) findViewById(R.id.on_service);
        msgLayout = (RelativeLayout) findViewById(R.id.on_msg);
        versionText = (TextView) findViewById(R.id.on_version_num);
        updateTag = findViewById(R.id.on_update_tag);
        msgTag = findViewById(R.id.on_msg_tag);
        updateLayout = (RelativeLayout) findViewById(R.id.on_update);
        shareLayout = (RelativeLayout) findViewById(R.id.on_share);
        confirmationLayout = (RelativeLayout) findViewById(R.id.my_confirmation);
        logoutButton = (Button) findViewById(R.id.settings_logout_bt);
    }

    public void bindListeners() {
        serviceLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        confirmationLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initData() {
        versionText.setText("V" + AppUtils.getVersionName(mActivity));
        downloadDir = getExternalCacheDir().getAbsolutePath() + "/download/";//设置apk下载地址
        updateInfo = UpdateManager.getInstance(getBaseContext()).getUpdateInfo();
        if (updateInfo == null) {
            loadUpdateInfo();
        } else {
            if (!"1".equals(updateInfo.getForceFlag())) {// 1-最新版本 3-强制更新
                updateTag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.on_service:
                Intent intent = new Intent(OnActivity.this, H5Activity.class);
                //协议h5网页地址
                intent.putExtra("url", "https://app.learning.example" + UrlConstants.AGREEMENT_PATH);
                intent.putExtra("title", "协议");
                startActivity(intent);
                break;
            case R.id.on_msg:
                startActivity(new Intent(this,MessageActivity.class));
                break;
            case R.id.on_update:
                checkUpdate();
                break;
            case R.id.on_share:
                String mappingid = PrefsUtils.getString(this, "mappingid", "");
                if (TextUtils.isEmpty(mappingid)) {
                    onLogout();
                    ToastUtils.showError("登录失效，请重新登录");
                    return;
                }
                String url = "http://user.learning.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + mappingid;
                LogUtils.debug("URL=" + url);
                Intent intentShare = new Intent(OnActivity.this, H5Activity.class);
                intentShare.putExtra("url", url);
                startActivity(intentShare);
                break;
            case R.id.my_confirmation:
                Intent intentConfirmation = new Intent(this, MySingleTypeConfirActivity.class);
                intentConfirmation.putExtra("isValid",1);
                startActivity(intentConfirmation);
                break;
            case R.id.settings_logout_bt:
                onLogout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightMode(this);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        UnreadMessageManager.getInstance(this).fetchUnread(new ResultCallback() {
            @Override
            public void onSuccess() {
                if("1".equals(UnreadMessageManager.getInstance(OnActivity.this).getUnreadFlag()) && msgTag != null){
                    msgTag.setVisibility(View.VISIBLE);
                }else {
                    if(msgTag != null)
                    msgTag.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }
}
