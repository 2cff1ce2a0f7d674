/*
 * The "more" settings screen: it wires rows for the agreement, messages, update check, share,
 * confirmation and logout to a single onClick switch, and keeps two badges current. onCreate must
 * find the views, attach the listeners and then load data, because the later steps use the view
 * fields. Update info is kept in the updateInfo field, taken from SettingManager's stored copy or
 * fetched over the network, and it drives both the update badge and the update dialog. From that
 * dialog an APK can be downloaded into downloadDir and passed to the installer. onStart reloads
 * the message flag each time the screen becomes visible.
 */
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
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.biz.MessageManager;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.model.UpdateInfo;
import com.norvador.ksx.model.callback.DownloadCallback;
import com.norvador.ksx.model.callback.DownloadState;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.dialog.DownloadDialog;
import com.norvador.ksx.modules.comp.dialog.UpdateDialog;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.utils.PhoneUtils;
import com.norvador.ksx.utils.ActivityManagerUtil;
import com.norvador.ksx.utils.AppUtils;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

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

    /**
     * Row that opens MySingleTypeConfirActivity with the extra isValid set to 1.
     */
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

    /**
     * Its navigation icon is bound to onBackPressed in bindListeners.
     */
    private Toolbar toolbar;
    /**
     * apk下载目录
     */
    private String downloadDir;
    /**
     * Null until SettingManager has update data. Its forceFlag decides the flow: "1" means already
     * latest, "3" means forced update, and any other value gives an optional update.
     */
    private UpdateInfo updateInfo;

    /**
     * 检查最新版本
     */
    private void checkUpdate() {
        // Without cached info the request is made first, and the dialog appears only after it
        // succeeds; otherwise the dialog opens at once.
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
        // The loading dialog is closed on both success and failure. A failed request shows nothing
        // further to the user.
        showLoadingDialog();
        SettingManager.getInstance(getBaseContext()).loadUpdateInfo(AppUtils.getVersionName(getBaseContext()), new BaseCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                showUpdateDialog();
            }

            @Override
            public void onReqFailed(String error) {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 弹出更新框
     */
    private void showUpdateDialog() {
        // When reached from requestUpdateInfo the field is still null, so the fresh result is read
        // back from SettingManager here.
        if (updateInfo == null) {
            updateInfo = SettingManager.getInstance(getBaseContext()).getUpdateInfo();
        }
        // If SettingManager still has no info, the method returns without showing anything.
        if (updateInfo != null) {
            final String forceFlag = updateInfo.getForceFlag();
            //弹框消失监听
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // With flag "3", any dismissal of the update dialog exits the app. This
                    // includes the dismiss after a finished download and the one after a cancelled
                    // download.
                    if ("3".equals(forceFlag)) {
                        exitApp();//强制更新消息框关闭则退出应用
                    }
                }
            };

            // A null or unknown flag is not "1", so it falls through to the update dialog.
            if ("1".equals(forceFlag)) {// 1-最新版本 3-强制更新
                ToastUtils2.showShortToast("当前已是最新版本");
            } else {
                UpdateDialog updateDialog = new UpdateDialog(mActivity, forceFlag);
                updateDialog.setTitleText(updateInfo.getLastVersionTitle());
                updateDialog.setContentText(updateInfo.getLastVersionContent());
                // The dialog is not cancelable, so it closes only through the dismiss calls in
                // this method's callbacks or inside UpdateDialog.
                updateDialog.setCancelable(false);
                updateDialog.setConfirmListener(new UpdateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(final UpdateDialog dialog) {
                        //启动下载更新
                        DownloadState.downloadCancelled = false;
                        final DownloadDialog progressDialog = new DownloadDialog(mActivity);
                        progressDialog.setCancelable(false);
                        progressDialog.setCancelListener(new DownloadDialog.OnCancelListener() {
                            @Override
                            public void onCancel(DownloadDialog progressDialog) {
                                //隐藏进度框
                                DownloadState.downloadCancelled = true;
                                progressDialog.dismiss();
                                // For a forced update, cancelling also closes the update dialog,
                                // which then exits the app through dismissListener. For other
                                // flags the update dialog stays open so the user can try again.
                                if ("3".equals(forceFlag)) {
                                    dialog.dismiss();//隐藏更新弹框
                                }
                            }
                        });
                        progressDialog.show();
                        SettingManager.getInstance(getBaseContext()).downloadFile(updateInfo.getDownLoadUrl(), downloadDir, new DownloadCallback() {
                            @Override
                            public void onProgress(long progress, long total) {
                                // Multiplying by 1.0 forces floating division so that partial
                                // progress is not truncated. For example, 512 of 2048 bytes gives
                                // 0.25, and the bar is set to 25.
                                double rate = progress * 1.0 / total;
                                progressDialog.setProgress((int) (rate * 100));
                                LogUtil.d("download", total + "----" + progress + "---" + rate * 100);
                            }

                            @Override
                            public void onFileDownloaded(File file) {
                                LogUtil.d("download", "下载成功,文件地址=" + file.getAbsolutePath());
                                progressDialog.dismiss();
                                // Both dialogs close before the installer opens. With flag "3"
                                // this dismiss also triggers exitApp through dismissListener.
                                dialog.dismiss();
                                //下载成功则弹出安装页
                                PhoneUtils.installApk(KsxApplication.getAppContext(), file);
                            }

                            @Override
                            public void onReqFailed(String error) {
                                //下载失败
                                progressDialog.dismiss();
                                LogUtil.d("download", error);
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
        // This is a silent background fetch used only to set the update badge. A failure is
        // ignored and the badge stays as it was.
        SettingManager.getInstance(getBaseContext()).loadUpdateInfo(AppUtils.getVersionName(getBaseContext()), new BaseCallback() {
            @Override
            public void onReqSuccess() {
                updateInfo = SettingManager.getInstance(getBaseContext()).getUpdateInfo();
                // The badge is shown whenever a flag other than "1" is reported, meaning a newer
                // version exists.
                if (updateInfo != null && !"1".equals(updateInfo.getForceFlag())) {
                    updateTag.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReqFailed(String error) {

            }
        });
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        // VodSite is released before every activity tracked by ActivityManagerUtil is finished.
        VodSite.release();
        ActivityManagerUtil.getInstance().finishAllActivities();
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
        // The toolbar back arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initData() {
        // The label shows the version name with a "V" prefix.
        versionText.setText("V" + AppUtils.getVersionName(mActivity));
        File cacheDir = getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache directory is used instead.
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        // APKs are saved to "<cache>/download/". The path ends with a slash, so file names can be
        // appended directly.
        downloadDir = cacheDir.getAbsolutePath() + "/download/";//设置apk下载地址
        // The stored copy is used first, and the network is queried only when no copy exists, as
        // in checkUpdate.
        updateInfo = SettingManager.getInstance(getBaseContext()).getUpdateInfo();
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
                // The agreement page is shown in H5Activity, which receives its address and title
                // through the "url" and "title" extras.
                Intent intent = new Intent(OnActivity.this, H5Activity.class);
                //协议h5网页地址
                intent.putExtra("url", "https://app.learning.example" + AppConstants.USER_AGREEMENT_PATH);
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
                // An empty stored mappingid is treated as an expired login: the user is logged
                // out, shown a toast, and the share page is not opened.
                String mappingid = SpUtils.getString(this, "mappingid", "");
                if (TextUtils.isEmpty(mappingid)) {
                    onLogout();
                    ToastUtils2.showLongToast("登录失效，请重新登录");
                    return;
                }
                // The mappingid is added as the userId query value exactly as stored.
                String url = "http://user.learning.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + mappingid;
                LogUtil.d("URL=" + url);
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
                // Logout is handled by onLogout, which is inherited and not defined in this class.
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
        // A white status bar is paired with dark status bar icons so that they stay readable.
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, so the badge reflects messages read on other screens. A flag
        // of "1" shows the badge, any other value hides it, and a failed request leaves it
        // unchanged. msgTag is checked for null before use.
        MessageManager.getInstance(this).loadFlag(new BaseCallback() {
            @Override
            public void onReqSuccess() {
                if("1".equals(MessageManager.getInstance(OnActivity.this).getFlag()) && msgTag != null){
                    msgTag.setVisibility(View.VISIBLE);
                }else {
                    if(msgTag != null)
                    msgTag.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String error) {

            }
        });

    }
}
