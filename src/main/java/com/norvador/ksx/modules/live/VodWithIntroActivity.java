/*
 * Plays a recorded lesson on a screen that works in portrait or landscape. It either resolves a
 * remote recording through VodSite or plays a local file path, and it shows a video surface and a
 * document view that can swap between a large and a small box. Player and site callbacks arrive
 * off the UI thread and go into one Handler as numbered messages, which update the seek bar, time
 * labels and play icon and react to errors, stops and network changes. Remote playback follows a
 * fixed chain: playVod builds InitParam, VodSite answers with a vod id and then its detail, and
 * only then does startPlayOrResume call play and load chat history page by page. Watch progress in
 * seconds is kept in maxPosition and currentPosition and is uploaded when a first play starts and
 * when playback stops.
 */
package com.norvador.ksx.modules.live;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.MySupperRelativeLayout;
import com.norvador.ksx.modules.comp.TouchRelativeLayout;
import com.norvador.ksx.modules.homePage.adapter.FragmentListAdapter;
import com.norvador.ksx.modules.live.chat.ChatItem;
import com.norvador.ksx.modules.live.chat.ChatMsgItem;
import com.norvador.ksx.modules.login.listener.LoginStateListener;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetBroadcastReceiver;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts the player screen. It handles clicks on the back, switch and full-screen controls, and it
 * gives the draggable small-video layout its landscape top margin.
 */
@SuppressLint("NewApi")
public class VodWithIntroActivity extends BaseActivity implements View.OnClickListener, TouchRelativeLayout.TopMarginListener {
	/**
	 * Playback positions in whole seconds, updated from player position and seek messages.
	 * maxPosition keeps the furthest point reached, and uploadWatchTime sends both.
	 */
	private int				maxPosition, currentPosition;
	private String courseId;
	private String			lessonId;
	
	
	/**
	 * Portrait layout values computed once in adjustLayout and restored when the screen returns
	 * from landscape.
	 */
	private int				smallTopMargin;
	private int				bigHeight;
	private int				menuTopMargin;
	/**
	 * Connection values that parseRecInfo takes from the recording URL and token, then copied into
	 * initParam.
	 */
	private String			domain;
	private String			number;
	private String			password;
	private String			nickName;
	private InitParam		initParam;
	private VodSite			vodSite;
	
	private XTabLayout		tabLayout;
	private ViewPager		viewPager;
	private FragmentListAdapter fragmentAdapter;
	private GenseeInfo		genseeInfo;
	private MySupperRelativeLayout bigLayout;
	/**
	 * The two tab fragments. commentFragment also gets the recording start time, the chat pages
	 * and a refresh when playback stops.
	 */
	GeseeIntroduceFragment	introduceFragment;
	GeseeCommentFragment	commentFragment;
	private VODPlayer		vodPlayer;
	private String			vodId;
	private GSVideoView		smallVideoView;
	private GSDocViewGx		docView;
	
	private SeekBar			seekBar;
	private TextView		playTimeView;
	private TextView		totalTimeView;
	private ImageView		playIcon;
	private ImageView		backIcon;
	private TextView		changeScreenView;
	private ImageView		fullIcon;
	
	private RelativeLayout	bigContainer;
	private RelativeLayout	smallContainer;
	private TouchRelativeLayout	touchLayout;
	private LinearLayout	menuContainer;
	private LinearLayout	msgContainer;
	/**
	 * True until the current player has started playing. createVodPlayer and stopPlay set it back,
	 * so the next startPlayOrResume starts from zero instead of toggling pause.
	 */
	private boolean			firstLoad				= true;
	private boolean			layoutToggle			= true;
	/**
	 * One-based chat history page. It moves forward only when a full page of 200 messages comes
	 * back.
	 */
	private int				chatPage				= 1;
	/**
	 * When the intent sets this flag, uploadWatchTime sends nothing.
	 */
	private boolean			fromOpenFree			= false;
	/**
	 * Sent with the watch-time upload: 1 after a stop, and back to 0 after each upload attempt.
	 */
	private int				watchFlag				= 0;
	/**
	 * Set once the recording detail or a local file is ready. switchViews uses it to decide
	 * whether the video box still shows its placeholder image.
	 */
	boolean					vodReady				= false;
	/**
	 * Maps emotion text tokens, read from string resources, to image file names for formatEmotion.
	 * The map keeps insertion order.
	 */
	private LinkedHashMap<String, String> emotionMap	= new LinkedHashMap<String, String>();
	/**
	 * Feedback tokens whose label text formatEmotion keeps after the image; the constructor fills
	 * this list.
	 */
	private List<String>	emotionKeys				= new ArrayList<String>();
	/**
	 * Set by stopPlay. It suppresses the error dialog for stop-related codes and makes the next
	 * tap on the play icon start a fresh playVod.
	 */
	private boolean			stoppedByUser			= false;
	/**
	 * True until onInit reports a working player, and true again after onError. Network messages
	 * use it to choose between a fresh playVod and resume.
	 */
	boolean					playerIdle				= true;
	/**
	 * Whether the user has already accepted playback on mobile data. It is loaded per user id from
	 * preferences and set by the confirmation dialog.
	 */
	private boolean			mobileConfirmed			= false;
	/**
	 * Last network state from the shared receiver, or -1 before any report. States 0 and 1 map to
	 * handler messages 200 and 201.
	 */
	private int				netType					= -1;
	private TokenErrorReceiver	tokenReceiver			= new TokenErrorReceiver();
	/**
	 * Second path segment of the recording URL. "training" selects the training service type;
	 * anything else, including empty, selects webcast.
	 */
	private String			serviceType				= "";
	/**
	 * True when the intent asks to play a local file from GenseeInfo instead of resolving a remote
	 * recording.
	 */
	private boolean			fromLocal				= false;
	
	/**
	 * Releases the player when the app reports a logout. Any exception from the player during
	 * release is swallowed, so the callback never fails.
	 */
	private LoginStateListener	loginListener			= new LoginStateListener()
														{
															@Override
															public void loginIn()
															{
															}
															
															@Override
															public void loginOut()
															{
																LogUtil.d(
																	"VodWithIntroActivity",
																	"token error finsh the activity!");
																try
																{
																	releasePlayer();
																} catch (
																	Exception e)
																{
																}
															}
														};
	
	/**
	 * onNetChanged sends netState + 200 to the handler: state 0 becomes message 200 (no-network
	 * toast), 1 becomes 201 (mobile data) and 2 becomes 202 (play if idle). onNetInit only records
	 * the state and calls notifyNetChanged, without sending a message.
	 */
	private NetBroadcastReceiver.NetStateListener	netListener				= new NetBroadcastReceiver.NetStateListener()
														{
															
															@Override
															public void onNetChanged(
																int netState)
															{
																netType = netState;
																notifyNetChanged();
																handler.sendEmptyMessage(netState
																	+ 200);
															}
															
															@Override
															public void onNetInit(
																int netState)
															{
																netType = netState;
																notifyNetChanged();
															}
														};
	
	/**
	 * Registers the feedback tokens whose label formatEmotion keeps beside their image.
	 */
	public VodWithIntroActivity()
	{
		emotionKeys.add("【太快了】");
		emotionKeys.add("【太慢了】");
		emotionKeys.add("【反对】");
		emotionKeys.add("【鼓掌】");
		emotionKeys.add("【热烈鼓掌】");
		emotionKeys.add("【值得思考】");
	}
	
	/**
	 * playState is 1 after a pause report and 0 after a resume report. startPlayOrResume reads it
	 * when the player has already started.
	 */
	private int							playState				= 0;
	private boolean						seeking					= false;
	boolean								paused					= false;
	
	/**
	 * Runs on the main thread and receives every player, network and timer event as a message code
	 * with an optional boxed payload.
	 */
	protected Handler	handler					= new Handler(
																new Handler.Callback()
																{
																	
																	@Override
																	public boolean handleMessage(
																		Message msg)
																	{
																		switch (msg.what)
																		{
																			// Code 1 carries the duration in milliseconds. The
																			// seek bar works in milliseconds and the label in
																			// seconds, so 3725000 ms gives a bar max of 3725000
																			// and the label 01:02:05.
																			case 1:
																			{
																				int t = (Integer) msg.obj;
																				seekBar.setMax(t);
																				t = t / 1000;
																				totalTimeView
																					.setText(formatTime(t));
																				playIcon
																					.setImageResource(R.drawable.menu_pause);
																				paused = false;
																			}
																				break;
																			// Code 2 comes from onPlayStop.
																			case 2:
																			{
																				stopPlay();
																			}
																				break;
																			// Code 3 is a periodic position. While seeking is
																			// set it is dropped; otherwise it falls through to
																			// code 6, which handles a finished seek the same way
																			// and clears seeking.
																			case 3:
																			{
																				if (seeking)
																					return true;
																			}
																			case 6:
																			{
																				seeking = false;
																				int p = (Integer) msg.obj;
																				seekBar.setProgress(p);
																				// Positions arrive in milliseconds: 93500 ms sets
																				// currentPosition to 93 and raises maxPosition to 93
																				// only if it was lower.
																				if (maxPosition < p / 1000)
																					maxPosition = p / 1000;
																				currentPosition = p / 1000;
																				p = p / 1000;
																				String tmp = formatTime(p);
																				playTimeView
																					.setText(tmp);
																			}
																				break;
																			// Code 8 carries the player error code. Only the
																			// three listed codes open the closing error dialog,
																			// and not after a user stop.
																			case 8:
																				int code = (Integer) msg.obj;
																				switch (code)
																				{
																					case -201:
																					case 7:
																					case 12:
																					{
																						if (!stoppedByUser)
																						{
																							showErrorDialog("");
																						}
																					}
																				}
																				break;
																			// Codes 9 and 10 mirror pause and resume reports in
																			// playState, paused and the icon. The play image
																			// means paused; the pause image means playing.
																			case 9:
																			{
																				playState = 1;
																				playIcon
																					.setImageResource(R.drawable.menu_play);
																				paused = true;
																				
																			}
																				break;
																			case 10:
																			{
																				playState = 0;
																				playIcon
																					.setImageResource(R.drawable.menu_pause);
																				paused = false;
																			}
																				break;
																			case 11:
																			{
																				
																				Boolean b = (Boolean) msg.obj;
																			}
																				break;
																			// Codes 200 to 202 come from the network listener as
																			// netState + 200.
																			case 200 :
																			{
																				ToastUtils2
																					.showShortToast(getString(R.string.live_no_net));
																			}
																				break;
																			// Mobile data: unless the user has already
																			// confirmed, playback pauses and a dialog asks
																			// whether to continue. Cancel releases the player
																			// and closes the screen; OK remembers the choice for
																			// this run and plays or resumes.
																			case 201 :
																			{
																				if (!mobileConfirmed)
																				{
																					if (vodPlayer != null)
																					{
																						vodPlayer
																							.pause();
																						playIcon
																							.setImageResource(R.drawable.menu_play);
																					}
																					AlertDialog.Builder builder = new AlertDialog.Builder(
																						VodWithIntroActivity.this);
																					builder
																						.setMessage(
																							"您正在2G/3G/4G网络下，观看视频可能会消耗计费流量，确认要继续播放吗?");
																					builder
																						.setNegativeButton(
																							R.string.canncel,
																							new DialogInterface.OnClickListener()
																							{
																								
																								@Override
																								public void onClick(
																									DialogInterface d,
																									int arg1)
																								{
																									d.dismiss();
																									// Only a player that has initialised gets paused
																									// here.
																									if (!playerIdle
																										&& vodPlayer != null)
																									{
																										vodPlayer
																											.pause();
																										playIcon
																											.setImageResource(R.drawable.menu_play);
																									}
																									releasePlayer();
																									finish();
																									overridePendingTransition(
																										R.anim.slide_stable,
																										R.anim.slide_bottom_out);
																								}
																							});
																					builder
																						.setPositiveButton(
																							R.string.ok,
																							new DialogInterface.OnClickListener()
																							{
																								
																								@Override
																								public void onClick(
																									DialogInterface d,
																									int arg1)
																								{
																									d.dismiss();
																									mobileConfirmed = true;
																									// An idle player has nothing to resume, so a full
																									// playVod is needed.
																									if (playerIdle)
																									{
																										playVod();
																									} else
																									{
																										if (vodPlayer != null)
																										{
																											vodPlayer
																												.resume();
																										}
																									}
																								}
																							});
																					builder
																						.show();
																				} else
																				{
																					// Already confirmed: playback continues without
																					// asking.
																					if (!playerIdle)
																					{
																						if (vodPlayer != null)
																						{
																							vodPlayer
																								.resume();
																						}
																					} else
																					{
																						playVod();
																					}
																				}
																			}
																				break;
																			// Non-mobile network: playback starts only if
																			// nothing is playing, so a running video is not
																			// restarted.
																			case 202 :
																			{
																				if (vodPlayer == null
																					|| playerIdle)
																				{
																					playVod();
																				}
																			}
																				break;
																			// Code 2017 checks the login every 60 seconds by
																			// re-posting itself. onCreate starts the loop only
																			// for a logged-in user, and onDestroy cancels it.
																			case 2017 :
																			{
																				checkLogin();
																				handler
																					.sendEmptyMessageDelayed(
																						2017,
																						60000L);
																			}
																			default :
																				break;
																		}
																		
																		return false;
																	}
																});
	
	/**
	 * Wall-clock time in milliseconds of the last call to startPlay.
	 */
	long									lastPlayTime			= 0;
	
	/**
	 * Order matters here. Emotions load before any chat is formatted, views exist before
	 * readIntent and bindListeners use them, and netType is read only after the network listener
	 * is registered. The first playback action is delayed one second: netType 0 only shows a
	 * toast, 1 asks about mobile data, and any other value, including -1 when no report has
	 * arrived, plays at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_with_intro);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initEmotions();
		if (LoginManager.getInstance(this).isLoggedIn())
			handler.sendEmptyMessage(2017);
		StatusBarUtils.setStatusBarColor(this, R.color.black);
		StatusBarUtils.setTranslucent(this);
		loadLoginState();
		initViews();
		readIntent();
		bindListeners();
		
		KsxApplication.getNetReceiver().addListener(netListener,
			KsxApplication.getAppContext());
		
		IntentFilter tokenFilter = new IntentFilter();
		tokenFilter.addAction("TOKEN_ERRROR_HANPPEND");
		tokenReceiver.register(this);
		
		KsxApplication.getInstance().addLoginListener(loginListener);
		if (netType == 0)
		{
			handler.sendEmptyMessageDelayed(200, 1000L);
		} else
		{
			if (netType == 1)
			{
				handler.sendEmptyMessageDelayed(201, 1000L);
			} else
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						playVod();
					}
				}, 1000L);
			}
		}
		
		
	}
	
	/**
	 * Views are detached from the player before it is stopped and released. Pending handler
	 * messages and callbacks are removed before the handler is cleared, and toggleMenu checks for
	 * that cleared handler.
	 */
	@Override
	protected void onDestroy()
	{
		
		bigContainer.removeAllViews();
		smallContainer.removeAllViews();
		
		docView.destroy();
		
		docView = null;
		
		smallVideoView.surfaceDestroyed(smallVideoView.getHolder());
		
		smallVideoView = null;
		
		try
		{
			// unregisterReceiver throws if the receiver is not registered; the exception is
			// ignored.
			tokenReceiver.unregister(this);
			tokenReceiver = null;
		} catch (Exception e)
		{
		}
		if (bigLayout != null)
		{
			bigLayout.setMyTouchListener(null);
			bigLayout.setOnTouchListener(null);
		}
		if (vodPlayer != null)
		{
			vodPlayer.setGSDocView(null);
			vodPlayer.setGSVideoView(null);
			vodPlayer.stop();
			vodPlayer.release();
		}
		KsxApplication.getInstance().removeLoginListener(loginListener);
		KsxApplication.getNetReceiver().removeListener(netListener);
		if (vodSite != null)
		{
			vodSite.setVodListener(null);
		}
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		super.onDestroy();
	}
	
	/**
	 * Builds a recycled Message with a code and a payload for the handler. Payloads here are boxed
	 * ints or a Boolean.
	 */
	private Message buildMessage(int what, Object data)
	{
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
		return msg;
	}
	
	/**
	 * Formats seconds as HH:MM:SS: 3725 gives 01:02:05. Hours are not capped, so 360000 gives
	 * 100:00:00.
	 */
	private String formatTime(int totalSeconds)
	{
		return String.format("%02d", totalSeconds / 3600) + ":" + String
			.format("%02d", totalSeconds % 3600 / 60) + ":" + String.format(
			"%02d", totalSeconds % 3600 % 60);
	}
	
	
	/**
	 * Shows a one-button dialog whose button closes the screen. A null or empty message falls back
	 * to the generic error text, and any exception while building or showing the dialog is
	 * swallowed.
	 */
	private void showErrorDialog(String str)
	{
		try
		{
			AlertDialog.Builder b = new AlertDialog.Builder(VodWithIntroActivity.this);
			if (TextUtils.isEmpty(str))
			{
				b.setMessage(getString(R.string.live_error_msg));
			} else
			{
				b.setMessage(str);
			}
			b.setPositiveButton(
				getString(R.string.live_positve_btn),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int v)
					{
						d.dismiss();
						finish();
						overridePendingTransition(R.anim.slide_stable,
							R.anim.slide_bottom_out);
					}
				});
			b.show();
		} catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Wraps chat text in a SPAN. Each bracketed token of one to four CJK characters becomes an IMG
	 * tag when it is an emotionMap key; unknown tokens stay as text, and null input gives an empty
	 * string.
	 */
	private String formatEmotion(String text)
	{
		
		if (text == null)
			return "";
		
		StringBuilder str = new StringBuilder();
		str.append("<SPAN>");
		
		ArrayList<String> key = new ArrayList<String>();
		Pattern p = Pattern.compile("[【]{1}[\\u4E00-\\u9FA5]{1,4}[】]{1}");
		Matcher m = p.matcher(text);
		int st = 0, start = 0, end = 0;
		
		// Each pass finds the next token from st and copies the plain text between the previous
		// token's end and this one. For "ab" followed by one four-character token, start is 2,
		// "ab" is copied, and end and st become 6.
		while (st < text.length() && m.find(st))
		{
			String content = m.group();
			// indexOf finds only the first occurrence, so when the same token was already passed,
			// the search restarts at st to locate the later copy.
			if (st > text.indexOf(content)
				&& st + 1 < text.length())
			{
				start = st + text.substring(st).indexOf(content);
			} else
			{
				start = text.indexOf(content);
			}
			if (start != 0 && start > end
				&& text.length() >= start)
			{
				str.append(text.substring(end, start));
			}
			content = content.trim();
			if (emotionMap.containsKey(content))
			{
				str.append("<IMG src=\"emotion\\");
				str.append(emotionMap.get(content));
				str.append("\" custom=\"false\">");
				// Feedback tokens keep their label after the image, and 【热烈鼓掌】 is shown with the
				// label 【鼓掌】.
				if (emotionKeys.contains(content))
				{
					if ("【热烈鼓掌】".equals(content))
					{
						str.append("【鼓掌】");
					} else
					{
						str.append(content);
					}
				}
			} else
			{
				str.append(content);
			}
			end = start + content.length();
			st = end;
		}
		// Text after the last token, or the whole text when nothing matched, is added before the
		// SPAN closes.
		str.append(text.substring(end));
		str.append("</SPAN>");
		LogUtil.d("biaoqing", str.toString());
		return str.toString();
	}
	
	/**
	 * Sends watch progress for a logged-in user unless the screen came from the open-free flow;
	 * hasSeek forces maxPosition to 1 before sending. courseId and lessonId must be numeric
	 * strings, since they are parsed as ints, and an empty one only logs. watchFlag returns to 0
	 * after each attempt, even when no request was sent.
	 */
	private void uploadWatchTime(boolean hasSeek)
	{
		if (fromOpenFree)
		{
		} else
		{
			if (hasSeek)
			{
				maxPosition = 1;
			}
			if (TextUtils.isEmpty(courseId)
				|| TextUtils.isEmpty(lessonId))
			{
				LogUtil.d("VodWithIntroActivity",
					"upload time error , please check courseid or lesson id !");
			} else
			{
				if (LoginManager.getInstance(VodWithIntroActivity.this)
					.isLoggedIn())
				{
					CourseManager2.getInstance(this).uploadWatchTime(
						Integer.parseInt(courseId),
						Integer.parseInt(lessonId),
						maxPosition,
						currentPosition,
						watchFlag,
						new BaseCallback()
						{
							
							@Override
							public void onReqFailed(String errMsg)
							{
								
							}
							
							@Override
							public void onReqSuccess()
							{
								LogUtil.d("VodWithIntroActivity",
									"upload watch time success");
							}
						});
				}
				watchFlag = 0;
			}
		}
	}
	
	/**
	 * Shows the mobile-network toast only for state 1, and only once the user has accepted mobile
	 * data; before that, message 201 shows its dialog.
	 */
	private void notifyNetChanged()
	{
		if (!mobileConfirmed)
			return;
		if (netType == 1)
			ToastUtils2.showShortToast(getString(R.string.net_changed_to_dc));
	}
	
	/**
	 * Loads the mobile-data consent stored under the current user id. With no stored user id,
	 * mobileConfirmed stays false.
	 */
	private void loadLoginState()
	{
		String userId = SpUtils.getString(this, "userid", "");
		if (!TextUtils.isEmpty(userId))
		{
			boolean b = SpUtils.getBoolean(this, userId, false);
			mobileConfirmed = b;
		}
	}
	
	/**
	 * Reads only the local-playback extras; parseRecInfo reads the remote ids later. For a local
	 * file, courseId comes from the moduleId extra and lessonId from the GenseeInfo class hour id.
	 */
	private void readIntent()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			fromLocal = intent.getBooleanExtra("isLocal", false);
			if (fromLocal)
			{
				genseeInfo = (GenseeInfo) intent.getSerializableExtra("data");
				
				courseId = intent.getStringExtra("moduleId");
				if (genseeInfo != null)
				{
					lessonId = genseeInfo.getClassHourID();
				}
			}
		}
	}
	
	/**
	 * Fills emotionMap from string resources. Two different applause labels map to the same image
	 * file.
	 */
	private void initEmotions()
	{
		emotionMap.put(getString(R.string.brow_nh_cn_text), "emotion.smile.gif");
		emotionMap.put(getString(R.string.brow_zj_cn_text), "emotion.goodbye.gif");
		emotionMap.put(getString(R.string.brow_gx_cn_text), "emotion.laugh.gif");
		emotionMap.put(getString(R.string.brow_sx_cn_text), "emotion.cry.gif");
		emotionMap.put(getString(R.string.brow_fn_cn_text),
			"emotion.angerly.gif");
		emotionMap.put(getString(R.string.brow_wl_cn_text), "emotion.nod.gif");
		emotionMap.put(getString(R.string.brow_lh_cn_text), "emotion.lh.gif");
		emotionMap.put(getString(R.string.brow_yw_cn_text),
			"emotion.question.gif");
		emotionMap.put(getString(R.string.brow_bs_cn_text), "emotion.bs.gif");
		emotionMap.put(getString(R.string.brow_xh_cn_text),
			"rose.up.png");
		emotionMap.put(getString(R.string.brow_dx_cn_text),
			"rose.down.png");
		emotionMap.put(getString(R.string.brow_lw_cn_text),
			"chat.gift.png");
		emotionMap.put(getString(R.string.brow_tkl_cn_text),
			"feedback.quickly.png");
		emotionMap.put(getString(R.string.brow_tml_cn_text),
			"feedback.slowly.png");
		emotionMap.put(getString(R.string.brow_zt_cn_text),
			"feedback.agreed.png");
		emotionMap.put(getString(R.string.brow_fd_cn_text),
			"feedback.against.gif");
		emotionMap.put(getString(R.string.brow_gz_cn_text),
			"feedback.applaud.png");
		emotionMap.put(getString(R.string.brow_gz_cn_text2),
			"feedback.applaud.png");
		emotionMap.put(getString(R.string.brow_zdsk_cn_text),
			"feedback.think.png");
		emotionMap.put(getString(R.string.emotion_bz_cn_text), "emotion.bz.gif");
		emotionMap.put(getString(R.string.emotion_fd_cn_text), "emotion.fd.gif");
		emotionMap.put(getString(R.string.emotion_gg_cn_text), "emotion.gg.gif");
		emotionMap.put(getString(R.string.emotion_gz_cn_text), "emotion.gz.gif");
		emotionMap.put(getString(R.string.emotion_hx_cn_text), "emotion.hx.gif");
		emotionMap.put(getString(R.string.emotion_jk_cn_text), "emotion.jk.gif");
		emotionMap.put(getString(R.string.emotion_jy_cn_text), "emotion.jy.gif");
		emotionMap.put(getString(R.string.emotion_kb_cn_text), "emotion.kb.gif");
		emotionMap.put(getString(R.string.emotion_kl_cn_text), "emotion.kl.gif");
		emotionMap.put(getString(R.string.emotion_ll_cn_text), "emotion.ll.gif");
		emotionMap.put(getString(R.string.emotion_qd_cn_text), "emotion.qd.gif");
		emotionMap.put(getString(R.string.emotion_qh_cn_text), "emotion.qh.gif");
		emotionMap.put(getString(R.string.emotion_qq_cn_text), "emotion.qq.gif");
		emotionMap.put(getString(R.string.emotion_rb_cn_text), "emotion.rb.gif");
		emotionMap.put(getString(R.string.emotion_se_cn_text), "emotion.se.gif");
		emotionMap.put(getString(R.string.emotion_tx_cn_text), "emotion.tx.gif");
		emotionMap.put(getString(R.string.emotion_xu_cn_text), "emotion.xu.gif");
		emotionMap.put(getString(R.string.emotion_yun_cn_text),
			"emotion.yun.gif");
	}
	
	/**
	 * The video surface starts in the small box, drawn on top of the doc view that fills the big
	 * box. Both are created with the application context and removed again in onDestroy.
	 */
	private void initViews()
	{
		tabLayout = (XTabLayout) findViewById(R.id.xTablayout);
		viewPager = (ViewPager) findViewById(R.id.vod_tab_viewpager);
		menuContainer = (LinearLayout) findViewById(R.id.ll_menu_container);
		smallContainer = (RelativeLayout) findViewById(R.id.rl_small_container);
		smallVideoView = new GSVideoView(getApplicationContext());
		smallVideoView.setBackgroundResource(R.drawable.teacher_img);
		smallContainer.addView(smallVideoView, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		smallVideoView.setZOrderOnTop(true);
		
		bigContainer = (RelativeLayout) findViewById(R.id.rl_big_container);
		docView = new GSDocViewGx(getApplicationContext());
		docView.setBackgroundResource(R.drawable.live_img);
		bigContainer.addView(docView, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		seekBar = (SeekBar) findViewById(R.id.pb_menu_playbar);
		playTimeView = (TextView) findViewById(R.id.tv_play_time);
		totalTimeView = (TextView) findViewById(R.id.tv_total_time);
		playIcon = (ImageView) findViewById(R.id.iv_menu_pause);
		// The icon's current image picks the analytics event. The tap then restarts after a user
		// stop, resumes a paused player, or pauses a playing one.
		playIcon.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (playIcon.getDrawable() != null)
				{
					
					if (((playIcon.getDrawable().getConstantState()))
						.equals(getResources()
							.getDrawable(R.drawable.menu_pause)
							.getConstantState()))
					{
						MobclickAgent.onEvent(VodWithIntroActivity.this,
							"ztbf");
						EventTracker.track("ztbf");
						
					} else
					{
						MobclickAgent.onEvent(VodWithIntroActivity.this,
							"ksbf");
						EventTracker.track("ksbf");
					}
					if (stoppedByUser)
					{
						playVod();
						stoppedByUser = false;
						return;
					}
					if (vodPlayer != null && paused)
					{
						vodPlayer.resume();
						paused = false;
					} else
					{
						// The catch also absorbs a tap before any player exists.
						try
						{
							vodPlayer.pause();
							paused = true;
						} catch (Exception e)
						{
							
						}
						
					}
				}
			}
		});
		msgContainer = (LinearLayout) findViewById(R.id.ll_msg_container);
		backIcon = (ImageView) findViewById(R.id.iv_back);
		changeScreenView = (TextView) findViewById(R.id.tv_change_screen);
		fullIcon = (ImageView) findViewById(R.id.iv_menu_full);
		
		touchLayout = (TouchRelativeLayout) findViewById(R.id.rl_potrait_layout);
		// adjustLayout needs the containers' layout params, so it runs after they are found.
		smallContainer.bringToFront();
		bigLayout = (MySupperRelativeLayout) bigContainer;
		adjustLayout();
		
		initTabs();
	}
	
	/**
	 * The discussion tab is selected first through setCurrentItem(1), and the intro fragment
	 * receives the courseid extra.
	 */
	private void initTabs()
	{
		fragmentAdapter = new FragmentListAdapter(getSupportFragmentManager());
		for (int i = 0; i < fragmentAdapter.getCount(); i++)
		{
			fragmentAdapter.removeFragment(i);
		}
		
		introduceFragment = new GeseeIntroduceFragment()
			.setCourseId(getIntent().getStringExtra("courseid"));
		commentFragment = new GeseeCommentFragment();
		
		fragmentAdapter.addFragment(introduceFragment, "介绍");
		fragmentAdapter.addFragment(commentFragment, "讨论");
		
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setCurrentItem(1, true);
		tabLayout.addTab(tabLayout.newTab().setText("介绍"));
		tabLayout.addTab(tabLayout.newTab().setText("讨论"));
		tabLayout.setupWithViewPager(viewPager);
	}
	
	/**
	 * Sizes the big box to the video height and overlays the menu and the small box on its lower
	 * edge; it assumes fixed pixel heights in the layout. With a big height of 600, a menu of 100
	 * and a small box of 200, the menu top margin is 500 and the small box margin is 300.
	 */
	private void adjustLayout()
	{
		RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) bigContainer
			.getLayoutParams();
		parmas.height = ScreenUtil.getVideoHeight(this);
		bigHeight = parmas.height;
		bigContainer.requestLayout();
		
		RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) menuContainer
			.getLayoutParams();
		lparam.topMargin = parmas.height - lparam.height;
		menuTopMargin = lparam.topMargin;
		RelativeLayout.LayoutParams rparam = (RelativeLayout.LayoutParams) smallContainer
			.getLayoutParams();
		rparam.topMargin = parmas.height - rparam.height - lparam.height;
		smallTopMargin = rparam.topMargin;
		smallContainer.getLayoutParams();
		
	}
	
	private void bindListeners()
	{
		
		backIcon.setOnClickListener(this);
		changeScreenView.setOnClickListener(this);
		fullIcon.setOnClickListener(this);
		
		// Seeks in milliseconds, since the bar's max is the duration in milliseconds. Dragging
		// cancels the landscape auto-hide, and releasing starts it again.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar b)
			{
				if (vodPlayer != null)
				{
					
					int progess = b.getProgress();
					vodPlayer.seekTo(progess);
					playIcon.setImageResource(R.drawable.menu_pause);
					paused = false;
				}
				if (!isPortrait())
					handler.postDelayed(hideMenuTask, 6000L);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar b)
			{
				handler.removeCallbacks(hideMenuTask);
			}
			
			@Override
			public void onProgressChanged(SeekBar s, int arg1, boolean arg2)
			{
				
			}
		});
		touchLayout.setTopMaginListner(this);
		
		// Both touch paths show the menu. Returning false leaves the touch event to the view.
		bigLayout.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent e)
			{
				toggleMenu();
				return false;
			}
		});
		bigLayout.setMyTouchListener(new MySupperRelativeLayout.TouchListener()
		{
			
			@Override
			public void onTouch()
			{
				toggleMenu();
				
			}
		});
	}
	
	/**
	 * Runs setup on a worker thread and sends UI work back through the handler or runOnUiThread.
	 * Remote playback needs recInfo in the intent; without it, an error dialog closes the screen.
	 */
	private void playVod()
	{
		new Thread()
		{
			
			@Override
			public void run()
			{
				if (!fromLocal)
				{
					if (parseRecInfo())
					{
						handler.postDelayed(new Runnable()
						{
							
							@Override
							public void run()
							{
								showLoadingDialog();
							}
						}, 50L);
						initParam = new InitParam();
						initParam.setDomain(domain);
						initParam.setNumber(number);
						nickName = SpUtils.getString(VodWithIntroActivity.this,
							"nickname", "");
						if (TextUtils.isEmpty(nickName))
						{
							nickName = getString(R.string.default_nickname);
						}
						initParam.setLoginAccount(nickName);
						initParam.setLoginPwd(password);
						initParam.setNickName(nickName);
						String storedUserId = SpUtils.getString(
							VodWithIntroActivity.this, "userid", "");
						if (!TextUtils.isEmpty(storedUserId))
						{
							// The stored user id must be numeric and is offset by a fixed
							// constant, so "42" becomes 1000000042.
							long userId = Long.parseLong(storedUserId) + 1000000000L;
							initParam.setUserId(userId);
							LogUtil.d("VodWithIntroActivity", "userId --- " + userId);
						}
						initParam.setVodPwd(password);
						if ("training".equals(serviceType))
						{
							initParam.setServiceType(ServiceType.TRAINING);
						} else
						{
							initParam.setServiceType(ServiceType.WEBCAST);
						}
						// The player exists before the site lookup, whose answer can reach the UI
						// thread at once. Playback does not start here. It starts later, once
						// onVodDetail calls startPlayOrResume.
						createVodPlayer();
						vodSite = new VodSite(getBaseContext());
						vodSite.setVodListener(new VodSiteListener());
						vodSite.getVodObject(initParam);
					} else
					{
						runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								closeLoadingDialog();
								showErrorDialog("");
							}
						});
					}
				} else
				{
					
					// Local playback plays the file path at once, without VodSite, and needs the
					// genseeInfo that readIntent loaded.
					createVodPlayer();
					vodPlayer.setGSVideoView(smallVideoView);
					vodPlayer.setGSDocViewGx(docView);
					
					LogUtil.d("VodWithIntroActivity",
						"gensee videoPath---" + genseeInfo.getVideoPath());
					vodPlayer.play(genseeInfo.getVideoPath(), vodPlayListener,
						"", false);
				}
			}
		}.start();
	}
	
	/**
	 * Reads recInfo, the ids and the open-free flag from the intent, then splits the URL. The
	 * domain is the text after the scheme up to the next slash, serviceType is the next segment,
	 * and number is the text after the last slash; the token becomes the password. Returns false
	 * when recInfo or its URL is missing.
	 */
	private boolean parseRecInfo()
	{
		ContentRecCourseBeans.LiveCourseWare recInfo = (ContentRecCourseBeans.LiveCourseWare) getIntent()
			.getSerializableExtra("recInfo");
		LogUtil.d("VodWithIntroActivity",
			recInfo == null ? "null" : recInfo.toString());
		if (recInfo == null)
			return false;
		fromOpenFree = getIntent().getBooleanExtra("isFromOpenFree", false);
		courseId = getIntent().getStringExtra("courseid");
		lessonId = getIntent().getStringExtra("lessonid");
		String url = recInfo.url;
		if (TextUtils.isEmpty(url))
			return false;
		
		// url layout: scheme://domain/serviceType/.../number
		int index;
		// The scheme prefix lengths, 7 and 8, skip straight to the domain; any other URL is read
		// from its first character.
		if (url.startsWith("http://"))
		{
			index = 7;
		} else if (url.startsWith("https://"))
		{
			index = 8;
		} else
		{
			index = 0;
		}
		StringBuilder domainBuilder = new StringBuilder();
		StringBuilder typeBuilder = new StringBuilder();
		while (true)
		{
			if (index >= url.length())
			{
				// With no slash after the domain, index falls back to 0, so the type loop below
				// starts at the second character of the URL.
				index = 0;
				break;
			}
			if (url.charAt(index) == '/')
				break;
			domainBuilder.append(url.charAt(index));
			index++;
		}
		domain = domainBuilder.toString();
		number = url.substring(url.lastIndexOf('/') + 1);
		password = recInfo.token;
		for (int i = index + 1; i < url.length() && url.charAt(i) != '/'; i++)
		{
			typeBuilder.append(url.charAt(i));
		}
		serviceType = typeBuilder.toString();
		LogUtil.d("VodWithIntroActivity", "servceType---" + serviceType);
		return true;
	}
	
	/**
	 * Receives VodSite answers on a callback thread. Each step that touches views runs on the UI
	 * thread.
	 */
	public class VodSiteListener implements VodSite.OnVodListener
	{
		
		/**
		 * Code -104 selects the network error text, and every other code uses the generic message.
		 * Either way, the dialog's button closes the screen.
		 */
		@Override
		public void onVodErr(final int arg0)
		{
			handler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					closeLoadingDialog();
					vodReady = false;
					smallVideoView
						.setBackgroundResource(R.drawable.teacher_img);
					if (-104 == arg0)
					{
						showErrorDialog(getString(R.string.vod_net_eorr));
						
					} else
					{
						showErrorDialog("");
					}
				}
			});
		}
		
		/**
		 * Second step of the lookup: the vod id leads straight to the detail request.
		 */
		@Override
		public void onVodObject(String vodId)
		{
			vodSite.getVodDetail(vodId);
		}
		
		/**
		 * startPlayOrResume and the first chat page run on the UI thread, while the start time
		 * reaches the comment fragment on the calling thread.
		 */
		@Override
		public void onVodDetail(final VodObject vodObject)
		{
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					vodReady = true;
					vodId = vodObject.getVodId();
					startPlayOrResume();
					loadChatHistory();
				}
			});
			commentFragment.setStartTime(vodObject.getStartTime());
		}
		
		/**
		 * Formats each message with formatEmotion. The first page goes to showComments(items,
		 * false) and later pages with true. A page of 200 or more items requests the next one, so
		 * paging stops at the first shorter page or a null list.
		 */
		@Override
		public void onChatHistory(String arg0, final List<ChatMsg> lst, int pageNum,
			boolean hasNext)
		{
			
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					ArrayList<ChatItem> items = new ArrayList<ChatItem>();
					if (lst != null)
					{
						for (int i = 0; i < lst.size(); i++)
						{
							ChatMsg msg = lst.get(i);
							String content = msg.getContent();
							content = formatEmotion(content);
							ChatItem item = new ChatMsgItem(msg,
								VodWithIntroActivity.this);
							item.setRichText(content);
							items.add(item);
						}
						
						if (chatPage == 1)
						{
							if (commentFragment != null)
								commentFragment.showComments(items, false);
						} else
						{
							if (commentFragment != null)
								commentFragment.showComments(items, true);
						}
						if (items.size() >= 200)
						{
							chatPage++;
							
							loadChatHistory();
						}
					}
				}
			});
		}
		
		@Override
		public void onQaHistory(String arg0, List<QAMsg> lst, int pageNum,
			boolean hasNext)
		{
			Log.i("QA", "QA is" + lst.toString());
			
		}
		
	}
	
	/**
	 * Turns player callbacks into handler codes: 1 duration, 2 stop, 3 position, 6 seek done, 8
	 * error, 9 pause, 10 resume, 11 caching. Codes 4, 5 and 7 have no case in the handler.
	 */
	private VODPlayer.OnVodPlayListener	vodPlayListener	= new VODPlayer.OnVodPlayListener()
												{
												
													@Override
													public void onError(int err)
													{
														playerIdle = true;
														handler.sendMessage(buildMessage(8,
															err));
													}
													
													// Marks the player as active, sends the duration and
													// shows the menu. Only local playback sets vodReady
													// here; remote playback sets it in onVodDetail.
													@Override
													public void onInit(
														final int result,
														final boolean haveVideo,
														final int duration,
														final List<DocInfo> lst)
													{
														runOnUiThread(new Runnable()
														{
															
															@Override
															public void run()
															{
																closeLoadingDialog();
																smallVideoView
																	.setBackgroundColor(0);
																toggleMenu();
															}
														});
														if (fromLocal)
														{
															vodReady = true;
														}
														handler
															.sendMessage(buildMessage(
																1, duration));
														playerIdle = false;
													}
													
													@Override
													public void onPageSize(
														int arg0, final int arg1,
														final int arg2)
													{
														handler.sendMessage(buildMessage(
															5, arg0));
													}
													
													@Override
													public void onPlayPause()
													{
														handler.sendMessage(buildMessage(
															9, 0));
													}
													
													@Override
													public void onPlayResume()
													{
														handler.sendMessage(buildMessage(
															10, 0));
													}
													
													@Override
													public void onPlayStop()
													{
														handler.sendMessage(buildMessage(
															2, 0));
													}
													
													@Override
													public void onPosition(
														final int p)
													{
														handler.sendMessage(buildMessage(
															3, p));
													}
													
													@Override
													public void onVideoSize(
														int arg0, int arg1,
														int arg2)
													{
														handler.sendMessage(buildMessage(
															4, 0));
													}
													
													@Override
													public void onChat(
														List<ChatMsg> chats)
													{
														
													}
													
													@Override
													public void onDocInfo(
														List<DocInfo> docs)
													{
														
													}
													
													@Override
													public void onAudioLevel(
														int level)
													{
														
														handler.sendMessage(buildMessage(
															7, level));
													}
													
													@Override
													public void onCaching(
														boolean isCaching)
													{
														handler.sendMessage(buildMessage(
															11, isCaching));
													}
													
													@Override
													public void onSeek(int pos)
													{
														handler.sendMessage(buildMessage(
															6, pos));
														
													}
													
													@Override
													public void onVideoStart()
													{
														runOnUiThread(new Runnable()
														{
															
															@Override
															public void run()
															{
																smallVideoView
																	.setBackgroundColor(0);
																
															}
														});
													}
													
													@Override
													public void onChatCensor(
														String arg0, String arg1)
													{
														
													}
												};
	
	/**
	 * Releases any previous player before the new one is made, and resets firstLoad so the new
	 * player starts from zero.
	 */
	private void createVodPlayer()
	{
		// release() alone: stop() would report onPlayStop, which would then stop the new player.
		if (vodPlayer != null)
		{
			vodPlayer.release();
		}
		firstLoad = true;
		vodPlayer = new VODPlayer();
	}
	
	/**
	 * Used by the draggable portrait layout. In portrait it returns 0; in landscape it returns the
	 * screen height minus the small box and menu heights, e.g. 1080 - 300 - 120 = 660.
	 */
	@Override
	public int getTopMargin()
	{
		int topMargin = 0;
		if (!isPortrait())
		{
			RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams) menuContainer
				.getLayoutParams();
			RelativeLayout.LayoutParams sParam = (RelativeLayout.LayoutParams) smallContainer
				.getLayoutParams();
			topMargin = ScreenUtil.getScreenHeight(this) - sParam.height - mParam.height;
		}
		return topMargin;
	}
	
	/**
	 * Swaps the single children of the big and small boxes.
	 */
	private void switchViews()
	{
		View bv = bigContainer.getChildAt(0);
		View sv = smallContainer.getChildAt(0);
		bigContainer.removeAllViews();
		smallContainer.removeAllViews();
		smallContainer.addView(bv);
		bigContainer.addView(sv);
		// Only the video view is a SurfaceView. When it moves to the big box it stops drawing on
		// top, and the doc view's GL surface becomes a media overlay placed above it. Otherwise
		// the video surface in the small box goes back on top.
		if (sv instanceof SurfaceView)
		{
			((SurfaceView) sv).setZOrderOnTop(false);
			setDocMediaOverlay(true);
		} else
		{
			setDocMediaOverlay(false);
			((SurfaceView) bv).setZOrderOnTop(true);
		}
		// Until a recording is ready, the video view keeps its placeholder image.
		if (vodReady)
		{
			smallVideoView.setBackground(null);
		} else
		{
			smallVideoView.setBackgroundResource(R.drawable.teacher_img);
		}
		smallContainer.bringToFront();
	}
	
	/**
	 * Portrait restores the heights and margins saved by adjustLayout and shows the message area.
	 * Landscape fills the screen with the big box and pins the small box above the bottom menu;
	 * both orientations keep it at the right. removeRule exists from API 17, so older releases
	 * clear the rule with addRule(rule, 0).
	 */
	private void switchOrientationLayout()
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smallContainer
			.getLayoutParams();
		
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (isPortrait())
		{
			bigContainer.getLayoutParams().height = bigHeight;
			((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).topMargin = smallTopMargin;
			if (Build.VERSION.SDK_INT > 16)
			{
				((RelativeLayout.LayoutParams) smallContainer
					.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else
			{
				((RelativeLayout.LayoutParams) smallContainer
					.getLayoutParams()).addRule(
					RelativeLayout.ALIGN_PARENT_BOTTOM,
					0);
			}
			msgContainer.setVisibility(View.VISIBLE);
		} else
		{
			bigContainer.getLayoutParams().height =
				ViewGroup.LayoutParams.MATCH_PARENT;
			params.bottomMargin = menuContainer.getLayoutParams().height;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			msgContainer.setVisibility(View.GONE);
		}
		smallContainer.bringToFront();
		layoutToggle = !layoutToggle;
	}
	
	/**
	 * On first load it uploads the previous progress with the seek marker, resets the positions
	 * and plays. Afterwards it flips the player: playState 0, set by a resume report, pauses it,
	 * and 1, set by a pause report, resumes it.
	 */
	private void startPlayOrResume()
	{
		if (firstLoad)
		{
			uploadWatchTime(true);
			maxPosition = 0;
			currentPosition = 0;
			startPlay();
			closeLoadingDialog();
			firstLoad = false;
		} else
		{
			if (vodPlayer != null)
			{
				if (playState == 0)
				{
					try
					{
						vodPlayer.pause();
					} catch (Exception e)
					{
						
					}
				} else
				{
					if (playState == 1)
						vodPlayer.resume();
				}
			}
		}
	}
	
	/**
	 * Runs on the stop report. It resets the bar, time and icon, stops and releases the player,
	 * and uploads progress with watchFlag 1. It also marks the stop as user-made, so the next tap
	 * runs playVod again and stop-related error codes show no dialog.
	 */
	private void stopPlay()
	{
		playIcon.setImageResource(R.drawable.menu_play);
		commentFragment.refresh();
		paused = true;
		seekBar.setProgress(0);
		playTimeView.setText("00:00:00");
		firstLoad = true;
		vodPlayer.stop();
		vodPlayer.release();
		watchFlag = 1;
		uploadWatchTime(false);
		stoppedByUser = true;
		smallVideoView.setBackgroundResource(R.drawable.teacher_img);
		
	}
	
	/**
	 * Needs a vod id from onVodDetail; without one, nothing plays. The views are attached before
	 * play so the player has its targets.
	 */
	private void startPlay()
	{
		if (TextUtils.isEmpty(vodId))
		{
			return;
		}
		vodPlayer.setGSVideoView(smallVideoView);
		vodPlayer.setGSDocViewGx(docView);
		vodPlayer.play(vodId, vodPlayListener, "", false);
		lastPlayTime = System.currentTimeMillis();
	}
	
	/**
	 * Shows the menu. In landscape it hides again after six seconds; each call cancels the pending
	 * hide first, so repeated touches extend the time. Nothing happens once onDestroy has cleared
	 * the handler.
	 */
	private void toggleMenu()
	{
		if (handler != null)
		{
			handler.removeCallbacks(hideMenuTask);
			if (!isPortrait())
			{
				menuContainer.setVisibility(View.VISIBLE);
				
				handler.postDelayed(hideMenuTask, 6000L);
			} else
			{
				menuContainer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private Runnable	hideMenuTask	= new Runnable()
										{
											
											@Override
											public void run()
											{
												menuContainer
													.setVisibility(View.GONE);
											}
										};
	
	/**
	 * In landscape, back only returns to portrait. In portrait it releases the player and detaches
	 * the site listener, also on the exception path, before closing.
	 */
	@Override
	public void onBackPressed()
	{
		if (!isPortrait())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
		{
			try
			{
				releasePlayer();
				if (vodSite != null)
				{
					vodSite.setVodListener(null);
					vodSite = null;
				}
			} catch (Exception e)
			{
				if (vodSite != null)
				{
					vodSite.setVodListener(null);
					vodSite = null;
				}
			}
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_stable,
				R.anim.slide_bottom_out);
		}
	}
	
	/**
	 * Any orientation other than landscape, including undefined, counts as portrait.
	 */
	private boolean isPortrait()
	{
		return getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back :
				onBackPressed();
				break;
			case R.id.tv_change_screen :
				MobclickAgent.onEvent(VodWithIntroActivity.this, "qhsp");
				EventTracker.track("qhsp");
				switchViews();
				break;
			case R.id.iv_menu_full :
				if (isPortrait())
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			default :
				break;
		}
	}
	
	/**
	 * Adjusts the layout in place on rotation. Portrait puts the menu back at its saved top
	 * margin; landscape pins it to the bottom with no margin. Both then show the menu.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		RelativeLayout.LayoutParams menuParam = (RelativeLayout.LayoutParams) menuContainer
			.getLayoutParams();
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			switchOrientationLayout();
			if (Build.VERSION.SDK_INT > 16)
			{
				((RelativeLayout.LayoutParams) smallContainer
					.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else
			{
				((RelativeLayout.LayoutParams) smallContainer
					.getLayoutParams()).addRule(
					RelativeLayout.ALIGN_PARENT_BOTTOM,
					0);
			}
			if (Build.VERSION.SDK_INT > 16)
			{
				menuParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else
			{
				menuParam
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			}
			menuParam.topMargin = menuTopMargin;
			toggleMenu();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			switchOrientationLayout();
			menuParam.topMargin = 0;
			menuParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			toggleMenu();
		}
	}
	
	/**
	 * Raises or lowers the doc view's inner GL surface as a media overlay. If the field is missing
	 * or is not a SurfaceView, nothing changes and the error is ignored.
	 */
	public void setDocMediaOverlay(boolean isZOder)
	{
		if (docView == null)
			return;
		try
		{
			// the GL surface inside the doc view is private to the SDK
			Field field = docView.getClass().getDeclaredField("glDocView");
			field.setAccessible(true);
			Object object = field.get(docView);
			if (object instanceof SurfaceView)
			{
				((SurfaceView) object).setZOrderMediaOverlay(isZOder);
			}
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Requests the current chatPage for the known vod id, and the answer arrives in onChatHistory.
	 * vodSite exists by the time onVodDetail has set vodId.
	 */
	public void loadChatHistory()
	{
		if (!TextUtils.isEmpty(vodId))
			vodSite.getChatHistory(vodId, chatPage);
	}
	
	/**
	 * Stops the player before releasing it. Logout, token errors, back and the mobile-data cancel
	 * all use this.
	 */
	public void releasePlayer()
	{
		if (vodPlayer != null)
		{
			stopPlayer();
			vodPlayer.release();
		}
	}
	
	public void stopPlayer()
	{
		if (vodPlayer != null)
		{
			vodPlayer.stop();
		}
	}
	
	/**
	 * Pauses playback whenever the screen leaves the foreground.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("gkkxq");
		MobclickAgent.onPause(this);
		if (vodPlayer != null)
			try
			{
				vodPlayer.pause();
			} catch (Exception e)
			{
				
			}
	}
	
	/**
	 * On return, the screen goes back to portrait and the player stays paused with the play icon
	 * shown, so the user resumes by tapping.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("gkkxq");
		MobclickAgent.onResume(this);
		if (vodPlayer != null)
			try
			{
				if (!isPortrait())
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				vodPlayer.pause();
				playIcon.setImageResource(R.drawable.menu_play);
			} catch (Exception e)
			{
				
			}
	}
	
	/**
	 * Listens for the token-error broadcast. register and unregister must use the same context, as
	 * onCreate and onDestroy do.
	 */
	private class TokenErrorReceiver extends BroadcastReceiver
	{
		
		private IntentFilter	filter	= new IntentFilter();
		
		public TokenErrorReceiver()
		{
			filter.addAction("TOKEN_ERRROR_HANPPEND");
		}
		
		public void register(Context context)
		{
			context.registerReceiver(this, filter);
		}
		
		public void unregister(Context context)
		{
			context.unregisterReceiver(this);
		}
		
		/**
		 * A token error releases the player and closes the screen with the slide-out animation.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				releasePlayer();
			} catch (Exception e)
			{
				
			}
			finish();
			overridePendingTransition(R.anim.slide_stable,
				R.anim.slide_bottom_out);
		}
		
	}
}
