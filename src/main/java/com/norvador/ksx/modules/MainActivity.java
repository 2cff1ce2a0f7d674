/*
 * Runs the four-tab home screen. A RadioGroup drives switchTab, which checks login, colors the
 * tabs, sets the status bar and asks the shared FragmentListManager to show or rebuild the
 * matching fragment. On creation it also shows a first-run intro, checks for an app update,
 * uploads the push registration id for a logged-in user and starts the download service. When no
 * update prompt appears, the daily share popup is offered instead. The tab constants serve as both
 * RadioGroup child positions and fragment list positions, so those orders must stay aligned.
 */
package com.norvador.ksx.modules;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gensee.vod.VodSite;
import com.norvador.ksx.MyService;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.JPushManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.model.SharePopupBeans;
import com.norvador.ksx.model.UpdateInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.DownloadCallback;
import com.norvador.ksx.model.callback.DownloadState;
import com.norvador.ksx.modules.comp.HomePageDialog;
import com.norvador.ksx.modules.comp.NewGiftDialog;
import com.norvador.ksx.modules.comp.dialog.DownloadDialog;
import com.norvador.ksx.modules.comp.dialog.FirstLoginDialog;
import com.norvador.ksx.modules.comp.dialog.UpdateDialog;
import com.norvador.ksx.modules.course.BaseFragment;
import com.norvador.ksx.modules.course.FindCourseFragment;
import com.norvador.ksx.modules.course.FragmentListManager;
import com.norvador.ksx.modules.course.MyCourseFragment;
import com.norvador.ksx.modules.course.QuestionBankFragment2;
import com.norvador.ksx.modules.course.classroom.ClassRoomFragment;
import com.norvador.ksx.modules.download.DownloadService;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.setting.MessageActivity;
import com.norvador.ksx.utils.TimeUtils;
import com.norvador.ksx.utils.DeviceUtils;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PhoneUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import java.io.File;

public class MainActivity extends BaseActivity
{
	private RadioGroup tabGroup;
	/**
	 * Last index passed to switchTab after its login check. handleIntent reads it to tell whether
	 * the question bank is showing.
	 */
	private int tabIndex;
	/**
	 * Static, and written only by setCurrentTab; switchTab does not update it.
	 */
	public static int currentTab = -1;
	/**
	 * Set by showPopupIfNewDay and handed to the share popup.
	 */
	private String currentDate;

	/**
	 * External cache directory plus "/download/". It stays null when that directory is unavailable
	 * and is then passed to downloadFile as is.
	 */
	private String downloadDir;
	private NewGiftDialog giftDialog;
	
	/**
	 * Runs only for intents that reach an already running activity. A logout flag, or the question
	 * bank being current, returns to the first tab, and only then is the gift flag read. The gift
	 * dialog is created once and reused; its confirm switches to the question bank, which itself
	 * redirects to login when nobody is logged in.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		boolean loginOut = intent.getBooleanExtra("login_out", false);
		if (loginOut || tabIndex == TAB_QUESTION_BANK) {
			switchTab(TAB_FIND_COURSE);
			
			boolean showGiftDialog = intent.getBooleanExtra("giftDialog", false);
			if (showGiftDialog) {
				if(giftDialog == null) {
					giftDialog = new NewGiftDialog(this);
				}
				giftDialog.setConfirmListener(new NewGiftDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						switchTab(TAB_QUESTION_BANK);
					}
				});
				giftDialog.showDialog();
			}
		}
	}

	/**
	 * Shows the first-run dialog while the stored flag is false; nothing here sets that flag.
	 */
	private void showIntroIfNeeded() {
		if (!isIntroShown()) {
			new FirstLoginDialog(this).show();
		}
	}

	/**
	 * Reads the launch intent, so a notification that cold-starts this activity with isShowMessage
	 * opens the message list at once.
	 */
	private void handleMessageIntent() {
		if (getIntent() != null) {
			boolean isShowMessage = getIntent().getBooleanExtra("isShowMessage", false);
			if (isShowMessage) {
				Intent intent = new Intent(this, MessageActivity.class);
				startActivity(intent);
			}
		}
	}

	private void initPush() {
		if (LoginManager.getInstance(KsxApplication.getAppContext()).isLoggedIn()) {
			JPushManager.getInstance(KsxApplication.getAppContext()).uploadRegistrationId(null);
		}
	}

	private void startDownloadService() {
		Intent intent = new Intent(this, DownloadService.class);
		startService(intent);
	}

	/**
	 * A request failure or a force flag of "1" leads to showPopupIfNewDay. Any other flag shows a
	 * non-cancelable update dialog; confirming it opens a download dialog and saves the package
	 * into downloadDir, installing it when complete. With flag "3", the download dialog closing
	 * for any reason calls releaseAndFinish, and cancelling also closes the update dialog.
	 */
	private void checkUpdate() {
		File baseDir1 = this.getExternalCacheDir();
		if (null != baseDir1) {
			downloadDir = baseDir1.getAbsolutePath() + "/download/";
		}
		SettingManager.getInstance(getBaseContext()).loadUpdateInfo(DeviceUtils.getAppVersion(getBaseContext()), new BaseCallback() {
			@Override
			public void onReqFailed(String errorString) {
				showPopupIfNewDay();
			}

			@Override
			public void onReqSuccess() {
				final UpdateInfo info = SettingManager.getInstance(getBaseContext()).getUpdateInfo();
				final String forceFlag = info.getForceFlag();
				DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if ("3".equals(forceFlag)) {
							releaseAndFinish();
						}
					}
				};

				if (!"1".equals(forceFlag)) {
					// Any exception while building or showing these dialogs is swallowed, leaving
					// neither an update prompt nor a share popup.
					try {
						final UpdateDialog updateDialog = new UpdateDialog(mActivity, forceFlag);
						updateDialog.setTitleText(info.getLastVersionTitle());
						updateDialog.setContentText(info.getLastVersionContent());
						updateDialog.setCancelable(false);
						updateDialog.setConfirmListener(new UpdateDialog.OnConfirmListener() {
							@Override
							public void onConfirm(final UpdateDialog dialog) {
								updateDialog.dismiss();
								// Reset before each download so a cancel from an earlier attempt
								// does not carry over.
								DownloadState.downloadCancelled = false;
								final DownloadDialog download = new DownloadDialog(mActivity);
								download.setCancelable(false);
								download.setCancelListener(new DownloadDialog.OnCancelListener() {
									@Override
									public void onCancel(DownloadDialog downloadDialog) {
										DownloadState.downloadCancelled = true;
										downloadDialog.dismiss();
										if ("3".equals(forceFlag)) {
											dialog.dismiss();
										}
									}
								});
								download.show();
								// Attached to the download dialog, so cancel, failure and success
								// all pass through the flag "3" check.
								download.setOnDismissListener(listener);
								SettingManager.getInstance(getBaseContext()).downloadFile(info.getDownLoadUrl(), downloadDir, new DownloadCallback() {
									@Override
									public void onProgress(long current, long total) {
										// Percentage of bytes received: 512 of 2048 gives 25.0,
										// which is truncated to 25 for the bar.
										double per = current * 1.0 / total * 100;
										download.setProgress((int) per);
										LogUtil.d("zhouchuan", total+"----"+current+"---"+per);
									}

									@Override
									public void onFileDownloaded(File file) {
										LogUtil.d("zhouchuan", "下载成功,文件地址=" + file.getAbsolutePath());
										download.dismiss();
										dialog.dismiss();
										PhoneUtils.installApk(mActivity, file);
									}

									@Override
									public void onReqFailed(String errorString) {
										download.dismiss();
									}
								});
							}
						});
						updateDialog.show();
					} catch (Exception ignored) {

					}
				} else {
					showPopupIfNewDay();
				}

			}
		});
	}

	/**
	 * 展示分享弹窗
	 */
	private HomePageDialog sharePopup;

	/**
	 * Shows the popup only when the response has data with isShow equal to 1. The dialog is
	 * created once and reused. currentDate comes from showPopupIfNewDay, the only caller here.
	 */
	private void showSharePopup() {
		CourseManager2.getInstance(KsxApplication.getAppContext()).loadSharePopup(new BaseCallback() {
			@Override
			public void onReqSuccess() {
				SharePopupBeans beans = CourseManager2.getInstance(KsxApplication.getAppContext()).getSharePopup();
				if (beans != null) {
					SharePopupBeans.SharePopupBean data = beans.data;
					if (data != null && data.isShow == 1) {
						if (sharePopup == null) {
							sharePopup = new HomePageDialog(MainActivity.this);
						}
						sharePopup.setOwnerActivity(MainActivity.this);
						sharePopup.showHomePage(data.imgUrl, data.contentUrl, currentDate);
					}
				}
			}

			@Override
			public void onReqFailed(String errorString) {

			}
		});
	}

	/**
	 * Zero makes the first back press always show the exit toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Each index is a RadioGroup child position and a FragmentListManager page index, matching the
	 * order in which initFragments adds the fragments.
	 */
	private final int TAB_FIND_COURSE = 0;
	private final int TAB_CLASS_ROOM = 1;
	private final int TAB_QUESTION_BANK = 2;
	private final int TAB_MY_COURSE = 3;


	/**
	 * Adds the fragments in tab-index order and maps radio ids to tabs, with any unlisted id
	 * treated as the question bank. It then opens the first tab.
	 */
	private void initFragments() {
		FragmentListManager.getInstance().addFragment(new FindCourseFragment());
		FragmentListManager.getInstance().addFragment(new ClassRoomFragment());
		FragmentListManager.getInstance().addFragment(new QuestionBankFragment2());
		FragmentListManager.getInstance().addFragment(new MyCourseFragment());

		tabGroup = (RadioGroup) findViewById(R.id.rg);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_find_course) {
					switchTab(TAB_FIND_COURSE);
				} else if (checkedId == R.id.rb_my_course) {
					switchTab(TAB_MY_COURSE);
				} else if (checkedId == R.id.rb_class_room) {
					switchTab(TAB_CLASS_ROOM);
				} else {
					switchTab(TAB_QUESTION_BANK);
				}
			}
		});
		switchTab(TAB_FIND_COURSE);
	}

	/**
	 * 用户是否切换过
	 */
	private boolean isUserChanged() {
		boolean isUserChanged = SpUtils.getBoolean(KsxApplication.getAppContext(), "isUserChanged", false);
		return isUserChanged;
	}
	/**
	 * Compares the current titles with saved copies under the old keys. Absent keys read as empty,
	 * so two missing pairs count as unchanged.
	 */
	private boolean isMajorChanged() {
		String majorTitle = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "");
		String secondTitle = SpUtils.getString(KsxApplication.getAppContext(), "secondTitle", "");
		String oldMajorTitle = SpUtils.getString(KsxApplication.getAppContext(), "oldmajorTitle", "");
		String oldsecondTitle = SpUtils.getString(KsxApplication.getAppContext(), "oldsecondTitle", "");
		if(TextUtils.equals(majorTitle,oldMajorTitle)
				&& TextUtils.equals(secondTitle,oldsecondTitle)){
			return false;
		}else {
			return true;
		}
	}
	/**
	 * Same comparison against a separate saved copy under the Class-suffixed keys, so the class
	 * room tab tracks major changes apart from the question bank.
	 */
	private boolean isMajorClassChanged() {
		String majorTitle = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", "");
		String secondTitle = SpUtils.getString(KsxApplication.getAppContext(), "secondTitle", "");
		String oldMajorTitle = SpUtils.getString(KsxApplication.getAppContext(), "oldmajorTitleClass", "");
		String oldsecondTitle = SpUtils.getString(KsxApplication.getAppContext(), "oldsecondTitleClass", "");
		if(TextUtils.equals(majorTitle,oldMajorTitle)
				&& TextUtils.equals(secondTitle,oldsecondTitle)){
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 第一次启动展示内容介绍
	 */
	private boolean isIntroShown() {
		boolean isIntroShown = SpUtils.getBoolean(KsxApplication.getInstance(), "isHaveShowIntro", false);
		return isIntroShown;
	}

	/**
	 * Reads the date stored under "calendar" but never writes it.
	 */
	public void showPopupIfNewDay() {
		// 检查是否需要弹出分享提示
		currentDate = TimeUtils.formatDate(System.currentTimeMillis());
		String oldDate = SpUtils.getString(KsxApplication.getAppContext(), "calendar", "");
		if (!currentDate.equals(oldDate)) {
			showSharePopup();
		}
	}


	/**
	 * Selecting a tab takes two passes. When the button at index is not yet checked, setChecked
	 * fires the group listener, which calls switchTab again; the second pass finds it checked and
	 * does the work. An index at or past the child count only updates tabIndex.
	 */
	public void switchTab(int index) {
		if (index == TAB_QUESTION_BANK && !LoginManager.getInstance(this).isLoggedIn()) {
			switchTab(TAB_FIND_COURSE);
			goToLogin();
			return;
		}

		tabIndex = index;
		int tabCount = tabGroup.getChildCount();
		if (tabCount > 0 && index < tabCount) {
			if (!((RadioButton) tabGroup.getChildAt(index)).isChecked()) {
				((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
			} else {
				for (int i = 0; i < tabCount; i++) {
					((RadioButton) tabGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.font_unselsect));
				}
				((RadioButton) tabGroup.getChildAt(index)).setTextColor(getResources().getColor(R.color.color_deepBlue));
				
				// The first tab leaves the status bar as it already is.
				if (index == TAB_CLASS_ROOM || index == TAB_QUESTION_BANK || index == TAB_MY_COURSE) {
					// 亮色状态栏
					StatusBarUtils.setStatusBarColor(this, R.color.color_white);
					StatusBarUtils.setLightStatusBar(this);
				}
				
				// A changed major, or a user switch, rebuilds the question bank or class room
				// page. Every other case, including both remaining tabs, reuses the existing page
				// through changPage.
				if (isMajorChanged() && index == TAB_QUESTION_BANK) {
						FragmentListManager.getInstance().changToNewPage(index);
				} else  if (isMajorClassChanged() && index == TAB_CLASS_ROOM) {
					FragmentListManager.getInstance().changToNewPage(index);
				} else {
					if (isUserChanged() && (index == TAB_QUESTION_BANK || index == TAB_CLASS_ROOM)) {
						FragmentListManager.getInstance().changToNewPage(index);
					} else {
						FragmentListManager.getInstance().changPage(index);
					}
				}
				
			}
		}
	}

	/**
	 * Stores index in the static currentTab, then switches as usual.
	 */
	public void setCurrentTab(int instruction, int index) {
		currentTab = index;
		switchTab(index);
	}

	/**
	 * Called when the download dialog of a flag "3" update closes.
	 */
	public void releaseAndFinish() {
		FragmentListManager.getInstance().onActivityDestroy();
		// 释放播放器对象
		VodSite.release();
		finish();
	}

	public void goToLogin() {
		Intent intent = new Intent(mActivity, LoginNoPwdActivity.class);
		intent.putExtra("loginOut", true);
		startActivity(intent);
	}


	/**
	 * Exit takes two presses at most 2000 ms apart. After a press at 7000, a press at 10000 (gap
	 * 3000) only shows the toast and records 10000. A further press at 11500 (gap 1500) stops
	 * MyService and runs the default back handling.
	 */
	@Override
	public void onBackPressed() {
		long curTime = System.currentTimeMillis();
		long duration = curTime - lastBackPressTime;
		if (duration > 2000) {
			ToastUtils2.showShortToast("再按一次退出程序");
			lastBackPressTime = curTime;
		} else {
			Intent intent = new Intent(this, MyService.class);
			stopService(intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		showIntroIfNeeded();
		String mManufacturer = Build.MANUFACTURER;
		// These makers and OPPO get the same layout flags; other devices rely on the
		// StatusBarUtils calls below.
		if ("Meizu".equals(mManufacturer) | "Xiaomi".equals(mManufacturer) | "unknown".equals(mManufacturer)) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		} else if ("OPPO".equals(mManufacturer)) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		StatusBarUtils.setStatusBarColor(this, R.color.color_transparent);
		StatusBarUtils.setTranslucent(this);

		handleMessageIntent();
		// The manager receives this activity and the page listener before initFragments adds
		// fragments and opens the first tab.
		FragmentListManager.getInstance().onActivityCreate(this);
		FragmentListManager.getInstance().setOnPageChangeLisenter(new FragmentListManager.PageChangeLisenter() {
			@Override
			public void onPageChanged(final BaseFragment fragment) {
				if (fragment instanceof FindCourseFragment) {
					((FindCourseFragment) fragment).changeWithOutCondition();
				}
			}
		});
		initFragments();
		checkUpdate();
		initPush();
		startDownloadService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FragmentListManager.getInstance().onActivityDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isShowMessage = intent.getBooleanExtra("isShowMessage", false);
		if (isShowMessage) {
			Intent intentMessage = new Intent(this, MessageActivity.class);
			startActivity(intentMessage);
		}

		LogUtil.d("MainActivity", " onNewIntent...");

		handleIntent(intent);
	}
}
