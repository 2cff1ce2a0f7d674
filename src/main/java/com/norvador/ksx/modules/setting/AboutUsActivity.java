/*
 * Settings screen that shows the app version and sends taps on its rows to the agreement page,
 * message centre, share page, confirmation list, update check and logout. Update info comes from
 * the SettingManager cache in initData, or from a background request when the cache is empty. The
 * cached info field then decides whether the update badge shows, and whether a tap on the update
 * row opens the dialog at once or fetches first. Confirming an update shows a progress dialog,
 * downloads the package into the external cache directory and hands the file to the installer.
 * With force flag "3", dismissing the update dialog releases the video library and finishes all
 * activities. onStart refreshes the message badge each time the screen becomes visible.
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
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.DownloadCallback;
import com.norvador.ksx.model.callback.DownloadState;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.dialog.DownloadDialog;
import com.norvador.ksx.modules.comp.dialog.UpdateDialog;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.utils.ActivityManagerUtil;
import com.norvador.ksx.utils.AppUtils;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private Toolbar toolbar;
	private RelativeLayout serviceLayout, msgLayout, updateLayout, confirmationLayout, shareLayout;
	private TextView versionText;
	private View updateTag, msgTag;
	/**
	 * Cached update info, null until the cache or a request fills it; checkUpdate uses null to
	 * decide it must request first.
	 */
	private UpdateInfo info;
	/**
	 * Set in initData and passed to downloadFile as the target folder; the path ends with a slash.
	 */
	private String downloadDir;
	private Button logoutButton;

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
		// Folder under the app's external cache that showUpdateDialog later hands to downloadFile.
		downloadDir = getExternalCacheDir().getAbsolutePath() + "/download/";
		info = SettingManager.getInstance(getBaseContext()).getUpdateInfo();
		if (info == null) {
			// A silent request: on success it only sets the badge and never opens the dialog.
			loadUpdateInfo();
		} else {
			// Flag "1" means no upgrade is needed, so only that value keeps the badge hidden; "2"
			// and "3" both show it.
			if (!"1".equals(info.getForceFlag())) {
				updateTag.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_confirmation:
			MobclickAgent.onEvent(this, "wdyhjk");
			EventTracker.track("wdyhjk");
			Intent ints = new Intent(this, MySingleTypeConfirActivity.class);
			ints.putExtra("isValid", 1);
			startActivity(ints);
			break;
		case R.id.on_msg:
			MobclickAgent.onEvent(this, "xxzxk");
			EventTracker.track("xxzxk");
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case R.id.on_share:
			MobclickAgent.onEvent(this, "fxylkk");
			EventTracker.track("fxylkk");
			// Sharing needs the stored mapping id. An empty id, which is also the default, is
			// treated as an expired login: the screen logs out and shows a toast instead of
			// opening the page.
			String mappingId = SpUtils.getString(this, "mappingid", "");
			if (!TextUtils.isEmpty(mappingId)) {
				// The id is appended to the query string as stored, with no encoding.
				String url = "http://user.eduapp.example/uc/share/share_url.do?eventId=1&resource=app&userId=" + mappingId;
				LogUtil.i("URL=" + url);
				Intent intent = new Intent(this, H5Activity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				onLogout();
				ToastUtils2.showLongToast("登录失效，请重新登录");
			}
			break;
		case R.id.on_update:
			checkUpdate();
			break;
		case R.id.on_service:
			MobclickAgent.onEvent(this, "yhxy");
			EventTracker.track("yhxy");
			Intent intent = new Intent(this, H5Activity.class);
			// The agreement page address is a fixed base joined to the AppConstants path.
			intent.putExtra("url", "https://app.eduapp.example" + AppConstants.USER_AGREEMENT_PATH);
			intent.putExtra("title", "协议");
			startActivity(intent);
			break;
		case R.id.settings_logout_bt:
		    MobclickAgent.onEvent(this, "tcdl");
		    EventTracker.track("tcdl");
			onLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are ignored, so the badge simply stays hidden when the request fails.
	 */
	private void loadUpdateInfo() {
		SettingManager.getInstance(getBaseContext()).loadUpdateInfo(AppUtils.getVersionName(getBaseContext()), new BaseCallback() {
			@Override
			public void onReqSuccess() {
				// The callback only signals success, so the result is read back from the
				// SettingManager cache.
				info = SettingManager.getInstance(getBaseContext()).getUpdateInfo();
				if (info != null && !"1".equals(info.getForceFlag())) {
					updateTag.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReqFailed(String errMsg) {
			}
		});
	}

	private void checkUpdate() {
		if (info != null) {
			showUpdateDialog();
		} else {
			requestUpdate();
		}
	}

	/**
	 * Reached only while info is null. On success, showUpdateDialog reloads info from the cache.
	 * On failure, the loading dialog closes with no message to the user.
	 */
	private void requestUpdate() {
		showLoadingDialog();
		SettingManager.getInstance(getBaseContext()).loadUpdateInfo(AppUtils.getVersionName(getBaseContext()), new BaseCallback() {
			@Override
			public void onReqFailed(String errMsg) {
				closeLoadingDialog();
			}

			@Override
			public void onReqSuccess() {
				closeLoadingDialog();
				showUpdateDialog();
			}
		});
	}

	private void showUpdateDialog() {
		if (info == null) {
			info = SettingManager.getInstance(getBaseContext()).getUpdateInfo();
		}
		if (info != null) {
			// Captured as a final local so every listener below sees the flag from the moment the
			// dialog was built.
			final String forceFlag = info.getForceFlag();
			/**
			 * 升级方式：(1:无需升级,2:普通升级,3:强制升级)
			 */
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Under a forced upgrade, any dismissal of the update dialog, whether on
					// download cancel or success, ends the whole app through releaseResources.
					if ("3".equals(forceFlag)) {
						releaseResources();
					}
				}
			};
			// Flag "1" shows an up-to-date toast and builds no dialog.
			if ("1".equals(forceFlag)) {
				ToastUtils2.showShortToast("当前已是最新版本");
			} else {
				final UpdateDialog updateDialog = new UpdateDialog(mActivity, forceFlag);
				updateDialog.setTitleText(info.getLastVersionTitle());
				updateDialog.setContentText(info.getLastVersionContent());
				// Not cancelable, so back or an outside touch cannot close it; only the code paths
				// below dismiss it.
				updateDialog.setCancelable(false);
				updateDialog.setConfirmListener(new UpdateDialog.OnConfirmListener() {
					@Override
					public void onConfirm(final UpdateDialog confirmDialog) {
						// A normal upgrade closes the update dialog before downloading. A forced
						// one leaves it open under the progress dialog, because closing it would
						// end the app.
						if (!"3".equals(forceFlag)) {
							updateDialog.dismiss();
						}
						// This app-wide static flag is cleared at the start of each download and
						// set by the cancel button.
						DownloadState.downloadCancelled = false;
						final DownloadDialog downloadDialog = new DownloadDialog(mActivity);
						downloadDialog.setCancelable(false);
						downloadDialog.setCancelListener(new DownloadDialog.OnCancelListener() {
							@Override
							public void onCancel(DownloadDialog dialog) {
								DownloadState.downloadCancelled = true;
								dialog.dismiss();
								// On a forced upgrade, cancelling also dismisses the update
								// dialog, which triggers dismissListener and so releaseResources.
								if ("3".equals(forceFlag)) {
									confirmDialog.dismiss();
								}
							}
						});
						downloadDialog.show();
						SettingManager.getInstance(getBaseContext()).downloadFile(info.getDownLoadUrl(), downloadDir, new DownloadCallback() {
							@Override
							public void onFileDownloaded(File file) {
								LogUtil.d("devuser", "下载成功,文件地址=" + file.getAbsolutePath());
								downloadDialog.dismiss();
								// confirmDialog is the same dialog as updateDialog; in normal mode
								// it was already dismissed at the start of onConfirm.
								confirmDialog.dismiss();
								// Uses the application context rather than this activity, because
								// in forced mode the dismissal above finishes all activities.
								PhoneUtils.installApk(KsxApplication.getAppContext(), file);
							}

							@Override
							public void onReqFailed(String errMsg) {
								// Only the progress dialog closes. In forced mode the update
								// dialog stays up, so the user can confirm again.
								downloadDialog.dismiss();
								LogUtil.d("devuser", errMsg);
							}

							@Override
							public void onProgress(long downloadSize, long totalSize) {
								// Percent of bytes received, truncated for the dialog; for example
								// 512 of 2048 bytes gives 25.0, shown as 25.
								double m = (downloadSize * 1.0 / totalSize) * 100;
								downloadDialog.setProgress((int) m);
								LogUtil.d("devuser", totalSize + "----" + downloadSize + "---" + m);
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
	 * 资源释放
	 */
	private void releaseResources() {
		/** 彻底释放 **/
		VodSite.release();
		// Finishes every activity tracked by ActivityManagerUtil; used only on a forced upgrade.
		ActivityManagerUtil.getInstance().finishAllActivities();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on);
		StatusBarUtils.setStatusBarColor(this, R.color.color_white);
		StatusBarUtils.setLightStatusBar(this);
		// initViews must run first, because bindListeners and initData both dereference the view
		// fields it sets.
		initViews();
		bindListeners();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one started in onResume so the analytics library pairs the
		// start and end.
		MobclickAgent.onPageEnd("grzx");
        MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("grzx");
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the badge updates after returning from MessageActivity.
		MessageManager.getInstance(this).loadFlag(new BaseCallback() {
			@Override
			public void onReqSuccess() {
				// Flag "1" shows the badge and any other value hides it; the null checks guard
				// against a callback arriving without a bound view.
				if ("1".equals(MessageManager.getInstance(AboutUsActivity.this).getFlag()) && msgTag != null) {
					msgTag.setVisibility(View.VISIBLE);
				} else if (msgTag != null) {
					msgTag.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReqFailed(String errMsg) {
			}
		});
	}
}
