/*
 * Plays a recorded course session through the Gensee VodSite and VODPlayer SDK, either streamed
 * from a link in the intent or from a finished download found in the local database. It shows the
 * teacher video and the document view in two containers the user can swap, loads chat history with
 * emotion tags turned into images, and reports watch progress to the course service. onCreate
 * builds the views, checks the network and calls startPlay after 600 ms. For a stream, VodSite
 * callbacks chain getVodObject, then getVodDetail, then startPlayback. Player callbacks are posted
 * to PlaybackHandler, which updates the progress bar, the pause button and the watch counters.
 * Flags such as firstLoad, paused, playState, playerNotReady and stoppedByUser are shared between
 * these paths and decide whether a later event pauses, resumes or restarts playback.
 */
package com.norvador.ksx.modules.live;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.view.GSDocViewEx;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.DbManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.MySupperRelativeLayout;
import com.norvador.ksx.modules.comp.TouchRelativeLayout;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.live.chat.ChatItem;
import com.norvador.ksx.modules.live.chat.ChatMsgItem;
import com.norvador.ksx.modules.login.listener.LoginStateListener;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetBroadcastReceiver;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Implements TopMarginListener so that touchLayout can ask getTopMargin where the small overlay
 * may sit.
 */
public class VodActivity extends BaseActivity implements View.OnClickListener, TouchRelativeLayout.TopMarginListener {
    /**
     * Replaced by initPlayer on every start. It is null before the first start and after
     * releasePlayer, so most callers check it first.
     */
    private VODPlayer vodPlayer;
    /**
     * Tracks whether the pause button currently means resume. It is toggled by the button, by the
     * seek bar and by pause, resume, init and stop events from the player.
     */
    boolean paused;
    private String courseId;
    private String lessonId;
    private RelativeLayout smallContainer;  //小屏幕
    private MySupperRelativeLayout bigContainer; //大屏幕
    private GSDocViewGx docView;
    private TouchRelativeLayout touchLayout;
    /**
     * smallTopMargin, menuTopMargin and bigHeight are computed once in adjustLayout. switchLayout
     * and onConfigurationChanged restore them when the screen returns to portrait.
     */
    private int smallTopMargin;
    private int menuTopMargin;
    private int bigHeight; //大屏幕的高度
    private String domain;
    private String roomNumber;
    private String vodPassword;
    private String nickName;
    /**
     * Rebuilt from scratch on each startPlay from domain, roomNumber and vodPassword.
     */
    private InitParam initParams = null;
    private VodSite vodSite;
    /**
     * True until startPlayback has started the stream once. onPlayStopped sets it back to true so
     * that the next detail callback plays again from the start instead of toggling pause.
     */
    private boolean firstLoad = true;
    /**
     * Download record for local playback. It comes either from the "data" intent extra or from the
     * database lookup in loadLocalVideo.
     */
    private GenseeInfo localVodInfo;
    private LinearLayout noCommentView;
    private TextView playTimeLabel; //播放时间
    private TextView totalTimeLabel;  //总时间
    private SeekBar progressBar; //进度条
    private GSVideoView teacherVideoView;//老师视频画面
    private ImageView pauseButton;//暂停
    private ImageView backButton; //返回
    private TextView changeScreenLabel;
    private ImageView fullScreenButton;
    private LinearLayout menuContainer; //菜单
    private LinearLayout messageContainer; //消息

    private RecyclerView messageList;
    private PlaybackChatAdapter chatAdapter;
    /**
     * Set from the VodObject in onVodDetail. playVod and loadChatHistory do nothing while it is
     * empty.
     */
    private String vodId;
    //表情
    private LinkedHashMap<String, String> emotionMap = new LinkedHashMap<>();
    /**
     * Tags whose text is kept after their image in formatEmotions.
     */
    private List<String> emotionTags = new ArrayList<>();

    /**
     * Page 1 replaces the adapter contents. Higher pages are appended by the history callbacks.
     */
    private int chatPage = 1; //聊天记录页码

    /**
     * Read from the "isFromOpenFree" extra. While it is true, uploadWatchTime sends nothing.
     */
    private boolean openFreeMode = false; //是否是开放课程
    /**
     * Both values are in whole seconds, taken from position messages. maxPlaySeconds only grows,
     * while currentSeconds follows the latest position, including backward seeks.
     */
    private int maxPlaySeconds, currentSeconds; //最大播放时间，当前播放时间
    /**
     * Sent with each upload. onPlayStopped sets it to 1 just before its upload, and
     * uploadWatchTime sets it back to 0 afterwards.
     */
    private int watchFlag = 0;

    /**
     * Set when playback reaches a stop. The next tap on the pause button then calls startPlay
     * instead of resume, and error codes 7, -201 and 12 no longer open the error dialog.
     */
    private boolean stoppedByUser = false;
    /**
     * True until the player reports onInit, and true again after onError. The network handlers use
     * it to choose between startPlay and resume.
     */
    boolean playerNotReady = true;

    /**
     * Loaded per user in loadNetPreference. It also becomes true when the user accepts the mobile
     * data dialog.
     */
    private boolean allowMobileData = false; //移动网络可观看标识
    /**
     * Stays -1 until the network receiver reports. The values 0, 1 and 2 become the handler
     * messages NO_NETWORK, UNSECURE_NETWORK and RESTART_PLAYER in netListener.
     */
    private int networkType = -1; //网络类型
    private boolean layoutFlipped = true;

    {
        // The instance initializer runs during construction, so the list is filled before onCreate
        // or any chat callback can read it.
        emotionTags.add("【太快了】");
        emotionTags.add("【太慢了】");
        emotionTags.add("【反对】");
        emotionTags.add("【鼓掌】");
        emotionTags.add("【热烈鼓掌】");
        emotionTags.add("【值得思考】");
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Its filter is built inside the
     * receiver itself.
     */
    private TokenErrorReceiver tokenReceiver = new TokenErrorReceiver();
    /**
     * True when the intent sets "isLocal", or when loadLocalVideo finds a completed download.
     */
    private boolean localPlayback = false; //是否本地

    /**
     * Logging out only releases the player. The activity itself stays open.
     */
    private LoginStateListener loginListener = new LoginStateListener() {
        @Override
        public void loginIn() {

        }

        @Override
        public void loginOut() {
            LogUtil.d("VodActivity", "token error finsh the activity!");
            // Exceptions from releasing the SDK player are swallowed so that the logout
            // notification can still finish.
            try {
                releasePlayer();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Created together with the activity, so it runs on the main thread. Player callbacks post
     * here so that view updates happen on that thread. onDestroy sets it to null.
     */
    protected PlaybackHandler playHandler = new PlaybackHandler();

    /**
     * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives 1, 2 and
     * 5, which prints as "01:02:05". Hours are padded to at least two digits but are not capped,
     * so 360000 gives "100:00:00".
     */
    private String formatTime(int time) {
        int hour, minute, seconds;
        hour = time / 3600;
        minute = (time % 3600) / 60;
        seconds = (time % 3600) % 60;
        return String.format("%02d", hour)
                + ":" + String.format("%02d", minute)
                + ":" + String.format("%02d", seconds);
    }

    //检查网络状态发生改变
    private void checkNetChange() {
        // A switch to network type 1 only shows a toast when mobile data is already allowed.
        // Otherwise the UNSECURE_NETWORK message opens the confirmation dialog.
        if (allowMobileData && networkType == 1) {
            ToastUtils2.showShortToast(getString(R.string.net_changed_to_dc));
        }
    }

    /**
     * A null or empty msg falls back to the generic error text. The only button closes the dialog
     * and finishes the activity, so every error shown here ends playback.
     */
    private void showErrorDialog(String msg) {
        try {
            // Wrapped in try because showing a dialog can throw if the activity window is already
            // gone.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (TextUtils.isEmpty(msg)) {
                builder.setMessage(getString(R.string.live_error_msg));
            } else {
                builder.setMessage(msg);
            }
            builder.setPositiveButton(getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Turns chat text into a SPAN fragment. Each recognised emotion tag becomes an IMG element,
     * and unknown tags stay as plain text. Null content gives an empty string, without any SPAN
     * wrapper.
     */
    private String formatEmotions(String content) {
        String result = "";
        if (content == null) {
            return result;
        }
        StringBuilder emotionContent = new StringBuilder();
        emotionContent.append("<SPAN>");
        // Matches one 【, then one to four characters from U+4E00 to U+9FA5, then one 】. Tags that
        // are longer or contain other characters are copied through as ordinary text.
        String emotionRegex = "[【]{1}[\\u4E00-\\u9FA5]{1,4}[】]{1}";
        Pattern pattern = Pattern.compile(emotionRegex);
        Matcher matcher = pattern.matcher(content);
        int index = 0;
        int bIndex = 0;
        // find(index) resets the matcher and searches from index, so each pass looks for the next
        // tag after the one just handled.
        while (index < content.length() && matcher.find(index)) {
            String group = matcher.group();
            // indexOf(group) finds the first occurrence anywhere in the text. When that lies
            // before index, the same tag text appeared earlier, so the search is repeated in the
            // substring from index to get the position of this match.
            if (index > content.indexOf(group) && index + 1 < content.length()) {
                bIndex = index + content.substring(index).indexOf(group);
            } else {
                bIndex = content.indexOf(group);
            }
            // A tag at position 0 has no text before it. Otherwise the plain text between the
            // previous tag and this one is copied.
            if (bIndex == 0) {
            } else if (bIndex > index && content.length() >= bIndex) {
                emotionContent.append(content.substring(index, bIndex));
            }
            String name = group.trim();
            // For example, with index at 0 and "ab" followed by a mapped tag, the output so far is
            // "<SPAN>ab<IMG src=\"emotion\\" followed by the file name and "\" custom=\"false\">".
            if (emotionMap.containsKey(name)) {
                emotionContent.append("<IMG src=\"emotion\\").append(emotionMap.get(name)).append("\" custom=\"false\">");
                if (emotionTags.contains(name)) {
                    // For tags listed in emotionTags, the tag text also follows the image, except
                    // that 【热烈鼓掌】 is written as 【鼓掌】.
                    if ("【热烈鼓掌】".equals(name)) {
                        emotionContent.append("【鼓掌】");
                    } else {
                        emotionContent.append(name);
                    }
                }
            } else {
                emotionContent.append(name);
            }
            // Moves past the tag, so any text after it is copied either by the next pass or by the
            // tail append below.
            index = bIndex + name.length();
        }
        // Copies what follows the last tag. With no tags at all, the whole content lands between
        // the SPAN tags.
        emotionContent.append(content.substring(index));
        emotionContent.append("</SPAN>");
        result = emotionContent.toString();
        LogUtil.d("biaoqing", result);
        return result;
    }

    /**
     * Watch time is uploaded only for non-open-free courses, and only for a logged-in user.
     * watchFlag is reset after every attempt, including when not logged in. It is not reset
     * when the ids are missing.
     */
    private void uploadWatchTime(boolean first) {
        if (!openFreeMode) {
            if (first) {
                // The first upload of a session reports 1 as the maximum. startPlayback then
                // zeroes both counters before play begins.
                maxPlaySeconds = 1;
            }
            if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(lessonId)) {
                LogUtil.d("VodActivity", "upload time error , please check courseid or lesson id !");
                return;
            }
            if (LoginManager.getInstance(this).isLoggedIn()) {
                // Both ids go through Integer.parseInt, so they must be numeric strings.
                CourseManager2.getInstance(this).uploadWatchTime(Integer.parseInt(courseId), Integer.parseInt(lessonId), maxPlaySeconds, currentSeconds, watchFlag,
                        new BaseCallback() {
                    @Override
                    public void onReqFailed(String errMsg) {
                    }

                    @Override
                    public void onReqSuccess() {
                        LogUtil.d("VodActivity", "upload watch time success");
                    }
                });
            }
            watchFlag = 0;
        }
    }

    /**
     * The result arrives through onChatHistory of whichever listener the current vodSite holds.
     */
    public void loadChatHistory() {
        if (TextUtils.isEmpty(vodId) || vodSite == null)
            return;
        vodSite.getChatHistory(vodId, chatPage);
    }

    /**
     * 流量是否可用
     */
    private void loadNetPreference() {
        // Mobile data permission is stored under the user id itself as the key. Without a stored
        // user id it stays false.
        String userId = SpUtils.getString(this, "userid", "");
        if (!TextUtils.isEmpty(userId)) {
            allowMobileData = SpUtils.getBoolean(this, userId, false);
        }
    }

    /**
     * Only the local path reads extras here. The lesson id comes from the download record's class
     * hour id, not from the "lessonid" extra.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.localPlayback = intent.getBooleanExtra("isLocal", false);
        if (localPlayback) {
            localVodInfo = (GenseeInfo) intent.getSerializableExtra("data");
            courseId = intent.getStringExtra("moduleId");
            if (localVodInfo != null) {
                lessonId = localVodInfo.getClassHourID();
            }
        }
    }

    /**
     * Looks up a download for the "lessonid" extra and the stored user id. Only a record with
     * state 4 and a video path switches the activity to local playback. Nothing is checked while
     * the application reports that it is not initialized.
     */
    private boolean loadLocalVideo() {
        if (KsxApplication.getInstance().isInitialized()) {
            Intent intent = getIntent();
            String classHourId = intent.getStringExtra("lessonid");
            String userId = SpUtils.getString(KsxApplication.getAppContext(), "userid", "");
            DbManager dbManager = DbManager.getInstance(KsxApplication.getAppContext());
            GenseeInfo genseeInfo = dbManager.findGensee(classHourId, userId);
            if (genseeInfo != null && genseeInfo.getState() == 4 && genseeInfo.getVideoPath() != null) {
                this.localVodInfo = genseeInfo;
                this.localPlayback = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Both rendering views are created in code with the application context and added at -1 by -1,
     * which is match_parent, so each fills its container.
     */
    private void initViews() {
        menuContainer = (LinearLayout) findViewById(R.id.ll_menu_container);
        //小屏幕容器
        smallContainer = (RelativeLayout) findViewById(R.id.rl_small_container);
        teacherVideoView = new GSVideoView(getApplicationContext());
        teacherVideoView.setBackgroundResource(R.drawable.teacher_img);
        smallContainer.addView(teacherVideoView, -1, -1);
        // Puts the teacher surface above the document surface while it sits in the small overlay.
        teacherVideoView.setZOrderOnTop(true);
        //大屏幕容器
        bigContainer = (MySupperRelativeLayout) findViewById(R.id.rl_big_container);
        docView = new GSDocViewGx(getApplicationContext());
        docView.setBackgroundResource(R.drawable.live_img);
        bigContainer.addView(docView, -1, -1);
        progressBar = (SeekBar) findViewById(R.id.pb_menu_playbar);
        playTimeLabel = (TextView) findViewById(R.id.tv_play_time);
        totalTimeLabel = (TextView) findViewById(R.id.tv_total_time);
        pauseButton = (ImageView) findViewById(R.id.iv_menu_pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A button with no image does nothing.
                if (pauseButton.getDrawable() == null) {
                    return;
                }
                // After a stop the old player is released, so the tap builds a new session through
                // startPlay instead of resuming.
                if (stoppedByUser) {
                    startPlay();
                    stoppedByUser = false;
                    return;
                }
                if (vodPlayer != null && paused) {
                    vodPlayer.resume();
                    paused = false;
                } else {
                    // The try also absorbs the exception thrown when vodPlayer is null.
                    try {
                        vodPlayer.pause();
                        paused = true;
                    } catch (Exception e) {
                    }
                }
            }
        });
        messageContainer = (LinearLayout) findViewById(R.id.ll_msg_container);
        backButton = (ImageView) findViewById(R.id.iv_back);
        changeScreenLabel = (TextView) findViewById(R.id.tv_change_screen);
        fullScreenButton = (ImageView) findViewById(R.id.iv_menu_full);
        bigContainer = (MySupperRelativeLayout) findViewById(R.id.rl_big_container);
        touchLayout = (TouchRelativeLayout) findViewById(R.id.rl_potrait_layout);

        messageList = (RecyclerView) findViewById(R.id.rc_list_msg);
        messageList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new PlaybackChatAdapter();
        messageList.setAdapter(chatAdapter);
        // Keeps the small overlay drawn above the big container.
        smallContainer.bringToFront();
        noCommentView = (LinearLayout) findViewById(R.id.ll_no_comment);
        adjustLayout();
    }

    /**
     * Sizes the big container to ScreenUtil.getScreenHeight and places the menu and the small
     * overlay inside it by top margin. For example, with a height of 600, a menu height of 40 and
     * a small height of 150, the menu top is 560 and the overlay top is 600 - 150 - 40 = 410.
     */
    private void adjustLayout() {
        RelativeLayout.LayoutParams bigContainerLayoutParams = (RelativeLayout.LayoutParams) bigContainer.getLayoutParams();
        bigContainerLayoutParams.height = bigHeight = ScreenUtil.getScreenHeight(this);//白板区域
        bigContainer.requestLayout();
        RelativeLayout.LayoutParams menuContainerLayoutParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        menuContainerLayoutParams.topMargin = menuTopMargin = bigContainerLayoutParams.height - menuContainerLayoutParams.height;
        RelativeLayout.LayoutParams smallContainerLayoutParams = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
        smallContainerLayoutParams.topMargin = smallTopMargin = bigContainerLayoutParams.height - smallContainerLayoutParams.height - menuContainerLayoutParams.height;
        smallContainer.getLayoutParams();
    }

    /**
     * Wires the click handlers, the seek bar and the touch handlers. It must run after initViews,
     * because every view it touches is looked up there.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        changeScreenLabel.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags the seek bar, the controls stay visible.
                playHandler.removeCallbacks(hideControlsTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (vodPlayer != null) {
                    // Progress uses the unit of the player's duration and positions, which the
                    // handler treats as milliseconds by dividing by 1000. It is passed straight to
                    // seekTo.
                    int position = seekBar.getProgress();
                    vodPlayer.seekTo(position);
                    pauseButton.setImageResource(R.drawable.menu_pause);
                    paused = false;
                }
                // Hides the controls 6 seconds after the drag ends.
                playHandler.postDelayed(hideControlsTask, 6000);
            }
        });
        // Both touch hooks only show the controls. Returning true consumes the touch.
        bigContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showControls();
                return true;
            }
        });
        bigContainer.setMyTouchListener(new MySupperRelativeLayout.TouchListener() {
            @Override
            public void onTouch() {
                showControls();
            }
        });
        touchLayout.setTopMaginListner(this);
    }

    /**
     * Starts a session. It uses the remote path when there is no local download, and otherwise
     * plays the file and uses VodSite only for chat history.
     */
    private void startPlay() {
        if (vodSite != null) {
            // Detaches the previous site so its late callbacks cannot drive the new session.
            vodSite.setVodListener(null);
        }
        // loadLocalVideo is evaluated only when localPlayback is false, and it may set
        // localPlayback to true as a side effect.
        if (!localPlayback && !loadLocalVideo()) {
            if (parseRecInfo()) {  //加载点播信息,域名，id，密码
                showLoadingDialog();
                firstLoad = true;
                initParams = new InitParam();
                initParams.setDomain(domain);
                initParams.setNumber(roomNumber);
                nickName = SpUtils.getString(this, "nickname", "");
                if (TextUtils.isEmpty(nickName)) {
                    nickName = getString(R.string.default_nickname);
                }
                initParams.setLoginAccount(nickName);
                initParams.setLoginPwd(vodPassword);
                initParams.setNickName(nickName);
                initParams.setVodPwd(vodPassword);
                //用户id加上固定偏移量
                String storedUserId = SpUtils.getString(this, "userid", "");
                if (!TextUtils.isEmpty(storedUserId)) {
                    // For example, a stored id of "42" becomes 1000000042. A non-numeric stored id
                    // makes Long.parseLong throw.
                    long userId = Long.parseLong(storedUserId) + 1000000000l;
                    initParams.setUserId(userId);
                    LogUtil.d("VodActivity", "userId --- " + userId);
                }
                initParams.setServiceType(ServiceType.TRAINING);
                vodSite = new VodSite(KsxApplication.getAppContext());
                vodSite.setVodListener(new PlaybackListener());
                // getVodObject completes asynchronously through PlaybackListener. initPlayer runs
                // now so that a fresh player exists before onVodDetail reaches playVod.
                vodSite.getVodObject(initParams);
                initPlayer();
            } else {
                // When the intent has no usable link, the error dialog is shown, and its button
                // closes the activity.
                closeLoadingDialog();
                showErrorDialog("");
            }
        } else {
            initPlayer();
            // A local file plays at once. It does not wait for any VodSite callback.
            vodPlayer.setGSVideoView(teacherVideoView);
            vodPlayer.setGSDocViewGx(docView);
            LogUtil.d("VodActivity", "gensee videoPath ---" + localVodInfo.getVideoPath());
            showLoadingDialog();
            vodPlayer.play(localVodInfo.getVideoPath(), playListener, "", false);
            // Chat history for a local file needs the domain, room number and password stored in
            // the download record. If any of them is missing, the error dialog is shown even
            // though the file is already playing.
            if (loadLocalVodInfo()) {
                initParams = new InitParam();
                initParams.setDomain(domain);
                initParams.setNumber(roomNumber);
                nickName = SpUtils.getString(this, "nickname", "");
                if (TextUtils.isEmpty(nickName)) {
                    nickName = getString(R.string.default_nickname);
                }
                initParams.setLoginAccount(nickName);
                initParams.setLoginPwd(vodPassword);
                initParams.setNickName(nickName);
                initParams.setVodPwd(vodPassword);
                initParams.setServiceType(ServiceType.TRAINING);
                vodSite = new VodSite(KsxApplication.getAppContext());
                // ChatHistoryListener only loads chat. It never calls startPlayback, so it cannot
                // restart or toggle the local player.
                vodSite.setVodListener(new ChatHistoryListener());
                vodSite.getVodObject(initParams);
            } else {
                closeLoadingDialog();
                showErrorDialog("");
            }
        }
    }

    /**
     * Succeeds only when domain, password and room number are all non-empty. It forces
     * openFreeMode to false, so local viewing uploads watch time.
     */
    private boolean loadLocalVodInfo() {
        if (localVodInfo != null) {
            if (!TextUtils.isEmpty(localVodInfo.getDomain()) && !TextUtils.isEmpty(localVodInfo.getVodPassword())
                    && !TextUtils.isEmpty(localVodInfo.getRoomNumber())) {
                domain = localVodInfo.getDomain();
                roomNumber = localVodInfo.getRoomNumber();
                vodPassword = localVodInfo.getVodPassword();
                openFreeMode = false;
                return true;
            }
        }
        return false;
    }

    private boolean parseRecInfo() {
        boolean result = false;
        Intent intent = getIntent();
        ContentRecCourseBeans.LiveCourseWare recInfo = (ContentRecCourseBeans.LiveCourseWare) intent.getSerializableExtra("recInfo");
        if (recInfo != null) {
            // These extras are read only when recInfo is present. Otherwise courseId and lessonId
            // keep any values set earlier.
            openFreeMode = getIntent().getBooleanExtra("isFromOpenFree", false);
            courseId = getIntent().getStringExtra("courseid");
            lessonId = getIntent().getStringExtra("lessonid");
            if (recInfo != null) {
                String link = recInfo.url;
                if (!TextUtils.isEmpty(link)) {
                    int startIndex = 0;
                    if (link.startsWith("http://")) {
                        startIndex = 7;
                    } else if (link.startsWith("https://")) {
                        startIndex = 8;
                    }
                    StringBuilder domain = new StringBuilder();
                    while (startIndex < link.length() && link.charAt(startIndex) != '/') {
                        domain.append(link.charAt(startIndex));
                        startIndex++;
                    }
                    this.domain = domain.toString();
                    roomNumber = link.substring(link.lastIndexOf('/') + 1);
                    // The course ware token serves as both the login password and the playback
                    // password.
                    vodPassword = recInfo.token;
                    result = true;
                }
            }
        }
        return result;
    }

    private void initPlayer() {
        // release() alone: stop() would report onPlayStop, which would then stop the new player.
        if (vodPlayer != null) {
            vodPlayer.release();
        }
        // The new player has no views attached. playVod and the local branch of startPlay attach
        // them before play.
        vodPlayer = new VODPlayer();
        LogUtil.d("VodActivity", toString() + "player-initPlayer");
    }

    /**
     * Moves the single child of each container into the other one and then fixes the drawing order
     * of the two surfaces.
     */
    private void swapVideoViews() {
        View bigView = bigContainer.getChildAt(0);
        View smallView = smallContainer.getChildAt(0);
        bigContainer.removeAllViews();
        smallContainer.removeAllViews();
        smallContainer.addView(bigView);
        bigContainer.addView(smallView);
        // If the view now in the big container is a SurfaceView, it gives up on-top drawing and
        // the document layer becomes a media overlay. Otherwise the document layer loses overlay
        // status and the view now in the small container is cast to SurfaceView and drawn on top.
        if (smallView instanceof SurfaceView) {
            ((SurfaceView) smallView).setZOrderOnTop(false);
            setDocZOrder(true);
        } else {
            setDocZOrder(false);
            ((SurfaceView) bigView).setZOrderOnTop(true);
        }
        // Once a session has loaded, the teacher view drops its placeholder image. Until then it
        // keeps it.
        if (docReady) {
            teacherVideoView.setBackground(null);
        } else {
            teacherVideoView.setBackgroundResource(R.drawable.teacher_img);
        }
        smallContainer.bringToFront();
    }

    /**
     * In landscape, the big container fills the parent, the overlay is anchored bottom right just
     * above the menu, and chat is hidden. In portrait, the saved height and top margin are
     * restored, the bottom anchor is removed and chat is shown again.
     */
    private void switchLayout() {
        RelativeLayout.LayoutParams smallContainerLayoutParams = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
        smallContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (!isPortrait()) {
            ViewGroup.LayoutParams bigContainerLayoutParams = bigContainer.getLayoutParams();
            bigContainerLayoutParams.height = -1;
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).bottomMargin = menuContainer.getLayoutParams().height;
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            messageContainer.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams bigContainerLayoutParams = bigContainer.getLayoutParams();
            bigContainerLayoutParams.height = bigHeight;
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).topMargin = smallTopMargin;
            // removeRule exists only from API 17. Older versions clear the rule by adding it with
            // the value 0.
            if (Build.VERSION.SDK_INT > 16) {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            messageContainer.setVisibility(View.VISIBLE);
        }
        smallContainer.bringToFront();
        layoutFlipped = !layoutFlipped;
    }

    /**
     * The first detail callback of a session uploads the first-time report, zeroes the counters
     * and starts the stream. Later detail callbacks toggle the player: playState 0 pauses it and
     * playState 1 resumes it.
     */
    private void startPlayback() {
        if (firstLoad) {
            uploadWatchTime(true);
            maxPlaySeconds = 0;
            currentSeconds = 0;
            playVod();
            closeLoadingDialog();
            firstLoad = false;
        } else {
            if (vodPlayer != null) {
                // playState is 1 after a pause event and 0 after a resume event, so each later
                // call flips whichever state the player last reported.
                if (playState == 0) {
                    try {
                        vodPlayer.pause();
                    } catch (Exception e) {
                    }
                } else if (playState == 1) {
                    vodPlayer.resume();
                }
            }
        }
    }

    /**
     * Handles the player's stop event. It resets the progress bar, the time label and the chat,
     * releases the player, uploads a final report with watchFlag 1, and arms both firstLoad and
     * stoppedByUser so that the next pause tap starts a fresh session.
     */
    private void onPlayStopped() {
        pauseButton.setImageResource(R.drawable.menu_play);
        chatAdapter.clearMessages();
        paused = true;
        progressBar.setProgress(0);
        playTimeLabel.setText("00:00:00");
        firstLoad = true;
        vodPlayer.stop();
        vodPlayer.release();
        watchFlag = 1;
        uploadWatchTime(false);
        stoppedByUser = true;
    }

    private void playVod() {
        // An empty vodId leaves the player idle. The start time is recorded only when play is
        // actually called.
        if (!TextUtils.isEmpty(vodId)) {
            vodPlayer.setGSVideoView(teacherVideoView);
            vodPlayer.setGSDocViewGx(docView);
            vodPlayer.play(vodId, playListener, "", false);
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * In landscape the menu hides itself again after 6 seconds. In portrait it stays visible,
     * because no hide task is posted. The null check covers calls after onDestroy.
     */
    private void showControls() {
        if (playHandler == null) {
            return;
        }
        playHandler.removeCallbacks(hideControlsTask);
        if (!isPortrait()) {
            menuContainer.setVisibility(View.VISIBLE);
            playHandler.postDelayed(hideControlsTask, 6000);
        } else {
            menuContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops the callback objects so the SDK and the handler no longer reference them after
     * destroy.
     */
    private void releaseListeners() {
        loginListener = null;
        playListener = null;
        hideControlsTask = null;
    }

    private boolean isPortrait() {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return !(getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public int getTopMargin() {
        int result = 0;
        RelativeLayout.LayoutParams menuContainerLayoutParams;
        RelativeLayout.LayoutParams smallContainerLayoutParams;
        RelativeLayout.LayoutParams docContainerLayoutParams;
        if (!isPortrait()) {
            docContainerLayoutParams = (RelativeLayout.LayoutParams) bigContainer.getLayoutParams();
            menuContainerLayoutParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
            smallContainerLayoutParams = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
            result = ScreenUtil.getVideoHeight(this) - smallContainerLayoutParams.height - menuContainerLayoutParams.height;
        } else {
            result = 0;
        }
        return result;
    }

    //通过反射设置文档视图的层级
    public void setDocZOrder(boolean mediaOverlay) {
        if (docView == null) {
            return;
        }
        try {
            Field field = docView.getClass().getDeclaredField("glDocView");
            field.setAccessible(true);
            Object obj = field.get(docView);
            if (obj instanceof GSDocViewEx) {
                ((GSDocViewEx) obj).setZOrderMediaOverlay(mediaOverlay);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stops the player, then releases it and sets the field to null, so later null checks skip it.
     */
    public void releasePlayer() {
        if (vodPlayer != null) {
            stopPlayer();
            vodPlayer.release();
            vodPlayer = null;
            LogUtil.d("VodActivity", toString() + "player-onDestroy");
        }
    }

    public void stopPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stop();
        }
    }

    /**
     * Both permission callbacks are keyed to request code 100, the code used in onCreate, and both
     * are empty.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
    }

    //可以添加自己的拒绝后的操作
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates the screen to portrait. Only a back press in portrait
        // tears down playback and leaves.
        if (!isPortrait()) {  //如果不是竖屏，设置成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            try {
                releasePlayer();
                if (vodSite != null) {
                    vodSite.setVodListener(null);
                    vodSite = null;
                }
            } catch (Exception e) {
                // The site is detached even when releasing the player throws, so its callbacks
                // cannot reach a finishing activity.
                if (vodSite != null) {
                    vodSite.setVodListener(null);
                    vodSite = null;
                }
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // The label swaps the video and document containers. The full screen button toggles
            // the requested orientation, and onConfigurationChanged then rearranges the layout.
            case R.id.tv_change_screen:
                swapVideoViews();
                break;
            case R.id.iv_menu_full:
                if (isPortrait()) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //判断横竖屏
        RelativeLayout.LayoutParams menuContainerParmas = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        //onConfigurationChanged的newConfig中Orientation属性 和 getResources().getConfiguration()拿到的Configuration是一样的
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            switchLayout();
            if (Build.VERSION.SDK_INT > 16) {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            // In portrait the menu returns to its top margin from adjustLayout, because the
            // landscape bottom anchor is removed.
            if (Build.VERSION.SDK_INT > 16) {
                menuContainerParmas.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                menuContainerParmas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            menuContainerParmas.topMargin = menuTopMargin;
            showControls();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            switchLayout();
            // In landscape the menu drops its margin and sticks to the bottom of the full-height
            // container.
            menuContainerParmas.topMargin = 0;
            menuContainerParmas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            showControls();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // The SDK is initialised before any VodSite is created in startPlay.
        VodSite.init(getApplicationContext(), null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initEmotionMap();
        // For a logged-in user, a login check is started that repeats every 60 seconds.
        if (LoginManager.getInstance(this).isLoggedIn()) {
            playHandler.sendEmptyMessage(PlaybackHandler.CHECK_LOGIN);
        }
        StatusBarUtils.setStatusBarColor(this, R.color.black);
        StatusBarUtils.setTranslucent(this);
        // The mobile data preference is loaded before any network message can read
        // allowMobileData.
        loadNetPreference();
        initViews();
        // readIntentExtras and bindListeners run after initViews, because they rely on the views
        // and flags being in place.
        readIntentExtras();
        bindListeners();
        // The network receiver feeds networkType through netListener. The switch below sees
        // whatever type it has reported by then, or -1, which falls to the default case.
        KsxApplication.getNetReceiver().addListener(netListener, KsxApplication.getAppContext());
        IntentFilter tokenReceiverIntentFilter = new IntentFilter();
        tokenReceiverIntentFilter.addAction("TOKEN_ERRROR_HANPPEND");
        tokenReceiver.register(this);
        // The request uses code 100. Results return through onRequestPermissionsResult to the
        // annotated methods.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS
                )
                .request();

        // Only streaming depends on the network. Type 0 shows a toast and never starts. Type 1
        // leaves the start to the mobile data dialog, whose accept button calls startPlay.
        if (!localPlayback) { //如果不是本地
            switch (networkType) {
                case 0:
                    playHandler.sendEmptyMessage(PlaybackHandler.NO_NETWORK);
                    return;
                case 1:
                    playHandler.sendEmptyMessage(PlaybackHandler.UNSECURE_NETWORK);
                    return;
                default:
                    break;
            }
        }
        // The session starts 600 ms later through the handler. If the activity is destroyed first,
        // onDestroy removes this runnable.
        playHandler.postDelayed(new Runnable() {
            public void run() {
                startPlay();
            }
        }, 600);
        KsxApplication.getInstance().addLoginListener(loginListener);
    }

    @Override
    protected void onDestroy() {
        // The views leave their containers before being destroyed. The player is detached from
        // them before it is stopped and released.
        bigContainer.removeAllViews();
        smallContainer.removeAllViews();
        docView.destroy();
        docView = null;
        teacherVideoView.surfaceDestroyed(teacherVideoView.getHolder());
        teacherVideoView = null;
        touchLayout.setTopMaginListner(null);
        try {
            tokenReceiver.unregister(this);
            tokenReceiver = null;
        } catch (Exception e) {
        }

        if (vodPlayer != null) {
            vodPlayer.setGSVideoView(null);
            vodPlayer.setGSDocViewGx(null);
            vodPlayer.stop();
            vodPlayer.release();
        }
        KsxApplication.getInstance().removeLoginListener(loginListener);
        KsxApplication.getNetReceiver().removeListener(netListener);
        netListener = null;
        // Removing all callbacks cancels the repeating login check, the hide task and any delayed
        // start still pending.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        // Setting the handler to null makes showControls a no-op for any late touch or callback.
        playHandler = null;
        releaseListeners();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen pauses playback. The exception catch covers a player that is not
        // ready.
        if (vodPlayer != null) {
            try {
                vodPlayer.pause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen forces portrait and leaves playback paused until the user taps
        // the button. The first resume happens before the delayed startPlay, so vodPlayer is still
        // null then and nothing happens.
        if (vodPlayer != null) {
            try {
                if (!isPortrait()) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                vodPlayer.pause();
                pauseButton.setImageResource(R.drawable.menu_play);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 0 after a resume event and 1 after a pause event. startPlayback reads it to decide which way
     * to toggle.
     */
    private int playState = 0;
    private boolean positionPaused = false;
    /**
     * True once a stream's detail has arrived or a local file has initialised. It decides whether
     * swapVideoViews shows the teacher placeholder image.
     */
    boolean docReady = false;

    /**
     * Listener for local playback. It turns the site lookup into a chat history load and leaves
     * the player alone.
     */
    public class ChatHistoryListener implements VodSite.OnVodListener {
        @Override
        public void onChatHistory(String watchId, List<ChatMsg> historyMsgs, int total, boolean hasMore) {
            // The SDK may call back off the main thread, so the adapter and views are updated
            // inside runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<ChatItem> list = new ArrayList<>();
                    if (historyMsgs != null) {
                        for (int i = 0; i < historyMsgs.size(); i++) {
                            ChatMsg msg = historyMsgs.get(i);
                            String richText = formatEmotions(msg.getContent());
                            ChatItem item = new ChatMsgItem(msg, VodActivity.this);
                            item.setRichText(richText);
                            list.add(item);
                        }
                        // Page 1 replaces the list, so a new session does not keep old messages.
                        // Later pages append.
                        if (chatPage != 1) {
                            chatAdapter.addData(list);
                        } else {
                            chatAdapter.setNewData(list);
                        }
                        // A full page means more may follow. For example, 200 items with hasMore
                        // set moves chatPage from 1 to 2 and requests again. A short page stops
                        // the chain.
                        if (list.size() >= 200 && hasMore) {
                            chatPage += 1;
                            loadChatHistory();
                        }
                        // The empty view follows the adapter's total item count, not just this
                        // page.
                        if (chatAdapter != null && chatAdapter.getItemCount() != 0) {
                            noCommentView.setVisibility(View.GONE);
                        } else {
                            noCommentView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        public void onVodObject(String vodId) {
            // The VodObject id only leads to a detail request. The detail callback does the real
            // work.
            vodSite.getVodDetail(vodId);
        }

        @Override
        public void onVodDetail(VodObject vodObject) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // vodId is set on the main thread before loadChatHistory reads it.
                    vodId = vodObject.getVodId();
                    loadChatHistory();
                }
            });
            if (chatAdapter != null) {
                //加上8小时时差
                chatAdapter.playbackTime = vodObject.getStartTime() + 28800000;
            }
        }

        @Override
        public void onVodErr(int code) {
            LogUtil.d("VodActivity", "onVodErr------（" + code);
        }

        @Override
        public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int total, boolean hasMore) {

        }
    }

    /**
     * Finishes the activity when the "TOKEN_ERRROR_HANPPEND" broadcast arrives, releasing the
     * player first.
     */
    private class TokenErrorReceiver extends BroadcastReceiver {

        private IntentFilter filter = new IntentFilter();

        public TokenErrorReceiver() {
            filter.addAction("TOKEN_ERRROR_HANPPEND");
        }

        public void register(Context c) {
            c.registerReceiver(this, filter);
        }

        public void unregister(Context c) {
            c.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("VodActivity", "token error finsh the activity!");
            try {
                releasePlayer();
            } catch (Exception e) {
            }
            finish();
            overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
        }
    }

    /**
     * Listener for streaming. The detail callback starts or toggles playback and then loads the
     * chat.
     */
    public class PlaybackListener implements VodSite.OnVodListener {
        @Override
        public void onChatHistory(String watchId, List<ChatMsg> historyMsgs, int total, boolean hasMore) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<ChatItem> list = new ArrayList<>();
                    if (historyMsgs != null) {
                        for (int i = 0; i < historyMsgs.size(); i++) {
                            ChatMsg msg = historyMsgs.get(i);
                            String richText = formatEmotions(msg.getContent());
                            ChatItem item = new ChatMsgItem(msg, VodActivity.this);
                            item.setRichText(richText);
                            list.add(item);
                        }
                        if (chatPage != 1) {
                            chatAdapter.addData(list);
                        } else {
                            chatAdapter.setNewData(list);
                        }
                        if (list.size() >= 200 && hasMore) {
                            chatPage += 1;
                            loadChatHistory();
                        }
                        if (chatAdapter != null && chatAdapter.getItemCount() != 0) {
                            noCommentView.setVisibility(View.GONE);
                        } else {
                            noCommentView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        public void onVodObject(String vodId) {
            vodSite.getVodDetail(vodId);
        }

        @Override
        public void onVodDetail(VodObject vodObject) {
            //加上8小时时差
            chatAdapter.playbackTime = vodObject.getStartTime() + 28800000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // vodId must be set before startPlayback, because playVod returns early while
                    // vodId is empty.
                    docReady = true;
                    closeLoadingDialog();
                    vodId = vodObject.getVodId();
                    startPlayback();
                    loadChatHistory();
                }
            });
        }

        @Override
        public void onVodErr(final int code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    docReady = false;
                    teacherVideoView.setBackgroundResource(R.drawable.teacher_img);
                    // Code -104 gets its own network message. Every other code shows the generic
                    // text. Either way, the dialog button finishes the activity.
                    if (-104 == code) {
                        showErrorDialog(getString(R.string.vod_net_eorr));
                    } else {
                        showErrorDialog("");
                    }
                }
            });
        }

        @Override
        public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int total, boolean hasMore) {

        }
    }

    /**
     * Handles player events with codes 1 to 11 and the activity's own messages: network states 200
     * to 202 and the login check 2017. It runs on the main thread.
     */
    private class PlaybackHandler extends Handler {
        public static final int MSG_INIT = 1;
        public static final int MSG_ON_STOP = 2;
        public static final int MSG_POSITION = 3;
        public static final int MSG_VIDEO_SIZE = 4;
        public static final int MSG_PAGE_SIZE = 5;
        public static final int MSG_ON_SEEK = 6;
        public static final int MSG_AUDIO_LEVEL = 7;
        public static final int MSG_ON_ERROR = 8;
        public static final int MSG_ON_PAUSE = 9;
        public static final int MSG_ON_RESUME = 10;
        public static final int MSG_ON_CACHING = 11;

        public static final int CHECK_LOGIN = 2017;

        public static final int NO_NETWORK = 200;
        public static final int UNSECURE_NETWORK = 201;
        public static final int RESTART_PLAYER = 202;

        public PlaybackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_LOGIN:
                    checkLogin();
                    // Re-posts itself every 60 seconds until onDestroy removes all callbacks.
                    playHandler.sendEmptyMessageDelayed(CHECK_LOGIN, 60000);
                    break;
                case UNSECURE_NETWORK:
                    // Local files need no network, so this returns without calling
                    // super.handleMessage.
                    if (!localPlayback) {
                        if (!allowMobileData) {
                            if (vodPlayer != null) {
                                vodPlayer.pause();
                                pauseButton.setImageResource(R.drawable.menu_play);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(VodActivity.this);
                            builder.setMessage("您正在2G/3G/4G网络下，观看视频可能会消耗计费流量，确认要继续播放吗?");
                            // Declining pauses a ready player, releases it and closes the
                            // activity.
                            builder.setNegativeButton(R.string.canncel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (!playerNotReady) {
                                        if (vodPlayer != null) {
                                            vodPlayer.pause();
                                            pauseButton.setImageResource(R.drawable.menu_play);
                                        }
                                    }
                                    releasePlayer();
                                    finish();
                                    overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                                }
                            });
                            // Accepting remembers the choice for this activity. It resumes a ready
                            // player, and otherwise starts a new session.
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    allowMobileData = true;
                                    if (!playerNotReady) {
                                        if (vodPlayer != null) {
                                            vodPlayer.resume();
                                        }
                                    } else {
                                        startPlay();
                                    }
                                }
                            });
                            builder.show();
                        } else {
                            // When mobile data is already allowed, playback continues without
                            // asking.
                            if (!playerNotReady) {
                                if (vodPlayer != null) {
                                    vodPlayer.resume();
                                }
                            } else {
                                startPlay();
                            }
                        }
                    } else {
                        return;
                    }
                    break;
                case RESTART_PLAYER:
                    if (!localPlayback) {
                        // Reached for network type 2. The session is restarted only when no player
                        // exists or the player never became ready, so a running stream is left
                        // alone.
                        if (vodPlayer == null || playerNotReady) {
                            startPlay();
                        }
                    } else {
                        return;
                    }
                    break;
                case MSG_INIT:
                    // msg.obj is the duration from onInit, in milliseconds. For example, 3725000
                    // sets the bar maximum to 3725000 and the label to "01:02:05".
                    int duration = (int) msg.obj;
                    progressBar.setMax(duration);
                    totalTimeLabel.setText(formatTime(duration / 1000));
                    pauseButton.setImageResource(R.drawable.menu_pause);
                    paused = false;
                    break;
                case MSG_POSITION:
                    // Falls through into the seek case, so normal position ticks and seek results
                    // update the UI in the same way.
                    if (positionPaused) {
                        return;
                    }
                    //拖动进度条后同样更新进度
                case MSG_ON_SEEK:
                    positionPaused = false;
                    int position = (int) msg.obj;
                    progressBar.setProgress(position);
                    // For example, a position of 65500 ms gives 65 s. maxPlaySeconds rises only if
                    // 65 is higher, while currentSeconds becomes 65 either way.
                    if (maxPlaySeconds < position / 1000) {
                        maxPlaySeconds = position / 1000;
                    }
                    currentSeconds = position / 1000;
                    playTimeLabel.setText(formatTime(position / 1000));
                    break;
                case MSG_ON_ERROR:
                    int code = (int) msg.obj;
                    LogUtil.d("VodActivity", "MSG_ON_ERROR--------------" + code);
                    // Only codes 7, -201 and 12 show the dialog. Other codes are only logged.
                    switch (code) {
                        case 7:
                        case -201:
                        case 12:
                            if (!stoppedByUser) {
                                showErrorDialog("");
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case MSG_ON_PAUSE:
                    // The pause event sets playState to 1, which makes the next startPlayback
                    // toggle resume the player.
                    playState = 1;
                    pauseButton.setImageResource(R.drawable.menu_play);
                    paused = true;
                    break;
                case MSG_ON_RESUME:
                    playState = 0;
                    pauseButton.setImageResource(R.drawable.menu_pause);
                    paused = false;
                    break;
                case MSG_ON_STOP:
                    // The player's stop event tears down the session and sends the final watch
                    // report.
                    onPlayStopped();
                    break;
                case MSG_ON_CACHING:
                    if ((boolean) msg.obj) {

                    }
                    break;
                case NO_NETWORK:
                    // For streaming, losing the network only shows a toast. The player is not
                    // paused here.
                    if (!localPlayback) {
                        ToastUtils2.showShortToast(getString(R.string.live_no_net));
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    long playStartTime = 0l;
    /**
     * Hides the menu. It is posted with a 6 second delay by showControls in landscape and by the
     * seek bar, and removed before each new post.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            menuContainer.setVisibility(View.GONE);
        }
    };
    private NetBroadcastReceiver.NetStateListener netListener = new NetBroadcastReceiver.NetStateListener() {
        @Override
        public void onNetChanged(int currentNetType) {
            networkType = currentNetType;
            checkNetChange();
            playHandler.sendEmptyMessage(PlaybackHandler.NO_NETWORK + currentNetType);
        }

        @Override
        public void onNetInit(int currentNetType) {
            networkType = currentNetType;
            checkNetChange();
        }
    };

    /**
     * Maps tag text from string resources to image file names. Two different resources map to the
     * same applaud image. If two resources hold the same text, the later put replaces the earlier
     * one.
     */
    private void initEmotionMap() {
        emotionMap.put(getString(R.string.brow_nh_cn_text), "emotion.smile.gif");
        emotionMap.put(getString(R.string.brow_zj_cn_text), "emotion.goodbye.gif");
        emotionMap.put(getString(R.string.brow_gx_cn_text), "emotion.laugh.gif");
        emotionMap.put(getString(R.string.brow_sx_cn_text), "emotion.cry.gif");
        emotionMap.put(getString(R.string.brow_fn_cn_text), "emotion.angerly.gif");
        emotionMap.put(getString(R.string.brow_wl_cn_text), "emotion.nod.gif");
        emotionMap.put(getString(R.string.brow_lh_cn_text), "emotion.lh.gif");
        emotionMap.put(getString(R.string.brow_yw_cn_text), "emotion.question.gif");
        emotionMap.put(getString(R.string.brow_bs_cn_text), "emotion.bs.gif");
        emotionMap.put(getString(R.string.brow_xh_cn_text), "rose.up.png");
        emotionMap.put(getString(R.string.brow_dx_cn_text), "rose.down.png");
        emotionMap.put(getString(R.string.brow_lw_cn_text), "chat.gift.png");
        emotionMap.put(getString(R.string.brow_tkl_cn_text), "feedback.quickly.png");
        emotionMap.put(getString(R.string.brow_tml_cn_text), "feedback.slowly.png");
        emotionMap.put(getString(R.string.brow_zt_cn_text), "feedback.agreed.png");
        emotionMap.put(getString(R.string.brow_fd_cn_text), "feedback.against.gif");
        emotionMap.put(getString(R.string.brow_gz_cn_text), "feedback.applaud.png");
        emotionMap.put(getString(R.string.brow_gz_cn_text2), "feedback.applaud.png");
        emotionMap.put(getString(R.string.brow_zdsk_cn_text), "feedback.think.png");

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
        emotionMap.put(getString(R.string.emotion_yun_cn_text), "emotion.yun.gif");
    }

    /**
     * Receives SDK player callbacks and forwards most of them to playHandler as messages, with the
     * value in obj, so the UI work runs on the main thread.
     */
    private VODPlayer.OnVodPlayListener playListener = new VODPlayer.OnVodPlayListener() {
        @Override
        public void onAudioLevel(int i) {
            playHandler.obtainMessage(PlaybackHandler.MSG_AUDIO_LEVEL, i).sendToTarget();
        }

        @Override
        public void onCaching(boolean b) {
            playHandler.obtainMessage(PlaybackHandler.MSG_ON_CACHING, b).sendToTarget();
        }

        @Override
        public void onChat(List<ChatMsg> list) {
        }

        @Override
        public void onChatCensor(String s, String s1) {
        }

        @Override
        public void onDocInfo(List<DocInfo> list) {
        }

        @Override
        public void onError(int i) {
            // A local file shows the loading dialog without a detail callback to close it, so the
            // dialog is closed here.
            if (localPlayback) {
                closeLoadingDialog();
            }
            // This is set before the message is posted, so the network handlers restart instead of
            // resuming a failed player.
            playerNotReady = true;
            playHandler.obtainMessage(PlaybackHandler.MSG_ON_ERROR, i).sendToTarget();
        }

        @Override
        public void onInit(int i, boolean b, int i1, List<DocInfo> list) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    showControls();
                }
            });
            // A local file has no detail callback, so initialisation marks the session as loaded.
            if (localPlayback) {
                docReady = true;
            }
            // i1 is the duration that MSG_INIT uses as the progress bar maximum. The ready flag is
            // cleared only after this is posted.
            playHandler.obtainMessage(PlaybackHandler.MSG_INIT, i1).sendToTarget();
            playerNotReady = false;
        }

        @Override
        public void onPageSize(int i, int i1, int i2) {
            playHandler.obtainMessage(PlaybackHandler.MSG_PAGE_SIZE, i).sendToTarget();
        }

        @Override
        public void onPlayPause() {
            // The 0 passed with pause, resume and stop is never read. Only msg.what matters for
            // these events.
            playHandler.obtainMessage(PlaybackHandler.MSG_ON_PAUSE, 0).sendToTarget();
        }

        @Override
        public void onPlayResume() {
            playHandler.obtainMessage(PlaybackHandler.MSG_ON_RESUME, 0).sendToTarget();
        }

        @Override
        public void onPlayStop() {
            playHandler.obtainMessage(PlaybackHandler.MSG_ON_STOP, 0).sendToTarget();
        }

        @Override
        public void onPosition(int i) {
            playHandler.obtainMessage(PlaybackHandler.MSG_POSITION, i).sendToTarget();
        }

        @Override
        public void onSeek(int i) {
            playHandler.obtainMessage(PlaybackHandler.MSG_ON_SEEK, i).sendToTarget();
        }

        @Override
        public void onVideoSize(int i, int i1, int i2) {
            playHandler.obtainMessage(PlaybackHandler.MSG_VIDEO_SIZE, 0).sendToTarget();
        }

        @Override
        public void onVideoStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The placeholder image is dropped once video frames start, so the video is
                    // not hidden behind it.
                    teacherVideoView.setBackgroundColor(0);
                }
            });
        }
    };
}
