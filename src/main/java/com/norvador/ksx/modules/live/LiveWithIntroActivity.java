/*
 * Runs a live-class screen built on the Gensee RtSdk: a document view and a video view sit in two
 * stacked containers above a tab pager that holds an introduction fragment and a comment fragment.
 * onCreate builds the views, registers a network listener and a token-error receiver, and starts
 * initSdk when the network state allows. initSdk parses the join URL carried in the intent's
 * LiveInfo, builds an InitParam and hands it to RtComp. RtComp answers through onInited or onErr,
 * and onInited initializes RtSdk with a RoomListener that attaches the views and callbacks and
 * then joins the room. A main-thread Handler runs comment refreshes, input-pane closing, network
 * reactions and a repeating login check. The flags sdkReady, inited, initializing, paused and
 * resumeVideo are shared between the SDK callbacks and the lifecycle methods, and they decide how
 * the screen exits, when the loading dialog appears and whether audio and video reopen on resume.
 */
package com.norvador.ksx.modules.live;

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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.gensee.callback.IAudioCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.rtlib.ChatResource;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.MySupperRelativeLayout;
import com.norvador.ksx.modules.homePage.adapter.FragmentListAdapter;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetBroadcastReceiver;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * The SensorEventListener methods have empty bodies. The RtComp.Callback methods onInited and
 * onErr drive SDK start-up, and onClick serves the back, full-screen and swap buttons.
 */
public class LiveWithIntroActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, RtComp.Callback {


    private FragmentListAdapter tabAdapter;
    GeseeIntroduceFragment introFragment;
    GeseeLiveCommentFragment commentFragment;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private LinearLayout tabContainer;
    RelativeLayout upContainer;
    private ImageView backButton;
    private TextView changeScreenText;
    private ImageView fullScreenButton;
    private GSVideoView videoView;
    /**
     * bigContainer starts with the document view and smallContainer with the video view.
     * switchVideoDoc swaps their single children. initTabs gives both containers the comment
     * fragment's touch listener, and onDestroy clears it.
     */
    private MySupperRelativeLayout bigContainer, smallContainer;
    private RelativeLayout portraitLayout;
    private RelativeLayout containerLayout;
    private RtComp rtComp;

    private RtSdk rtSdk;
    private VideoCallback videoCallback;
    private IAudioCallBack audioCallback;
    private DocListener docCallback;
    private GSDocViewGx docView;

    private ChatHandlerCallback chatCallback;

    /**
     * updateOrientationLayout flips this on every call. Layout decisions read isPortrait() instead
     * of this field.
     */
    private boolean portraitMode = true;

    boolean exitRequested = false;

    private boolean paused = false;

    /**
     * The value -2017 means no room user id is known yet. onRoomJoin replaces it, and both message
     * 0 and onResume check for it before they use the id.
     */
    private long userId = -2017;

    /**
     * The four fields below are filled by parseLiveInfo from the join URL and client token, and
     * buildInitParam reads them.
     */
    private String domain;
    private String liveNumber;
    private String clientToken;
    private String serviceType;

    boolean joined = false;
    boolean resumeVideo = false;

    /**
     * layoutVideo computes these once, and updateOrientationLayout reuses them to restore the
     * portrait layout after landscape.
     */
    private int screenHeight;
    private int smallTopMargin;
    private int fullScreenButtonMargin;

    /**
     * Message 10 sets this and message 12 clears it after restarting the SDK. A network that comes
     * back therefore reinitializes only if a loss was reported first.
     */
    public boolean netError = false;

    private int watchType;
    private String courseId;
    private String lessonId;

    /**
     * loadUserFlags loads this for each user from SpUtils, and accepting the message 11 dialog
     * sets it to true. Once it is true, message 11 restarts the SDK without asking.
     */
    boolean dcNetwork = false;

    private LiveChatAdapter commentAdapter;

    /**
     * The field initializer creates this handler on the thread that builds the activity. It is the
     * single place where network states, room events and the periodic login check turn into UI
     * work, and onInited passes it to ChatHandlerCallback as well.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Comments are reloaded only after onRoomJoin has stored a real user id, so a
                    // message 0 that arrives before joining only updates the empty-state marker.
                    if (commentAdapter != null && userId != -2017 && commentFragment != null) {
                        commentAdapter.loadMessages(userId, commentFragment.getMsgList());
                    }

                    if (null != commentFragment) {
                        // The "no comments" marker is shown when no adapter exists yet or the
                        // adapter holds zero items, and it is hidden otherwise.
                        if (commentAdapter == null || commentAdapter.getItemCount() == 0) {
                            commentFragment.setNoCommentVisible(true);
                        } else {
                            commentFragment.setNoCommentVisible(false);
                        }
                    }


                    break;

                case 1:
                    // Both the input layout and the fragment's own pane are closed, matching the
                    // order used in onBackPressed.
                    if (null != commentFragment && null != commentFragment.getInputLayout()) {
                        commentFragment.getInputLayout().closeInputPane();
                        commentFragment.hideInputPane();
                    }

                    break;

                case 10:
                    // Recording the loss here lets a later message 12 know that a restart is
                    // needed.
                    netError = true;
                    ToastUtils2.showShortToast(getString(R.string.live_no_net));
                    break;

                case 11:
                    // On the first report of this state, a dialog lets the user accept it. OK
                    // stores dcNetwork and starts the SDK, and Cancel leaves the screen. After an
                    // acceptance, later reports restart the SDK directly.
                    if (!dcNetwork) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LiveWithIntroActivity.this);
                        builder.setMessage(getString(R.string.live_shujulianjie));
                        builder.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dcNetwork = true;
                                initSdk();
                            }
                        });
                        builder.setNegativeButton(R.string.canncel, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                            }
                        });
                        builder.show();
                    } else {
                        initSdk();
                        // Any exception from closing the loading dialog is swallowed, so the
                        // restart above still counts as done.
                        try {
                            closeLoadingDialog();
                        }catch (Exception e){

                        }

                    }
                    break;

                case 12:
                    // The SDK restarts only when a loss was seen, so repeated reports of this
                    // state without a loss in between do nothing.
                    if (netError) {
                        initSdk();
                        netError = false;
                    }

                    break;

                case 2017:
                    // onCreate starts this loop only for logged-in users. The message resends
                    // itself every 60000 ms until onDestroy removes all pending messages.
                    checkLogin();

                    handler.sendEmptyMessageDelayed(2017, 60000);

                    break;

            }
        }

    };

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    //region 课程信息在观看时上传
    private int watchFlag = 0;
    private boolean fromOpenFree = false;

    /**
     * Sends one watch record for the current course and lesson. onInited calls it with true when
     * the session starts, and onRoomLeave reason 3 calls it with watchFlag 1 as the finished
     * marker.
     */
    private void uploadWatchTime(boolean isStart) {
        //如果是免费体验课程 不上传记录
        if(fromOpenFree){
            return;
        }
        // watchType is only ever set to 1 here. A call with false keeps whatever value the field
        // already holds, which is 0 until a start call has run.
        if (isStart) {
            watchType = 1;
        }
        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(lessonId)) {

            // Both ids come from intent extras as strings. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException, and nothing here catches it.
            int courseIdInt = Integer.parseInt(courseId);
            int lessionId = Integer.parseInt(lessonId);
            int finished = watchFlag;
            LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "---------" + courseIdInt + "----------" + lessionId + "-----" + watchType + "-------------" + finished);
            // The record is sent only for logged-in users, and a failed request is ignored.
            if (LoginManager.getInstance(getApplication()).isLoggedIn()) {
                CourseManager2.getInstance(getApplication()).uploadWatchTime(courseIdInt, lessionId, watchType, 0, finished, new BaseCallback() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                    }

                    @Override
                    public void onReqSuccess() {
                        LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "upload watch time success");
                    }
                });
            }
            // watchFlag returns to 0 after every attempt, even when the user is not logged in
            // and nothing is sent.
            watchFlag = 0;
        } else {
            LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "upload time error , please check courseid or lesson id !");
        }
    }
    //endregion

    //region 网络改变监听
    private int netState = -1;

    /**
     * The toast appears only when the user has accepted the state that message 11 asks about and
     * the current state is 1.
     */
    private void showDcNetChanged() {
        if (dcNetwork && netState == 1) {
            ToastUtils2.showShortToast(getString(R.string.net_changed_to_dc));
        }
    }

    /**
     * Stores each reported state and maps it to a handler message: 0 to 10, 1 to 11, 2 to 12. Any
     * other value is only stored.
     */
    private NetBroadcastReceiver.NetStateListener netListener = new NetBroadcastReceiver.NetStateListener() {
        @Override
        public void onNetChanged(int netState) {
            LiveWithIntroActivity.this.netState = netState;
            showDcNetChanged();
            switch (netState) {
                case 0:
                    handler.sendEmptyMessage(10);
                    break;
                case 1:
                    handler.sendEmptyMessage(11);
                    break;

                case 2:
                    handler.sendEmptyMessage(12);
                    break;
            }


        }

        @Override
        public void onNetInit(int netState) {
            LiveWithIntroActivity.this.netState = netState;
            showDcNetChanged();
        }
    };

    /**
     * The flag is stored under the user id as its key. With no stored user id, dcNetwork keeps its
     * default of false.
     */
    private void loadUserFlags() {
        String userid = SpUtils.getString(this, "userid", "");
        if (!TextUtils.isEmpty(userid)) {
            dcNetwork = SpUtils.getBoolean(this, userid, false);
        }
    }
    //endregion

    //region 直播界面ui布局
    private void layoutVideo() {
        // The document container takes the full screen height. The small video container and the
        // full-screen button are then pushed down to its bottom edge through top margins.
        RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams) bigContainer.getLayoutParams();
        screenHeight = ScreenUtil.getScreenHeight(getApplicationContext());
        bParam.height = screenHeight;
        bigContainer.requestLayout();

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
        // The small container's bottom lines up with the big one. For example, a screen height of
        // 1920 and a small height of 360 give a top margin of 1560.
        smallTopMargin = bParam.height - param.height;
        param.topMargin = smallTopMargin;
        smallContainer.getLayoutParams();


        RelativeLayout.LayoutParams fullParam = (RelativeLayout.LayoutParams) fullScreenButton.getLayoutParams();
        // The button sits 10 px above the bottom edge. With a screen height of 1920 and a button
        // height of 80, the margin is 1920 - 80 - 10 = 1830.
        fullScreenButtonMargin = bParam.height - fullParam.height - 10;
        fullParam.topMargin = fullScreenButtonMargin;

    }
    //endregion

    private boolean sdkReady = true;
    boolean smallScreenActive = false;

    /**
     * Finds the layout views, creates the SDK video and document views in code, and places them in
     * the two containers. layoutVideo and initTabs must run after the lookups because both use the
     * containers.
     */
    private void initViews() {

        tabLayout = (XTabLayout) findViewById(R.id.xTablayout);
        viewPager = (ViewPager) findViewById(R.id.vod_tab_viewpager);


        tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);

        containerLayout = (RelativeLayout) findViewById(R.id.container);

        upContainer = (RelativeLayout) findViewById(R.id.rl_up_container);
        portraitLayout = (RelativeLayout) findViewById(R.id.rl_potrait_layout);
        bigContainer = (MySupperRelativeLayout) findViewById(R.id.rl_big_container);
        smallContainer = (MySupperRelativeLayout) findViewById(R.id.rl_small_container);

        backButton = (ImageView) findViewById(R.id.iv_back);
        changeScreenText = (TextView) findViewById(R.id.tv_change_screen);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);

        videoView = new GSVideoView(getApplicationContext());
        // The video surface is set as a media overlay instead of on top of the whole window, so
        // views drawn by the window, such as the overlay buttons, stay visible above it.
        videoView.setZOrderOnTop(false);
        videoView.setZOrderMediaOverlay(true);
        smallContainer.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        docView = new GSDocViewGx(getApplicationContext());
        docView.setBackgroundResource(R.drawable.live_img);
        bigContainer.addView(docView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Treats the keyboard as open when the visible frame ends more than 200 px above the root
        // view's bottom. For example, a root height of 1920 and a visible bottom of 1100 give a
        // difference of 820, so keyboardShown becomes true.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                containerLayout.getWindowVisibleDisplayFrame(r);
                int heightDiff = containerLayout.getRootView().getHeight() - r.bottom;
                if (heightDiff > 200) {
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
            }
        });

        layoutVideo();
        initTabs();

        commentAdapter = new LiveChatAdapter();


    }

    private void initTabs() {

        // A new adapter is built on each call. The two fragments are titled with the introduction
        // and discussion labels, and the pager opens on index 1, the comment fragment.
        tabAdapter = new FragmentListAdapter(getSupportFragmentManager());

        for (int i = 0; i < tabAdapter.getCount(); i++) {

            tabAdapter.removeFragment(i);

        }

        introFragment = new GeseeIntroduceFragment().setCourseId(getIntent().getStringExtra("courseid"));
        commentFragment = new GeseeLiveCommentFragment();
        tabAdapter.addFragment(introFragment, "介绍");
        tabAdapter.addFragment(commentFragment, "讨论");
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(1, true);
        tabLayout.addTab(tabLayout.newTab().setText("最近可用"));
        tabLayout.addTab(tabLayout.newTab().setText("已过期"));
        tabLayout.setupWithViewPager(viewPager);

        // Touches on either video area go to the comment fragment's listener, which lets that
        // fragment react to taps outside its input pane.
        if (null != bigContainer) {
            bigContainer.setMyTouchListener(commentFragment.getTouchListener());
        }

        if (null != smallContainer) {
            smallContainer.setMyTouchListener(commentFragment.getTouchListener());
        }

    }

    /**
     * Builds a fresh RtSdk and RtComp pair and schedules the Gensee start. Messages 11 and 12,
     * onCreate, a failed video join and a failed displayVideo on resume can all call it again.
     */
    private void initSdk() {
        ChatResource.initChatResource(getApplicationContext());
        // The previous session is released and the old RtComp loses its callback first, so results
        // from an earlier attempt cannot reach this activity after a restart.
        if (rtSdk != null) {
            rtSdk.release(null);
        }
        if (rtComp != null) {
            rtComp.setCallback(null);
        }
        rtSdk = new RtSdk();
        rtComp = new RtComp(getApplicationContext(), this);
        // parseLiveInfo shows the error dialog on failure itself, so nothing else is started here
        // when it returns false.
        if (parseLiveInfo()) {

            final InitParam initParam = buildInitParam();

            // The loading dialog appears 400 ms later, and only while the first start-up is still
            // pending. onErr, onInit and onRoomJoin clear initializing.
            if (initializing) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                }, 400);
            }

            // buildInitParam returns null when the domain, number or nickname is empty, or when
            // the number is null or empty. That case ends in the error dialog, which finishes the
            // screen.
            if (initParam == null) {
                showLiveErrorDialog();
            } else {

                // The Gensee start is delayed by 1000 ms. rtComp is read again when the runnable
                // runs, so a later restart's instance is the one that gets initialized.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != rtComp) {
                            rtComp.initWithGensee(initParam);
                        }

                    }

                }, 1000);
            }
        }
    }

    private void showLiveErrorDialog() {
        // mActivity comes from BaseActivity. The dialog is skipped while the activity is
        // finishing, and its only button closes the screen with the slide-down animation.
        if (null != mActivity && !mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LiveWithIntroActivity.this);
            builder.setMessage(getString(R.string.live_error_msg));
            builder.setPositiveButton(getString(R.string.live_positve_btn), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                }
            });
            builder.show();

        }
    }

    /**
     * Takes the LiveInfo from the intent and splits its student join URL into the domain, the
     * service type from the first path segment and the live number from the last path segment. It
     * returns true only when the URL is non-empty, and it shows the error dialog in each failing
     * branch.
     */
    private boolean parseLiveInfo() {

        boolean ret = false;
        LiveInfo info = (LiveInfo) this.getIntent().getSerializableExtra("liveInfo");

        if (info == null) {
            showLiveErrorDialog();
        } else {

            courseId = this.getIntent().getStringExtra("courseid");
            lessonId = this.getIntent().getStringExtra("lessonid");
            fromOpenFree = this.getIntent().getBooleanExtra("isFromOpenFree",false);

            LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "--------" + courseId + "----------" + lessonId);

            if (info.roomResponseVo != null) {
                String liveUrl = info.roomResponseVo.studentJoinUrl;
                if (!TextUtils.isEmpty(liveUrl)) {

                    StringBuilder sb = new StringBuilder();
                    StringBuilder domainBuilder = new StringBuilder();
                    int i = 0;
                    // Only the http and https prefixes are skipped. With any other start, the host
                    // scan begins at index 0.
                    if (liveUrl.startsWith("http://")) {
                        i = 7;
                    } else if (liveUrl.startsWith("https://")) {
                        i = 8;
                    }
                    // host part: everything after the scheme up to the first '/'
                    for (int count = liveUrl.length(); i < count && liveUrl.charAt(i) != '/'; i++) {
                        domainBuilder.append(liveUrl.charAt(i));
                    }
                    // When no slash follows the host, i is reset to 0, so the service-type loop
                    // below scans from index 1 of the whole string.
                    if (i >= liveUrl.length()) {
                        i = 0;
                    }

                    // With the https prefix, host h and path webcast/x/99, the host loop stops at
                    // index 9 on the slash after h. The service type is read from index 10 as
                    // webcast, and the live number is 99.
                    domain = domainBuilder.toString();
                    // When the string has no slash, lastIndexOf returns -1 and the whole string
                    // becomes the live number.
                    liveNumber = liveUrl.substring(liveUrl.lastIndexOf('/') + 1);
                    clientToken = info.roomResponseVo.studentClientToken;
                    // first path segment after the host gives the service type
                    for (int j = i + 1; j < liveUrl.length() && liveUrl.charAt(j) != '/'; j++) {
                        sb.append(liveUrl.charAt(j));
                    }
                    serviceType = sb.toString();
                    LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "servceType---" + serviceType);
                    ret = true;
                } else {
                    showLiveErrorDialog();
                }
            } else {
                showLiveErrorDialog();
            }

        }

        return ret;
    }

    private void bindListeners() {

        // All three overlay controls share this activity's onClick.
        backButton.setOnClickListener(this);
        changeScreenText.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // During a swipe, any offset below 0.95 resets the comment input pane, so it does
                // not stay open while the page moves away.
                if (positionOffset < 0.95) {
                    if (null != commentFragment) {
                        commentFragment.resetInputPane();
                    }

                }

            }

            @Override
            public void onPageSelected(int position) {


                // Each tab selection is reported to both analytics trackers: index 0 for the
                // introduction and index 1 for the discussion.
                if (position == 0) {
                    MobclickAgent.onEvent(LiveWithIntroActivity.this, "gkkjs");//直播介绍tab
                    EventTracker.track("gkkjs");
                } else if (position == 1) {
                    MobclickAgent.onEvent(LiveWithIntroActivity.this, "gkktl");//直播讨论tab
                    EventTracker.track("gkktl");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }


    //region 视频android回调

    private void leaveRoom() {
        // Cached comments are dropped before leaving, so a rejoin starts from an empty list.
        if (commentAdapter != null) {
            commentAdapter.clearMessages();
        }

        // Only a failed leave is handled here, by releasing the SDK and finishing. After a
        // successful leave, the room listener's onRoomLeave path releases the SDK and finishes.
        rtSdk.leave(true, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean arg0, int arg1, String arg2) {
                if (! arg0) {
                    LogUtil.d("livedbg", "release when leave failed");
                    releaseAndFinish();
                    finish();
                    overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                }
            }
        });

    }

    /**
     * Finishing waits for the SDK's release callback, so the screen closes only after release has
     * reported back.
     */
    private void releaseAndFinish() {
        if (commentAdapter != null) {
            commentAdapter.clearMessages();
        }
        releaseRtSdk(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean retBoolean, int id, String desc) {
                LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "--------------realse");
                finish();
                overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
            }
        });
    }

    private void releaseRtSdk(OnTaskRet onTaskRet) {
        // With no RtSdk, the callback never runs, so releaseAndFinish does not finish the activity
        // by itself in that case.
        if (rtSdk != null) {
            rtSdk.release(onTaskRet);
        }

    }
    //endregion

    private void switchVideoDoc() {

        // Each container holds exactly one child, so swapping index 0 of both exchanges the
        // document view and the video view between the large and small areas.
        View bigChild = bigContainer.getChildAt(0);
        View smallChild = smallContainer.getChildAt(0);
        bigContainer.removeAllViews();
        smallContainer.removeAllViews();

        smallContainer.addView(bigChild);
        bigContainer.addView(smallChild);

        // The view moved into the large area is a SurfaceView when it is the video. It is kept off
        // the top of the window so the overlay controls stay visible.
        if (smallChild instanceof SurfaceView) {
            ((SurfaceView) smallChild).setZOrderOnTop(false);
        }

        smallContainer.bringToFront();
        // Before the SDK has reported onInit, the video view shows a placeholder image. After
        // that, its background is removed.
        if (inited) {
            videoView.setBackground(null);
        } else {
            videoView.setBackgroundResource(R.drawable.teacher_img);
        }

    }

    private boolean isPortrait() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        int configOrientation = getApplicationContext().getResources().getConfiguration().orientation;
        return configOrientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Lays out the two video areas for the current configuration. In landscape the large area
     * fills the parent and the small one sits bottom-right. In portrait the heights and margin
     * from layoutVideo come back.
     */
    private void updateOrientationLayout() {

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
        // The right-alignment rule is added in both orientations, so the small area always stays
        // on the right edge.
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (!isPortrait()) {

            // The keyboard is closed before going landscape, because the large area is about to
            // cover the comment fragment.
            commentFragment.getInputLayout().closeKeyboard(true);
            bigContainer.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            bigContainer.setBackgroundColor(Color.BLACK);
            bigContainer.requestLayout();
            RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) smallContainer.getLayoutParams();
            param2.topMargin = 0;
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            changeScreenText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
        } else {
            bigContainer.getLayoutParams().height = screenHeight;
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).topMargin = smallTopMargin;
            // RelativeLayout.removeRule exists from API 17 on. Older versions clear the rule by
            // adding it with the value 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }


            changeScreenText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            smallScreenActive = false;

        }
        smallContainer.bringToFront();

        portraitMode = !portraitMode;

        // This icon is set after onConfigurationChanged sets its own, so this one is the one that
        // stays on screen.
        fullScreenButton.setImageResource(isPortrait() ? R.drawable.full_img : R.drawable.small_screen);

    }


    /**
     * Builds the Gensee join parameters from the fields filled by parseLiveInfo and the stored
     * nickname and user id. It returns null when a required value is missing.
     */
    public InitParam buildInitParam() {
        InitParam initParam = null;
        String domain = this.domain;
        String number = liveNumber;
        String nickName = SpUtils.getString(this, "nickname", "");
        // With no stored nickname, the default string resource is used, so the nickname check
        // below fails only if that resource is empty.
        if (TextUtils.isEmpty(nickName)) {
            nickName = getString(R.string.default_nickname);
        }
        String joinPwd = clientToken;

        // Only exact empty strings are rejected here. A null number passes this check and is
        // caught by the isEmpty test below, which returns null.
        if ("".equals(domain) || "".equals(number)
                || "".equals(nickName)) {
            LogUtil.d("InitParams", "域名、编号、昵称不能为空");
        } else {
            // 必填参数
            initParam = new InitParam();
            initParam.setDomain(domain);

            if (TextUtils.isEmpty(number)) {
                return null;
            }
            // An 8-character value is passed as the room number, and any other length as a live
            // id. For example, 12345678 goes to setNumber, while abc123 goes to setLiveId.
            if (number.length() == 8) {
                initParam.setNumber(number);
            } else {
                initParam.setLiveId(number);
            }

            // The stored user id is offset by 1000000000, so "12345" becomes 1000012345. An empty
            // stored id leaves the user id unset, and a non-numeric one makes Long.parseLong throw
            // NumberFormatException.
            String storedUserId = SpUtils.getString(this, "userid", "");
            if (!TextUtils.isEmpty(storedUserId)) {
                long longUserId = Long.parseLong(storedUserId)+1000000000;
                initParam.setUserId(longUserId);
                LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "userId --- " + longUserId);
            }
            initParam.setLoginAccount("");
            initParam.setLoginPwd("");

            initParam.setNickName(nickName);
            initParam.setJoinPwd(joinPwd);
            LogUtil.d("LiveWithIntroActivity", "joinPwd set：" + !TextUtils.isEmpty(joinPwd));
            initParam.setK("");
            // Only the exact segment training selects the training service. Any other segment,
            // including an empty one, selects webcast.
            if ("training".equals(serviceType)) {
                initParam.setServiceType(ServiceType.TRAINING);
            } else {
                initParam.setServiceType(ServiceType.WEBCAST);
            }
        }
        return initParam;
    }

    public Handler getHandler() {
        return handler;
    }

    public LiveChatAdapter getCommentAdapter() {
        return commentAdapter;
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {


    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Back presses within 800 ms of the previous one are ignored. For example, presses at t=1000
     * and t=1500 give a gap of 500, so the second is dropped. The first press always passes
     * because lastBackPressTime starts at 0.
     */
    @Override
    public void onBackPressed() {
        long currClickTime = System.currentTimeMillis();
        if (0 < (currClickTime - lastBackPressTime) && (currClickTime - lastBackPressTime) < 800) {
            return;
        }

        lastBackPressTime = System.currentTimeMillis();

        // Back first undoes the innermost state. Landscape returns to portrait, an open keyboard
        // closes the input pane, and an open input pane closes. Only when none of these applies
        // does the screen exit.
        if (commentFragment != null) {
            if (!isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                commentFragment.getInputLayout().closeInputPane();
                commentFragment.hideInputPane();
                return;
            } else {
                if (commentFragment.getInputLayout().isKeyBoardOpen()) {
                    commentFragment.getInputLayout().closeInputPane();
                    commentFragment.hideInputPane();
                    return;

                } else {
                    if (commentFragment.getInputLayout().isInputPaneOpen()) {
                        commentFragment.getInputLayout().closeInputPane();
                        return;
                    }
                }
            }
        }

        // sdkReady is true until onInit or a join callback sets it false, and any onErr sets it
        // back to true. With no live session the screen just finishes. Otherwise it leaves the
        // room, and the room callbacks finish it.
        if (sdkReady) {
            finish();
            overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
        } else {

            exitRequested = true;

            leaveRoom();
        }

    }

    public boolean keyboardShown = false;
    private long lastBackPressTime = 0;
    private long lastClickTime = 0;

    /**
     * Handles the three overlay controls. Back uses its own 800 ms guard, separate from
     * onBackPressed. Full screen toggles the requested orientation, and the swap control exchanges
     * the video and document areas.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                long currClickTime = System.currentTimeMillis();
                if (0 < (currClickTime - lastClickTime) && (currClickTime - lastClickTime) < 800) {
                    break;
                }

                lastClickTime = System.currentTimeMillis();
                // Every branch leaves the room, releases the SDK and finishes. They differ only in
                // whether a failure from leaveRoom is caught.
                if (sdkReady) {
                    try {
                        leaveRoom();
                    } catch (Exception e) {
                    }
                    releaseAndFinish();
                    finish();
                    overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                } else {
                    exitRequested = true;
                    if (netState == 0 || netState == 1) {
                        try {
                            leaveRoom();
                        } catch (Exception e) {
                        }
                        releaseAndFinish();
                        finish();
                        overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);

                    } else {
                        leaveRoom();
                        releaseAndFinish();
                        finish();
                        overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                    }
                }
                break;
            case R.id.iv_full_screen:
                MobclickAgent.onEvent(this, "qpbf");//全屏播放
                EventTracker.track("qpbf");
                // Only the requested orientation changes here. The relayout follows in
                // onConfigurationChanged.
                if (isPortrait())
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.tv_change_screen:
                MobclickAgent.onEvent(this, "qhsp");

                EventTracker.track("qhsp");
                switchVideoDoc();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait and landscape both end in updateOrientationLayout. Other orientation values
        // leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenButton.setImageResource(R.drawable.full_img);
            updateOrientationLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenButton.setImageResource(R.drawable.live_small);
            updateOrientationLayout();
        }
    }

    private boolean inited = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Keeps the display awake while the live session is on screen, and it is set before the
        // content view is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_with_intro);

        VodSite.init(getApplicationContext(), null);

        if (LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {

            // Starts the 60-second login-check loop handled by message 2017.
            handler.sendEmptyMessage(2017);

        }
        StatusBarUtils.setStatusBarColor(this, R.color.black);

        loadUserFlags();

        // The listener must be registered before the switch below, because only a state reported
        // at registration can be seen there.
        KsxApplication.getNetReceiver().addListener(netListener, KsxApplication.getAppContext());

        initViews();

        bindListeners();

        //先判断网络
        switch (netState) {
            case 0:
                handler.sendEmptyMessage(10);
                break;
            case 1:
                handler.sendEmptyMessage(11);
                break;

            case 2:
                initSdk();
                break;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("TOKEN_ERRROR_HANPPEND");
        // The receiver keeps its own filter for the token-error action, and onDestroy unregisters
        // it.
        tokenReceiver.register(this);

        //请求权限
        PermissionGen
                .with(LiveWithIntroActivity.this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .request();

    }
    /**
     * Unlike showLiveErrorDialog, this dialog only closes itself and leaves the activity open.
     */
    private void showNetErrorDialog() {
        if (null != mActivity && !mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LiveWithIntroActivity.this);
            builder.setMessage(getString(R.string.vod_net_eorr));
            builder.setPositiveButton(
                    getString(R.string.live_positve_btn),
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();

        }
    }

    /**
     * Shown for SDK error 13. Its button only closes the dialog, and the screen stays open.
     */
    private void showNotStartDialog() {
        if (null != mActivity && !mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LiveWithIntroActivity.this);
            builder.setMessage(getString(R.string.live_unstart));
            builder.setPositiveButton(
                    getString(R.string.live_positve_btn),
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The whole teardown sits in one try, so an exception in any step skips the remaining
        // steps and is only logged.
        try {
            if (bigContainer != null) {
                bigContainer.setMyTouchListener(null);
            }
            if (smallContainer != null) {
                smallContainer.setMyTouchListener(null);
            }
            if (tabLayout != null) {
                tabLayout.removeAllViews();
                tabLayout.setupWithViewPager(null);
                tabLayout = null;
            }
            if (tabContainer != null) {
                tabContainer.removeAllViews();
                tabContainer = null;
            }
            // The doc listener holds a join callback that posts to this activity's handler, so
            // that callback is detached here.
            if (docCallback != null) {
                docCallback.setJoinListener(null);
                docCallback = null;
            }
            LogUtil.d("livedbg", "onDestroy");
            if (bigContainer != null) {
                bigContainer.removeAllViews();
                bigContainer = null;
            }
            if (smallContainer != null) {
                smallContainer.removeAllViews();
                smallContainer = null;
            }

            // The SDK's view and callback links are cleared before release, so late callbacks
            // cannot reach views that are being destroyed.
            if (rtSdk != null) {
                rtSdk.setGSDocViewGx(null);
                rtSdk.setAudioCallback(null);
                rtSdk.setChatCallback(null);
                rtSdk.setVideoCallBack(null);
                rtSdk.release(null);
                videoCallback = null;
                audioCallback = null;
            }

            if (docView != null) {
                docView.destroy();
                docView = null;
            }
            if (videoView != null) {
                videoView.surfaceDestroyed(videoView.getHolder());
                videoView = null;
            }

            // Detaching the adapter from the comment list lets the list stop referring to this
            // activity's adapter.
            if (commentFragment != null) {
                commentFragment.getMsgList().setAdapter(null);
                commentFragment = null;
            }

            if (viewPager != null){
                viewPager.setOnPageChangeListener(null);
            }

            backButton.setOnClickListener(null);
            changeScreenText.setOnClickListener(null);
            fullScreenButton.setOnClickListener(null);

            // The network receiver lives in the application and outlives this activity, so the
            // listener must be removed here.
            KsxApplication.getNetReceiver().removeListener(netListener);
            netListener = null;

            tokenReceiver.unregister(this);
            tokenReceiver = null;

            // Removing all callbacks and messages stops the 2017 login loop and any delayed SDK
            // start or loading dialog that is still pending.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            containerLayout = null;

            if (rtComp != null){
                rtComp.setCallback(null);
            }

            if (getWindow() != null){
                getWindow().setCallback(null);
            }

            if (portraitLayout != null) {
                portraitLayout.removeAllViews();
                portraitLayout = null;
            }

            if (getWindow() != null){
                View rootView = getWindow().getDecorView().getRootView();
                if (rootView instanceof ViewGroup){
                    ((ViewGroup) rootView).removeAllViews();
                }
                getWindow().setCallback(null);
            }

        } catch (Exception e) {
            LogUtil.error("release error on LiveWithIntroActivity");
        }

    }


    //region SDK 回调
    @Override
    public void onErr(final int errCode) {
        inited = false;
        initializing = false;
        if (13 == errCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkReady = true;
                    closeLoadingDialog();
                    showNotStartDialog();
                }
            });
        } else if (-104 == errCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkReady = true;
                    closeLoadingDialog();
                    showNetErrorDialog();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkReady = true;
                    closeLoadingDialog();
                    showLiveErrorDialog();
                }
            });
        }
    }

    private boolean initializing = true;

    /**
     * RtComp reports success with a string, which is passed unchanged to rtSdk.initWithParam at
     * the end. The video, audio, document and chat callbacks are built first, because the room
     * listener's onInit registers them.
     */
    @Override
    public void onInited(final String s) {
        // Records the start of viewing, which sets watchType to 1 for later records from this
        // screen.
        uploadWatchTime(true);
        GenseeLog.d("LiveWithIntroActivity", s);
        videoCallback = new VideoCallback();
        videoCallback.setSdk(rtSdk);
        videoCallback.setVideoView(videoView);

        // A successful video join marks the session as live and closes the loading dialog on the
        // handler thread. A failed join restarts the whole SDK through initSdk.
        videoCallback.setTaskRet(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean result, int id, String msg) {
                if (result) {
                    joined = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sdkReady = false;
                            closeLoadingDialog();
                            // If the activity was paused before the join finished, audio and video
                            // are closed right away and resumeVideo is set, so onResume reopens
                            // them.
                            if (paused) {
                                if (rtSdk != null) {
                                    rtSdk.audioCloseMic(null);
                                    rtSdk.audioCloseSpeaker(null);
                                    rtSdk.unDisplayVideo(userId, null);
                                    LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "v关闭mic");
                                }
                                resumeVideo = true;

                            }
                        }
                    });
                } else {
                    initSdk();
                }
            }
        });

        audioCallback = new AudioListener();
        // The document join takes the same path as a successful video join, so whichever callback
        // arrives first clears sdkReady and the loading dialog.
        docCallback = new DocListener().setJoinListener(new DocListener.JoinCallback() {
            @Override
            public void onJoinResult(boolean result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sdkReady = false;
                        closeLoadingDialog();
                        if (paused) {
                            if (rtSdk != null) {
                                rtSdk.audioCloseMic(null);
                                rtSdk.audioCloseSpeaker(null);
                                rtSdk.unDisplayVideo(userId, null);
                                LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "d关闭mic");
                            }

                            resumeVideo = true;

                        }
                    }
                });
            }
        });

        chatCallback = new ChatHandlerCallback().setHandler(handler);


        RoomListener roomListener = new RoomListener() {
            @Override
            public void onInit(boolean retBoolean) {
                // After onInit, exits go through leaveRoom instead of a plain finish, and
                // switchVideoDoc stops showing the placeholder image.
                initializing = false;
                sdkReady = false;
                inited = true;
                videoView.setBackgroundColor(Color.TRANSPARENT);
                GenseeLog.d("LiveWithIntroActivity", "OnInit = " + retBoolean);
                // The views and callbacks are attached only on success, before join, so the first
                // room data already has somewhere to go. On failure nothing joins, and the screen
                // stays as it is.
                if (retBoolean) {
                    docView.showAdaptViewWidthAlignTop();
                    rtSdk.setGSDocViewGx(docView);
                    rtSdk.setDocCallback(docCallback);
                    rtSdk.setVideoCallBack(videoCallback);
                    rtSdk.setAudioCallback(audioCallback);
                    rtSdk.setChatCallback(chatCallback);
                    // A failed join only shows a short toast. sdkReady stays false, so back still
                    // tries to leave the room.
                    rtSdk.join(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean retBoolean, int arg1, String arg2) {
                            GenseeLog.i("join ret = " + retBoolean);
                            if (!retBoolean) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onRoomJoin(int result, UserInfo userInfo, boolean isMe) {
                super.onRoomJoin(result, userInfo, isMe);
                initializing = false;
                // The id stored here is what message 0, onPause and onResume use to load comments
                // and to show or hide the video.
                LiveWithIntroActivity.this.userId = userInfo.getId();
                LogUtil.d("mUserID", "onRoomJoin---" + LiveWithIntroActivity.this.userId);

                // Message 0 loads the comment history now that the user id is known.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onRoomLeave(final int reason) {
                // Each reason except 3 is logged and falls through to an immediate release and
                // finish. Reason 3 returns after showing its dialog.
                inited = false;
                LogUtil.i("roomdev", "onRoomLeave = " + reason);
                switch (reason) {
                    case 0:
                        LogUtil.i("roomdev", "已经退出直播（课堂）");
                        break;
                    case 1:
                        LogUtil.i("roomdev", "被踢出直播（课堂）");
                        break;
                    case 2:
                        LogUtil.i("roomdev", "超时，直播(课堂已过期)");
                        break;
                    // Reason 3 records a watch entry with watchFlag 1 and asks the user to confirm
                    // before releasing. The return stops the immediate release below.
                    case 3:
                        watchFlag = 1;
                        uploadWatchTime(false);
                        watchFlag = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LiveWithIntroActivity.this);
                                builder.setMessage(getString(R.string.live_finish_msg));
                                builder.setPositiveButton(getString(R.string.live_positve_btn), new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        releaseAndFinish();
                                    }
                                });
                                builder.show();
                            }
                        });

                        return;
                }

                LogUtil.d("livedbg", "release when room leave");
                releaseAndFinish();
            }

            @Override
            public Context onGetContext() {
                return KsxApplication.getAppContext();
            }
        };
        // The empty first argument and the string from RtComp are passed as they are, and
        // roomListener then receives onInit, onRoomJoin and onRoomLeave.
        rtSdk.initWithParam("", s, roomListener);
    }
    //endregion

    //region 页面生命周期
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("gkkxq");
        MobclickAgent.onPause(this);
        paused = true;

        if (rtSdk != null) {
            rtSdk.unDisplayVideo(userId, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                    // joined is cleared only when the SDK confirms that the video display stopped.
                    if (arg0) {
                        joined = false;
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
        // Passes the permission answer to PermissionGen, which calls the method annotated with the
        // matching request code and result.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Reopens video, camera, microphone and speaker only after a pause has closed them and a
        // user id is known. A failed displayVideo restarts the SDK through initSdk.
        super.onResume();
        MobclickAgent.onPageStart("gkkxq");
        MobclickAgent.onResume(this);
        paused = false;
        if (resumeVideo && rtSdk != null && userId != -2017) {
            rtSdk.displayVideo(userId, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                    if (arg0) {
                        joined = true;
                    } else {
                        initSdk();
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
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    protected void onStop() {
        // The loading dialog is closed before the activity stops, so it is not left open over a
        // stopped screen.
        closeLoadingDialog();
        super.onStop();
    }

    //endregion

    //region 处理tocken失效的广播接收类
    private TokenErrorReceiver tokenReceiver = new TokenErrorReceiver();

    /**
     * Receives the token-error broadcast for as long as the activity lives between onCreate and
     * onDestroy.
     */
    private class TokenErrorReceiver extends BroadcastReceiver {
        private IntentFilter tokenFilter = new IntentFilter();

        public TokenErrorReceiver() {
            tokenFilter.addAction("TOKEN_ERRROR_HANPPEND");
        }

        public void register(Context context) {

            context.registerReceiver(this, tokenFilter);
        }

        public void unregister(Context context) {

            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.d(LiveWithIntroActivity.class.getSimpleName(), "token error , release resourse and finish this activity");
            // Reuses onBackPressed, so the same 800 ms guard and input-pane steps apply before the
            // screen finishes or leaves the room.
            onBackPressed();
        }
    }
    //endregion

}
