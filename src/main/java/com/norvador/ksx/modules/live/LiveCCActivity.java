/*
 * Runs a live lesson screen that drives two SDKs side by side. DWLive logs in with the intent's
 * LiveInfo and plays into a TextureView surface and a DocView, while RtComp and RtSdk initialise,
 * join the room and feed audio, video, document and chat callbacks. Network reports from the
 * app-wide receiver arrive as handler messages and decide when joinRoom runs; RtComp answers
 * through onInited or onErr, and onInited leads through RtSdk.initWithParam to join. Chat sent
 * here also goes into the shared chat list, which MSG_UPDATE_LIST redraws once onRoomJoin has
 * supplied the room user id. Orientation, pause, resume, back, the token broadcast and room-leave
 * codes resize containers, close or reopen media, upload watch time or finish the activity.
 */
package com.norvador.ksx.modules.live;

import am.widget.smoothinputlayout.SmoothInputLayout4Live;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.gensee.callback.IAudioCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.rtlib.ChatResource;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ChatEditText;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.MySupperLinearLayout;
import com.norvador.ksx.modules.comp.MySupperRelativeLayout;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.live.chat.EmojiAdapter;
import com.norvador.ksx.modules.live.chat.SharedChatItemList;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetBroadcastReceiver;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Implements RtComp.Callback so that the RtComp created in joinRoom with this activity reports
 * back through onInited and onErr. As the View.OnClickListener, it handles the back, full-screen,
 * swap, emoji and send buttons.
 */
public class LiveCCActivity extends BaseActivity implements View.OnClickListener, RtComp.Callback {
	private SmoothInputLayout4Live inputLayout;
	private TextView feelingText;
	private RelativeLayout rootLayout;
	private MySupperRelativeLayout bigContainer;
	private MySupperRelativeLayout smallContainer;
	private RecyclerView messageList;
	private ImageView backButton;
	private TextView changeScreenText;
	private ImageView fullScreenButton;
	private RtSdk rtSdk;
	private VideoCallback initCallback;
	private IAudioCallBack audioCallback;
	private DocListener docCallback;
	private RtComp rtComp;
	private MySupperLinearLayout messageContainer;
	private LinearLayout chatContainer;
	private ChatHandlerCallback chatCallback;
	private ChatEditText chatInput;
	private Button sendButton;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private PagerAdapter pagerAdapter;
	private boolean portrait = true; // 是否是竖屏
	private int watchType; // 上传学习时间时的统计类型
	private String courseId; // 课程ID，用于上传学习时间
	private String lessonId; // 课时ID
	private int fullScreenMarginTop;
	private int screenHeight;
	private int smallMarginTop;
	private String liveType;

	private LinearLayout emptyView;

	private EmojiAdapter feelingPageOne;
	private EmojiAdapter feelingPageTwo;
	private TextureView videoView;
	private DocView docView;

	DWLivePlayer player;

	Surface surface;

	/**
	 * Room user id from onRoomJoin. The value -2017 means no room user has been assigned yet, and
	 * both MSG_UPDATE_LIST and onResume skip their work while it holds.
	 */
	private long userId = -2017L;

	/**
	 * Records a message locally. The serial comes from the message's sender id, but the sender
	 * name is always the local nickname. The entry goes into the process-wide SharedChatItemList
	 * and a redraw is queued; after onDestroy the handler is null, so only the list is updated.
	 */
	private void saveChatMessage(ChatMsg msg) {
		ChatEntry entry = new ChatEntry();
		entry.setTitle(msg.getContent());
		entry.setSerial(msg.getSenderId());
		entry.setRichText(msg.getRichText());
		entry.setSender(SpUtils.getString(KsxApplication.getAppContext(), "nickname", ""));
		entry.setTimeStamp(System.currentTimeMillis());
		SharedChatItemList.getInstance().add(entry);
		if (handler != null) {
			handler.sendEmptyMessage(MSG_UPDATE_LIST);
		}
	}

	/**
	 * Releases RtSdk with the given callback; when no RtSdk exists nothing happens and ret is
	 * never called.
	 */
	private void leaveRoom(OnTaskRet ret) {
		if (rtSdk != null)
			rtSdk.release(ret);
	}

	/**
	 * Sends the input as a public chat. inputEmpty is kept by the text watcher set in initViews
	 * and reflects the trimmed plain text about 100 ms after the last edit.
	 */
	private void sendChat(ChatEditText et) {
		if(inputEmpty) return;
		if(rtSdk==null) return;
		LogUtil.d("LiveActivitychat","--------");
		String name = SpUtils.getString(KsxApplication.getAppContext(),"nickname","");
		String text = et.getChatText();
		String msg = et.getRichText();
		String id = UUID.randomUUID().toString();
		// The UUID gives each outgoing message its own id.
		final ChatMsg m = new ChatMsg(text, msg, 0,id);
		m.setSender(name);
		// A message with either plain or rich text goes ahead; with neither, the input and panes
		// stay as they are.
		if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(msg)) {
			if (rtSdk != null){
				// Sending is asynchronous, and whatever the result, it is only logged and followed
				// by a redraw.
				rtSdk.chatWithPublic(m, new OnTaskRet() {

					@Override
					public void onTaskRet(boolean arg0, int arg1, String arg2) {
						LogUtil.d("LiveActivitychat","--b------"+arg0);
						handler.sendEmptyMessage(MSG_UPDATE_LIST);
					}
				});
			}
			// The message is stored and the input cleared at once, without waiting for
			// chatWithPublic, so it shows locally even if sending later fails.
			saveChatMessage(m);
			et.setText("");
			inputLayout.closeInputPane();
			hideKeyboard();
			setSendButtonPressed(false);
		}
	}

	/**
	 * Set in onPause and cleared in onResume. The video and document join callbacks read it to
	 * silence media that become ready while the activity is in the background.
	 */
	private boolean paused = false;
	/**
	 * Marks that media were closed on pause or during a paused join, so onResume should reopen
	 * them.
	 */
	boolean resumeVideo = false;

	/**
	 * Reports watch progress for the course and lesson unless the screen was opened as a free open
	 * lesson. isFirst forces watchType 1 for the report sent right after init, and watchFlag
	 * becomes the finished value, for example 1 when onRoomLeave sees code 3.
	 */
	private void uploadWatchTime(boolean isFirst) {
		if (!fromFreeOpen) {
			if (isFirst) {
				watchType = 1;
			}
			if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(lessonId)) {
				// Both ids must be decimal integers; otherwise parseInt throws
				// NumberFormatException.
				int _courseId = Integer.parseInt(courseId);
				int _lessonId = Integer.parseInt(lessonId);
				int finished = watchFlag;
				// Without a login the upload is skipped, but watchFlag is still reset below.
				if (LoginManager.getInstance(this).isLoggedIn()) {
					CourseManager2.getInstance(this).uploadWatchTime(_courseId, _lessonId, watchType, 0, finished, new BaseCallback() {

						@Override
						public void onReqSuccess() {
							LogUtil.d("LiveActivity", "upload watch time success");
						}

						@Override
						public void onReqFailed(String errMsg) {

						}
					});
				}
				// Resetting here means only one report carries a finished flag.
				watchFlag = 0;
			} else {
				LogUtil.d("LiveActivity", "upload time error , please check courseid or lesson id !");
			}
		}
	}

	/**
	 * Starts the DWLive login from the intent's LiveInfo; a missing extra shows the error dialog
	 * and no login is attempted. The room id and viewer token are read from live.ccLive, which is
	 * dereferenced here before checkLiveInfo looks at it.
	 */
	private void loadLiveInfoAndLogin() {
		LiveInfo live = (LiveInfo) getIntent().getSerializableExtra("liveInfo");
		if (live == null) {
			showErrorDialog();
			return;
		}
		LoginInfo mLoginInfo = new LoginInfo();
		mLoginInfo.setRoomId(live.ccLive.id);
		mLoginInfo.setUserId("YOUR_CC_USER_ID"); // 设置用户ID
		mLoginInfo.setViewerName("hahaha"); // 设置观看码对应的名称
		mLoginInfo.setViewerToken(live.ccLive.playPass); // 设置观看码
		// On success the play parameters are set on the UI thread; on failure a log line is
		// written and nothing is shown to the user.
		DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {

			@Override
			public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
				// 登录成功后在主线程设置播放参数
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setLivePlayParams();
					}
				});
			}

			@Override
			public void onException(DWLiveException exception) {
				Log.i("LiveActivity","登录失败");
			}
		}, mLoginInfo);
		// Comes after setDWLiveLoginParams so the listener and login info are in place first.
		DWLive.getInstance().startLogin(); // 开始登录
	}

	/**
	 * Hands DWLive the live listener, this activity, the DocView and the DWLivePlayer; docView and
	 * player are assigned in initViews.
	 */
	private void setLivePlayParams() {
		DWLive.getInstance().setDWLivePlayParams(new LiveListener(), this, docView, player);
	}

	/**
	 * Main-thread handler that carries UI work posted from SDK callbacks, touch listeners and the
	 * network listener, dispatching on the constants declared below. onDestroy clears its queue
	 * and sets the field to null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_LIST: {
				// loadMessages runs only once onRoomJoin has replaced the -2017 value, so before
				// joining only the empty view is updated.
				if(msgAdapter != null && userId != -2017){
					msgAdapter.loadMessages(userId, messageList);
				}
				// The empty view shows whenever the adapter has no items, and also when it is
				// null.
				if (msgAdapter != null && msgAdapter.getItemCount() != 0) {
					emptyView.setVisibility (View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
				break;
			}
			case MSG_SOFT_INPUT_HIDE:
			{
				if (inputLayout != null) {
					inputLayout.closeInputPane();
					LiveCCActivity.this.hideKeyboard();
				}
				break;
			}
			case NET_STATE_MOBILE:
				// 无网络
				noNetwork = true;
				ToastUtils2.showShortToast(getString(R.string.live_no_net));
				break;
			case NET_STATE_MOBILE_DIALOG:
				// The first use of mobile data asks before joining. Confirming sets warnedNetwork,
				// so later mobile-data changes join straight away and notifyNetState only shows a
				// toast; cancelling leaves the screen.
				if (!warnedNetwork) {
					AlertDialog.Builder b = new AlertDialog.Builder(LiveCCActivity.this);
					b.setMessage(getString(R.string.live_shujulianjie));
					b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							warnedNetwork = true;
							LiveCCActivity.this.joinRoom();
						}
					});

					b.setNegativeButton(R.string.canncel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							finish();
							LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
						}
					});
					b.show();
				} else {
					joinRoom();
					try {
						closeLoadingDialog();
					} catch (Exception e) {
					}
				}
				break;
			case NET_STATE_WIFI:
				// 网络恢复后重新进入房间
				if (noNetwork) {
					joinRoom();
					noNetwork = false;
				}
				break;
			case MSG_CLOSE_INPUT:
				// The keyboard and the emoji pane are checked separately because either can be
				// open without the other.
				if (inputLayout.isKeyBoardOpen()) {
					inputLayout.closeInputPane();
					LiveCCActivity.this.hideKeyboard();
				}
				if (inputLayout.isInputPaneOpen()) {
					inputLayout.closeInputPane();
				}
				break;
			case MSG_CHECK_LOGIN:
				// Checks login and reschedules itself every 60000 ms, one minute. onCreate starts
				// the loop only for logged-in users, and it stops when onDestroy clears the
				// handler.
				checkLogin();
				handler.sendEmptyMessageDelayed(MSG_CHECK_LOGIN, 60000);
				break;
			default:
				break;
			}
		}
	};
	// 刷新聊天列表
	private static final int MSG_UPDATE_LIST = 0;
	private static final int MSG_SOFT_INPUT_HIDE = 1;
	// 无网络
	private static final int NET_STATE_MOBILE = 10;
	// 移动数据
	private static final int NET_STATE_MOBILE_DIALOG = 11;
	// 网络恢复
	private static final int NET_STATE_WIFI = 12;
	// 收起输入面板
	private static final int MSG_CLOSE_INPUT = 13;

	/** 定时检查登录 */
	private static final int MSG_CHECK_LOGIN = 2017;

	/**
	 * State codes compared with the values the network listener reports; onNetChanged maps 0, 1
	 * and 2 to the no-network, mobile-data dialog and Wi-Fi messages.
	 */
	private static final int NET_NONE = 0;
	private static final int NET_DC = 1;
	private static final int NET_WIFI = 2;

	/**
	 * Replaced with a fresh adapter on each joinRoom, so earlier adapters no longer feed the list.
	 */
	private LiveChatAdapter msgAdapter = new LiveChatAdapter();
	/**
	 * Used as the live id in buildInitParam; because it has five characters, that method calls
	 * setLiveId rather than setNumber.
	 */
	private String defaultCode = "99999";
	/**
	 * Finished flag sent by uploadWatchTime: 0 normally, and 1 only during the upload for
	 * room-leave code 3.
	 */
	private int watchFlag = 0;
	/**
	 * Read from the isFromOpenFree extra in checkLiveInfo; when true, uploadWatchTime does
	 * nothing.
	 */
	private boolean fromFreeOpen = false;

	private boolean firstLoad = true;
	/**
	 * Last state from the network listener. It is -1 until the first report; onCreate's switch
	 * ignores that value, so in that case the room is joined later from onNetChanged.
	 */
	private int netState = -1;

	/**
	 * Set when the network drops so that NET_STATE_WIFI knows to rejoin.
	 */
	public boolean noNetwork = false;
	/**
	 * Whether the user has already accepted mobile data. loadReconnectFlag seeds it per user from
	 * SpUtils, and the dialog's OK button sets it in memory.
	 */
	boolean warnedNetwork = false;
	/**
	 * Receives network reports from the application's NetBroadcastReceiver; it is registered in
	 * onCreate and removed in onDestroy.
	 */
	private NetBroadcastReceiver.NetStateListener netListener = new NetBroadcastReceiver.NetStateListener() {

		@Override
		public void onNetInit(int state) {
			// The initial state is only stored, and onCreate's switch acts on it if it has arrived
			// by then.
			netState = state;
			notifyNetState();
		}

		// onNetInit only records the state. Only onNetChanged posts the join and warning
		// messages.
		@Override
		public void onNetChanged(int state) {
			netState = state;
			notifyNetState();
			switch (state) {
			case NET_NONE:
				handler.sendEmptyMessage(NET_STATE_MOBILE);
				break;
			case NET_DC:
				handler.sendEmptyMessage(NET_STATE_MOBILE_DIALOG);
				break;
			case NET_WIFI:
				handler.sendEmptyMessage(NET_STATE_WIFI);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * True between a successful RtSdk onInit and the next onErr or onRoomLeave.
	 */
	private boolean roomJoined = false;
	/**
	 * Time of the last tap on the back icon, for its 800 ms repeat guard.
	 */
	private long lastBackClickTime = 0;
	/**
	 * True until RtSdk's onInit runs and again after onErr. When true, onBackPressed finishes
	 * directly; otherwise it leaves the room first.
	 */
	private boolean canExit = true;
	/**
	 * Kept current by the global layout listener in initViews, based on the visible-frame height
	 * difference.
	 */
	public boolean keyboardVisible = false;

	/**
	 * Shows a toast for a switch to mobile data only after the user has accepted mobile data;
	 * before that, the confirmation dialog handles the switch.
	 */
	private void notifyNetState() {
		if (warnedNetwork) {
			if (netState == NET_DC) {
				ToastUtils2.showShortToast(getString(R.string.net_changed_to_dc));
			}
		}
	}

	/**
	 * Restores warnedNetwork from a boolean stored under the user id key; with no stored user id
	 * the default of false stays.
	 */
	private void loadReconnectFlag() {
		String userId = SpUtils.getString(this, "userid", "");
		if (!TextUtils.isEmpty(userId))
			warnedNetwork = SpUtils.getBoolean(this, userId, false);
	}

	/**
	 * Sizes the video area and derives positions from it. The big container takes
	 * ScreenUtil.getVideoHeight, and the small container's top margin lines its bottom up with the
	 * big one's bottom: with a height of 600 and a small height of 200 the margin is 400, and a
	 * 60-high full-screen button gets 600 - 60 - 10 = 530. screenHeight and smallMarginTop are
	 * saved so updateLayoutForOrientation can restore portrait. The arithmetic assumes both child
	 * heights are fixed pixel values.
	 */
	private void adjustLayoutHeights() {
		LayoutParams bigLayoutParams = (LayoutParams) bigContainer.getLayoutParams();
		bigLayoutParams.height = ScreenUtil.getVideoHeight(this);
		screenHeight = bigLayoutParams.height;
		bigContainer.requestLayout();
		LayoutParams smallLayoutParams = (LayoutParams) smallContainer.getLayoutParams();
		bigLayoutParams = (LayoutParams) bigContainer.getLayoutParams();
		smallLayoutParams.topMargin = bigLayoutParams.height - smallLayoutParams.height;
		smallMarginTop = smallLayoutParams.topMargin;
		smallLayoutParams = (LayoutParams) smallContainer.getLayoutParams();
		LayoutParams fullScreenParams = (LayoutParams) fullScreenButton.getLayoutParams();
		fullScreenParams.topMargin = bigLayoutParams.height - fullScreenParams.height - 10;
		fullScreenMarginTop = fullScreenParams.topMargin;
	}

	/**
	 * Finds the views, wires the TextureView to DWLive, attaches the text and layout listeners,
	 * then sizes the containers. It must run after setContentView and before setListeners, which
	 * uses the views found here.
	 */
	private void initViews() {
		videoView = (TextureView) findViewById(R.id.video_view);
		docView = (DocView) findViewById(R.id.doc_view);
		videoView.setSurfaceTextureListener(new TextureListener() {

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				surface = new Surface(surfaceTexture);
				DWLive.getInstance().start(surface);
			}
		});
		// This player is later handed to DWLive by setLivePlayParams.
		player = new DWLivePlayer(this);
		inputLayout = (SmoothInputLayout4Live) findViewById(R.id.sil_lyt_content);
		feelingText = (TextView) findViewById(R.id.tv_feeting);
		sendButton = (Button) findViewById(R.id.btn_send);
		rootLayout = (RelativeLayout) findViewById(R.id.container);
		bigContainer = (MySupperRelativeLayout) findViewById(R.id.rl_big_container);
		smallContainer = (MySupperRelativeLayout) findViewById(R.id.rl_small_container);
		chatContainer = (LinearLayout) findViewById(R.id.ll_chat_container);
		messageList = (RecyclerView) findViewById(R.id.rc_list_msg);
		backButton = (ImageView) findViewById(R.id.iv_back);
		changeScreenText = (TextView) findViewById(R.id.tv_change_screen);
		fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
		messageContainer = (MySupperLinearLayout) findViewById(R.id.ll_msg_container);
		chatContainer = (LinearLayout) findViewById(R.id.ll_chat_container);
		chatInput = (ChatEditText) findViewById(R.id.et_msg_input);
		chatInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, final int start, final int count, final int after) {
				// The check is delayed 100 ms from beforeTextChanged, so it reads the text after
				// the edit has been applied. Input made only of whitespace counts as empty and
				// leaves the send button in its default look.
				chatInput.postDelayed(new Runnable() {

					@Override
					public void run() {
						String text = chatInput.getChatText().trim();
						String msg = chatInput.getRichText();
						if (TextUtils.isEmpty(text)) {
							setSendButtonPressed(false);
							inputEmpty = true;
						} else {
							setSendButtonPressed(true);
							inputEmpty = false;
						}
					}
				}, 100);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 监听软键盘的显示

			@Override
			public void onGlobalLayout() {
				// 比较Activity根布局与当前布局的大小
				Rect r = new Rect();
				// The root view height minus the bottom of the visible frame is the space covered
				// below it, and more than 200 pixels counts as an open keyboard. With a root
				// height of 1920 and a visible bottom of 1100, the difference is 820, so
				// keyboardVisible becomes true.
				rootLayout.getWindowVisibleDisplayFrame(r);
				int heightDiff = rootLayout.getRootView().getHeight() - r.bottom;
				if (heightDiff > 200) {
					// 大小超过200时，为软键盘弹出
					keyboardVisible = true;

				} else {
					// 大小小于200时，为软键盘隐藏
					keyboardVisible = false;
				}
			}
		});
		emptyView = (LinearLayout) findViewById(R.id.ll_no_comment);
		// Needs the container and button views found above.
		adjustLayoutHeights();
	}

	/**
	 * Starts a fresh Gensee session: every call creates a new RtSdk and RtComp, replacing any
	 * earlier ones, and resets the chat adapter. After the intent checks, RtComp.initWithGensee
	 * runs on a new background thread and answers through onInited or onErr. This method is called
	 * from the network messages, from onCreate on Wi-Fi, and after failures in onInited and
	 * onResume.
	 */
	private void joinRoom() {
		ChatResource.initChatResource(this);
		rtSdk = new RtSdk();
		rtComp = new RtComp(getApplicationContext(), this);
		if (checkLiveInfo()) {
			final InitParam initParam = buildInitParam();
			if (firstLoad) {
				handler.postDelayed(new Runnable() {
					public void run() {
					}
				}, 500);
			}
			// A null InitParam shows the error dialog and returns before the adapter is reset.
			if (initParam == null) {
				showErrorDialog();
				return;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					rtComp.initWithGensee(initParam);
				}
			}).start();
		}
		// The adapter is replaced even when checkLiveInfo fails, so the list starts empty after
		// every call that gets this far.
		msgAdapter = new LiveChatAdapter();
		messageList.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false));
		messageList.setAdapter(msgAdapter);
	}

	/**
	 * Shows a one-button dialog that closes the screen. It is skipped when mActivity is null or
	 * finishing, so no dialog is built for a closing screen.
	 */
	private void showErrorDialog() {
		if (mActivity == null || mActivity.isFinishing())
			return;
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(getString(R.string.live_error_msg));
		b.setPositiveButton(getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				finish();
				LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
			}
		});
		b.show();
	}

	/**
	 * Returns false and shows the error dialog when the LiveInfo extra or its ccLive is missing;
	 * fromFreeOpen is read only once the extra exists.
	 */
	private boolean checkLiveInfo() {
		LiveInfo live = (LiveInfo) getIntent().getSerializableExtra("liveInfo");
		if (live == null) {
			showErrorDialog();
			return false;
		} else {
			fromFreeOpen = getIntent().getBooleanExtra("isFromOpenFree", false);
			if(live.ccLive == null){
				showErrorDialog();
				return false;
			}
		}
		return true;
	}

	/**
	 * Attaches click handling and the keyboard and touch listeners; initViews must have found the
	 * views first.
	 */
	private void setListeners() {
		backButton.setOnClickListener(this);
		changeScreenText.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		chatContainer.setOnClickListener(this);
		feelingText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		inputLayout.setOnKeyboardChangeListener(new SmoothInputLayout4Live.OnKeyboardChangeListener() {

			@Override
			public void onKeyboardChanged(boolean isKeyboardShowing) {
				// When the keyboard hides and there are no messages, the empty view returns after
				// 100 ms rather than at once.
				if (!isKeyboardShowing) {
					if (msgAdapter != null && msgAdapter.getItemCount() != 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								emptyView.setVisibility(View.VISIBLE);
							}
						},100);
					}
				} else {
					// Opening the keyboard resets the emoji toggle to closed, so the next tap on
					// it opens the emoji pane.
					feelingText.setBackgroundResource(R.drawable.feeling_imag);
					feelingOpen = false;
					emptyView.setVisibility(View.GONE);
				}
			}
		});
		// 竖屏时点击视频或消息区域收起输入面板
		if (bigContainer != null) {
			bigContainer.setMyTouchListener (new MySupperRelativeLayout.TouchListener () {
				@Override
				public void onTouch () {
					if (LiveCCActivity.this.isPortrait ()) {
						LiveCCActivity.this.handler.sendEmptyMessage (MSG_CLOSE_INPUT);
					}
				}
			});
		}
		if (smallContainer != null) {
			smallContainer.setMyTouchListener (new MySupperRelativeLayout.TouchListener () {
				@Override
				public void onTouch () {
					if (LiveCCActivity.this.isPortrait ()) {
						LiveCCActivity.this.handler.sendEmptyMessage (MSG_CLOSE_INPUT);
					}
				}
			});
		}

		if (messageContainer != null) {
			messageContainer.setMyTouchListener (new MySupperRelativeLayout.TouchListener () {
				@Override
				public void onTouch () {
					if (LiveCCActivity.this.isPortrait ()) {
						LiveCCActivity.this.handler.sendEmptyMessage (MSG_CLOSE_INPUT);
					}
				}
			});
		}
	}


	/**
	 * Leaves the emoji pane by bringing the keyboard up in its place.
	 */
	private void hideFeelingPanel() {
		inputLayout.showKeyboard();
	}
    private void hideKeyboard(){
    	inputLayout.closeKeyboard(true);
    }

	private void showFeelingPanel() {
		feelingText.setVisibility(View.VISIBLE);
		inputLayout.showInputPane(true);
	}

	/**
	 * Clears the messages and asks RtSdk to leave. The activity finishes here only when leaving
	 * fails; on success, exit comes from onRoomLeave, which calls closeAndExit for every code
	 * except 3. rtSdk must already exist when this is called.
	 */
	private void leaveRoomAndExit() {
		if (msgAdapter != null)
			msgAdapter.clearMessages();
		rtSdk.leave(true, new OnTaskRet() {
			public void onTaskRet(boolean bOk, int code, String s) {
				if (!bOk) {
					closeAndExit();
					finish();
					LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
				}
			}
		});
	}

	/**
	 * Swaps the first child of the big and small containers, so each container must hold a child.
	 * A SurfaceView moved into the big area has on-top z-order turned off, and the small container
	 * is brought to the front so it stays above the big one.
	 */
	private void swapVideoAndDoc() {
		View v1 = bigContainer.getChildAt(0);
		View v2 = smallContainer.getChildAt(0);

		bigContainer.removeAllViews();
		smallContainer.removeAllViews();
		smallContainer.addView(v1);
		bigContainer.addView(v2);
		if (v2 instanceof SurfaceView) {
			((SurfaceView) v2).setZOrderOnTop(false);
		}
		smallContainer.bringToFront();
		if(roomJoined){
		}
	}

	/**
	 * Rebuilds the container layout for the current configuration. Landscape makes the big area
	 * fill the parent on black, pins the small one to the bottom and hides the chat; portrait
	 * restores screenHeight and smallMarginTop from adjustLayoutHeights and shows the chat. The
	 * portrait field is toggled, while isPortrait decides the branch and the icon.
	 */
	private void updateLayoutForOrientation() {
		LayoutParams layoutParams = (LayoutParams) smallContainer.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (!isPortrait()) {
			layoutParams = (LayoutParams) bigContainer.getLayoutParams();
			layoutParams.height = LayoutParams.MATCH_PARENT;
			bigContainer.setBackgroundColor(Color.BLACK);
			bigContainer.requestLayout();

			layoutParams = (LayoutParams) smallContainer.getLayoutParams();
			layoutParams.topMargin = 0;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			changeScreenText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			chatContainer.setVisibility(View.GONE);
			fullScreenButton.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
		} else {
			layoutParams = (LayoutParams) bigContainer.getLayoutParams();
			layoutParams.height = screenHeight;
			layoutParams = (LayoutParams) smallContainer.getLayoutParams();
			layoutParams.topMargin = smallMarginTop;
			// RelativeLayout.removeRule exists only from API 17; older versions clear the rule by
			// setting it to 0.
			if(Build.VERSION.SDK_INT > 16){
				layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			}
			changeScreenText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			chatContainer.setVisibility(View.VISIBLE);
			fullScreenButton.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
			feelingOpen = false;
			feelingText.setBackgroundResource(R.drawable.feeling_imag);
		}
		smallContainer.bringToFront();
		portrait = !portrait;
        fullScreenButton.setImageResource(isPortrait () ? R.drawable.full_img : R.drawable.small_screen);
	}

	private void showNetError() {
		if (mActivity == null || mActivity.isFinishing())
			return;
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(getString(R.string.vod_net_eorr));
		b.setPositiveButton(getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		b.show();
	}

	private void showNotStarted() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(getString(R.string.live_unstart));
		b.setPositiveButton(getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		b.show();
	}

	/**
	 * Clears the messages and releases RtSdk, then finishes in the release callback. With no RtSdk
	 * that callback never runs and the activity does not finish here; the back paths call finish
	 * themselves as well.
	 */
	private void closeAndExit() {
		if (msgAdapter != null)
			msgAdapter.clearMessages();
		leaveRoom(new OnTaskRet() {
			public void onTaskRet(boolean bOk, int code, String s) {
				finish();
				LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
			}
		});
	}

	/**
	 * Reads the application configuration; any orientation other than landscape, undefined
	 * included, counts as portrait.
	 */
	private boolean isPortrait() {
		return getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Builds the Gensee join parameters and returns null when the domain, live id or nickname is
	 * empty. The domain is fixed and defaultCode supplies the live id, and an empty nickname falls
	 * back to the default_nickname string. joinRoom calls this on its own thread before starting
	 * the background init.
	 */
	public InitParam buildInitParam() {
		String domain = "123";
		String liveId = defaultCode;
		String nickName = SpUtils.getString(this,"nickname","");
		if(TextUtils.isEmpty(nickName))
			nickName = getString(R.string.default_nickname);
		if ("".equals(domain) || "".equals(liveId) || "".equals(nickName)) {
			LogUtil.d("InitParams", "域名、编号、昵称不能为空");
			return null;
		}

		InitParam initParam = new InitParam();
		//设置域名及实时直播编号
		initParam.setDomain(domain);

		if (!TextUtils.isEmpty(liveId)) {
			// Closing the loading dialog is posted to the handler rather than done inline.
			handler.post(new Runnable() {
				@Override
				public void run() {
					closeLoadingDialog();
				}
			});
			// An eight-character id is passed as a number and any other length as a live id;
			// defaultCode has five characters, so setLiveId is used.
			if (liveId.length() == 8) {
				initParam.setNumber(liveId);
			} else {
				initParam.setLiveId(liveId);
			}
			// 本地用户ID加上固定偏移作为SDK的用户ID
			String storedUserId = SpUtils.getString(this, "userid", "");
			if (!TextUtils.isEmpty(storedUserId)) {
				// The stored id must be decimal or parseLong throws; a stored id of 42 gives the
				// SDK user id 1000000042. Without a stored id, no user id is set.
				long userId = 1000000000L + Long.parseLong(storedUserId);
				initParam.setUserId(userId);
				LogUtil.d("LiveActivity", "userId --- " + userId);
			}
			//设置帐号密码以及昵称
			initParam.setLoginAccount("");
			initParam.setLoginPwd("");
			initParam.setNickName(nickName);

			String joinPwd = "";
			initParam.setJoinPwd(joinPwd);
			LogUtil.d("LiveActivity", "joinPwd：" + joinPwd);
			initParam.setK("");
			// Only a liveType equal to training selects the training service; null or any other
			// value gives webcast.
			if ("training".equals(liveType)) {
				initParam.setServiceType(ServiceType.TRAINING);
			} else {
				initParam.setServiceType(ServiceType.WEBCAST);
			}
		} else {
			initParam = null;
		}
		return initParam;
	}
    boolean feelingOpen = false;
    /**
     * Switches the send button between its pressed and default backgrounds; sendChat resets it
     * after sending, and the text watcher makes it follow the input.
     */
    public void setSendButtonPressed(boolean pressed) {

        if (pressed) {
            sendButton.setBackgroundResource(R.drawable.chat_send_pressed_bg);
        } else {
            sendButton.setBackgroundResource(R.drawable.chat_send_defualt_bg);
        }
    }
	/**
	 * Kept by the text watcher: true while the trimmed plain text is empty, which makes sendChat
	 * return early.
	 */
	private boolean inputEmpty = true;
    /**
     * Inserts a chosen emoji into the chat input; both emoji pages share this listener.
     */
    private EmojiAdapter.OnEmojiSelectedListener emojiListener = new EmojiAdapter.OnEmojiSelectedListener() {

        @Override
        public void onSelected(String emoji, Drawable drawable) {
            if (chatInput != null) {
                chatInput.insertAvatar(emoji, 0);
            }
        }
    };

    /**
     * The two emoji grid pages shown in the pager; the pager adapter takes its count and its items
     * from this list.
     */
    List<View> feelingPages = new ArrayList<View>();

    /**
     * Inflates two emoji grids, EmojiAdapter pages 0 and 1, and shows them in the pager with a
     * circle indicator. onCreate calls it before initViews, so it finds its own views, and
     * emojiListener checks chatInput for null. Calling it again appends more pages to
     * feelingPages.
     */
    public void initFeelingPages() {
        GridView gw;
        gw = (GridView) LayoutInflater.from(this).inflate(R.layout.page_feetlings, null);
	    feelingPageOne = new EmojiAdapter(this, 0, emojiListener);
	    gw.setAdapter(feelingPageOne);

        GridView second;
        second = (GridView) LayoutInflater.from(this).inflate(R.layout.page_feetlings, null);
	    feelingPageTwo = new EmojiAdapter(this, 1, emojiListener);
	    second.setAdapter(feelingPageTwo);
        feelingPages.add(gw);
        feelingPages.add(second);
		viewPager = (ViewPager) findViewById(R.id.vp);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.vp_indicator);
        if (pagerAdapter == null) {
            pagerAdapter = new PagerAdapter() {

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Pages live in feelingPages and are only detached here, so swiping back adds
                    // the same views again.
                    container.removeView(feelingPages.get(position));
                }

                @Override
                public int getCount() {
                    return feelingPages.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(feelingPages.get(position));
                    return feelingPages.get(position);
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }
            };
        }
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);

    }

    /**
     * Handlers for the audio permission request made in onCreate with request code 100; both
     * results are ignored.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {

    }


    @PermissionSuccess(requestCode = 100)
    public void doSomething() {

    }
    /**
     * Time of the last system back press, used by the 800 ms guard in onBackPressed.
     */
    private long lastBackTime = 0;
	@Override
	public void onBackPressed() {
		long curr = System.currentTimeMillis();
		if (0 < curr - lastBackTime && curr - lastBackTime < 800) {
			return;
		}
		lastBackTime = System.currentTimeMillis();
		if (!isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			inputLayout.closeInputPane();
            hideKeyboard();

		} else if (inputLayout.isKeyBoardOpen()) {
			inputLayout.closeInputPane();
			hideKeyboard();
		} else if (inputLayout.isInputPaneOpen()){
			inputLayout.closeInputPane();
		}
        else if (canExit) {
			finish();
			LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
			return;
		} else {
			leaveRoomAndExit();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			long curr = System.currentTimeMillis();
			// Repeated taps within 800 ms are ignored.
			if (0 < curr - lastBackClickTime && curr - lastBackClickTime < 800) {
				return;
			}
			lastBackClickTime = System.currentTimeMillis();
			// Both branches leave, release and finish the same way. The try blocks absorb failures
			// from leaveRoomAndExit, such as when no RtSdk has been created.
			if (canExit) {
				try {
					leaveRoomAndExit();
				} catch (Exception e) {
				}
				closeAndExit();
				finish();
				LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
			} else {
				if (netState == NET_NONE || netState == NET_DC) {
					try {
						leaveRoomAndExit();
					} catch (Exception e) {
					}
					closeAndExit();
					finish();
					LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
				} else {
					leaveRoomAndExit();
					closeAndExit();
					finish();
					LiveCCActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
				}
			}
			break;

		case R.id.iv_full_screen:
			MobclickAgent.onEvent(this, "spqhqp");
			EventTracker.track("spqhqp");
            // The container relayout happens in onConfigurationChanged, not here.
            if (isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
			break;
		case R.id.tv_change_screen:
			swapVideoAndDoc();
			break;
		case R.id.tv_feeting:
			// The emoji label toggles between the emoji pane and the keyboard, and feelingOpen and
			// the icon track which one is shown.
			feelingText.setSelected(false);
			if (feelingOpen) {
				feelingOpen = false;
				feelingText.setBackgroundResource(R.drawable.feeling_imag);
				hideFeelingPanel();
			} else {
				feelingOpen = true;
				feelingText.setBackgroundResource(R.drawable.key_bord);
				showFeelingPanel();
			}
			break;
		case R.id.btn_send:
			sendChat(chatInput);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LayoutParams fullScreenParams = (LayoutParams) fullScreenButton.getLayoutParams();
		if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT) {
            fullScreenButton.setImageResource(R.drawable.full_img);
			updateLayoutForOrientation();
		} else if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
            fullScreenButton.setImageResource(R.drawable.live_small);
			updateLayoutForOrientation();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on while the lesson plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		loadLiveInfoAndLogin();
		setContentView(R.layout.activity_cc_live);
		if (LoginManager.getInstance(this).isLoggedIn()) {
			handler.sendEmptyMessage(MSG_CHECK_LOGIN);
		}
		StatusBarUtils.setStatusBarColor(this, R.color.black);
		loadReconnectFlag();
		KsxApplication.getNetReceiver().addListener(netListener, KsxApplication.getAppContext());
		initFeelingPages();
		initViews();
		inputLayout.closeInputPane();
		hideKeyboard();
		setListeners();
		// Acts on the state the listener has recorded so far: no network shows a toast, mobile
		// data asks first, Wi-Fi joins, and -1 waits for onNetChanged.
		switch (netState) {
		case NET_NONE:
			handler.sendEmptyMessage(NET_STATE_MOBILE);
			break;
		case NET_DC:
			handler.sendEmptyMessage(NET_STATE_MOBILE_DIALOG);
			break;
		case NET_WIFI:
			joinRoom();
			break;
		default:
			break;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TOKEN_ERRROR_HANPPEND");
		// Registered here and unregistered in onDestroy.
		tokenReceiver.register(this);

		// Requests the audio permissions under request code 100; onRequestPermissionsResult routes
		// the results to the annotated handlers.
		PermissionGen.with(this)
				.addRequestCode(100)
				.permissions(
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.CAPTURE_AUDIO_OUTPUT,
						Manifest.permission.MODIFY_AUDIO_SETTINGS
				)
				.request();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (feelingPages != null) {
			if (feelingPageOne != null) {
				feelingPageOne.clear();
			}
			if (feelingPageTwo != null) {
				feelingPageTwo.clear();
			}
		}
		if(docCallback != null){
			// Dropping the join listener stops the doc callback from reaching this activity's
			// handler.
			docCallback.setJoinListener(null);
			docCallback=null;
		}
		bigContainer.removeAllViews();
		smallContainer.removeAllViews();
		KsxApplication.getNetReceiver().removeListener(netListener);
		tokenReceiver.unregister(this);
		tokenReceiver = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		if (smallContainer != null) {
			smallContainer.setMyTouchListener(null);
		}

		if (bigContainer != null) {
			bigContainer.setMyTouchListener(null);
		}

		if (messageContainer != null) {
			messageContainer.setMyTouchListener(null);
		}
	}

	@Override
	public void onErr(int code) {
		roomJoined = false;
		firstLoad = false;
		// 直播尚未开始
		if (code == 13) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// canExit becomes true, so back finishes directly because no room is joined.
					canExit = true;
					closeLoadingDialog();
					showNotStarted();
				}
			});
		} else if (-104 == code) {
			//显示没网络的状态。
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					canExit = true;
					closeLoadingDialog();
					showNetError();
				}
			});
		}
	}

	@Override
	public void onInited(String urlInfo) {
		uploadWatchTime(true);
		GenseeLog.d("LiveActivity",urlInfo);
		initCallback = new VideoCallback();
		initCallback.setSdk(rtSdk);
		initCallback.setTaskRet(new OnTaskRet() {
			public void onTaskRet(boolean bOk, int code, String s) {
				// A successful video result that arrives while paused closes the mic, speaker and
				// camera and stops the display, and resumeVideo then lets onResume reopen them. A
				// failed result starts joinRoom again, which creates new SDK objects.
				if (bOk) {
					videoShown  = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeLoadingDialog ();
							if (paused) {
								if (rtSdk != null) {
									rtSdk.audioCloseMic(null);
									rtSdk.audioCloseSpeaker(null);
									rtSdk.unDisplayVideo(userId, new OnTaskRet() {
										@Override
										public void onTaskRet(boolean b, int i, String s) {
											if (b) {
												videoShown = false;
											}
										}
									});
									rtSdk.videoCloseCamera(new OnTaskRet() {
										@Override
										public void onTaskRet(boolean b, int i, String s) {
										}
									});
									LogUtil.d("LiveActivity", "v关闭mic");
								}
								resumeVideo = true;
							}
						}
					});
				} else {
					joinRoom();
				}
			}
		});
		audioCallback = new AudioListener();
		docCallback = new DocListener().setJoinListener(new DocListener.JoinCallback() {
			@Override
			public void onJoinResult(boolean bSucc) {
				// The doc join result is handled the same way whether it succeeded or not: the
				// loading dialog closes after 500 ms and paused media are silenced.
				handler.postDelayed(new Runnable() {
					public void run() {
						closeLoadingDialog ();
					}
				}, 500);
				if (paused) {
					if (rtSdk != null) {
						rtSdk.audioCloseMic(null);
						rtSdk.audioCloseSpeaker(null);
						rtSdk.unDisplayVideo(userId, new OnTaskRet() {
							@Override
							public void onTaskRet(boolean b, int i, String s) {
								if (b) {
									videoShown = false;
								}
							}
						});
						rtSdk.videoCloseCamera(new OnTaskRet() {
							@Override
							public void onTaskRet(boolean b, int i, String s) {
							}
						});
						LogUtil.d("LiveActivity", "d关闭mic");
					}
					resumeVideo = true;
				}
			}
		});
		// Chat callbacks reach the UI through the activity handler.
		chatCallback = new ChatHandlerCallback().setHandler(this.handler);
		rtSdk.initWithParam("",urlInfo,new RoomListener(){
			@Override
			public Context onGetContext() {
				return KsxApplication.getAppContext();
			}

			@Override
			public void onInit(boolean b) {
				// canExit and roomJoined change even when b is false, so back then goes through
				// leaveRoomAndExit.
				firstLoad = false;
				canExit = false;
				roomJoined = true;
				GenseeLog.d("LiveActivity","OnInit = "+b);
				if(b){
				rtSdk.setDocCallback(docCallback);
				rtSdk.setVideoCallBack(initCallback);
				rtSdk.setAudioCallback(audioCallback);
				rtSdk.setChatCallback(chatCallback);
				rtSdk.join(new OnTaskRet(){

					@Override
					public void onTaskRet(boolean b, int i, String s) {
						GenseeLog.i("join ret = "+b);
						if(!b)
						Toast.makeText(LiveCCActivity.this,"加入失败",Toast.LENGTH_SHORT).show();
					}
				});
				}
			}

			@Override
			public void onRoomJoin(int code, UserInfo userInfo, boolean join) {
				super.onRoomJoin(code, userInfo, join);
				firstLoad = false;
				// userId replaces the -2017 value, which enables list loading and the reopening in
				// onResume.
				userId = userInfo.getId();
				LogUtil.d("mUserID","onRoomJoin---"+userId);
				handler.sendEmptyMessage(MSG_UPDATE_LIST);
			}

			@Override
			public void onRoomLeave(int code) {
				roomJoined = false;
				LogUtil.d("zhangsan","onRoomLeave = "+code);
				// Codes 0 to 2 are only logged, and the screen then closes through closeAndExit
				// below.
				switch (code) {
					case 0:
						LogUtil.d("zhangsan","已经退出直播（课堂）");
						break;
					case 1:
						LogUtil.d("zhangsan","被踢出直播（课堂）");
						break;
					case 2:
						LogUtil.d("zhangsan","超时，直播(课堂已过期)");
						break;
					case 3:
						// 直播结束
						watchFlag = 1;
						uploadWatchTime(false);
						watchFlag = 0;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder b = new AlertDialog.Builder(LiveCCActivity.this);
								b.setMessage(getString(R.string.live_finish_msg));
								b.setPositiveButton(getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										arg0.dismiss();
										LiveCCActivity.this.closeAndExit();
									}
								});
								b.show();
							}
						});
						return;
					default:
						break;
				}
				closeAndExit();
			}
		});
	}
	private boolean inputMode = false;
	/**
	 * True while the video is shown: set by successful display results and cleared by successful
	 * undisplay calls.
	 */
	boolean videoShown = false;
	/**
	 * Consumes the first back key event of a press, so a dialog using this listener is not
	 * dismissed by back; repeated events pass through.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		if (rtSdk != null) {
			rtSdk.unDisplayVideo(userId, new OnTaskRet() {
				@Override
				public void onTaskRet(boolean ok, int i, String s) {
					if (ok) {
						videoShown = false;
					}
				}
			});
			rtSdk.audioCloseMic(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean b, int i, String s) {

				}
			});
			rtSdk.audioCloseSpeaker(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean b, int i, String s) {

				}
			});
			rtSdk.videoCloseCamera(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean b, int i, String s) {

				}
			});
			resumeVideo = true;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if(resumeVideo && rtSdk != null && userId!=-2017){
			rtSdk.displayVideo(userId, new OnTaskRet() {
				@Override
				public void onTaskRet(boolean ok, int i, String s) {
					if (ok) {
						videoShown  = true;
					}else{
						joinRoom();
					}
				}
			});
			rtSdk.videoOpenCamera(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean b, int i, String s) {

				}
			});
			rtSdk.audioOpenMic(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean b, int i, String s) {

				}
			});
			rtSdk.audioOpenSpeaker(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean b, int i, String s) {

				}
			});
		}
	}

	@Override
	protected void onStop() {
		// The loading dialog is closed before the activity stops.
		closeLoadingDialog ();
		super.onStop();
	}

	/**
	 * Listens for the TOKEN_ERRROR_HANPPEND action and responds through onBackPressed. The same
	 * 800 ms guard and pane-closing steps therefore apply, and the screen leaves only when no
	 * other state needs undoing first.
	 */
	private class TokenErrorReceiver extends BroadcastReceiver {

		private IntentFilter filter = new IntentFilter();
		public TokenErrorReceiver() {
			filter.addAction("TOKEN_ERRROR_HANPPEND");
		}

		public void register(Context context) {
			context.registerReceiver(this, filter);
		}

		public void unregister(Context context) {
			context.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("LiveActivity","token error , release resourse and finish this activity");
			LiveCCActivity.this.onBackPressed();
		}
	}

	/**
	 * Created with the activity, registered in onCreate, then unregistered and set to null in
	 * onDestroy.
	 */
	private TokenErrorReceiver tokenReceiver = new TokenErrorReceiver();
}
