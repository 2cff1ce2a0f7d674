/*
 * Runs a live class screen on the Gensee real-time SDK. initSdk reads the join URL from the
 * launching intent, builds an InitParam and starts RtComp.initWithGensee on a worker thread. Its
 * result arrives in onInited or onErr; onInited hands the JSON to RtSdk.initWithParam, whose room
 * listener attaches the document, video, audio and chat callbacks and then joins. A main-thread
 * Handler keyed by message codes carries work posted from callbacks: chat list refreshes, closing
 * input panes, network-change reactions and a login check that repeats every minute. A document
 * view and a video view sit in a big and a small container that can be swapped and are rearranged
 * on orientation changes, while onPause, onResume and onDestroy switch media off and on and detach
 * every listener.
 */
package com.norvador.ksx.modules.live;

import am.widget.smoothinputlayout.SmoothInputLayout4Live;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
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

public class LiveActivity extends BaseActivity implements SensorEventListener, RtComp.Callback, View.OnClickListener {
    private boolean portrait = true;
    /**
     * Sentinel meaning no room user id yet; onRoomJoin replaces it, and both message 0 and
     * onResume skip their SDK work while it still holds this value.
     */
    private long userId = -2017L;
    /**
     * Set true when a video display succeeds and false when unDisplayVideo succeeds.
     */
    boolean joined = false;
    /**
     * True from onPause until onResume; join results that arrive in this window close mic, speaker
     * and video at once.
     */
    private boolean paused = false;
    /**
     * Marks that media was switched off while paused; onResume reopens media only when this is
     * set.
     */
    boolean videoSuspended = false;
    /**
     * Set by message 10; message 12 re-initializes the SDK only when this is set, then clears it.
     */
    public boolean netLost = false;
    /**
     * Consent to stream over network type 1: read from preferences in loadUserState, or set for
     * this activity only when the dialog in message 11 is accepted.
     */
    boolean mobileDataAllowed = false;
    /**
     * Created during field initialization, so it runs on the thread that constructs the activity.
     * Codes: 0 refreshes the chat list, 1 closes the pane and keyboard, 10 records network loss,
     * 11 handles network type 1, 12 handles network return, 13 closes whatever input is open, 2017
     * is the repeating login check.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Messages load only once a room user id exists, so before onRoomJoin the list
                    // stays as it is, but the empty-state view below is still updated.
                    if (LiveActivity.this.messageAdapter != null && LiveActivity.this.userId != -2017L) {
                        LiveActivity.this.messageAdapter.loadMessages(LiveActivity.this.userId, LiveActivity.this.messageList);
                    }

                    // The empty-state view shows when there is no adapter or the adapter holds
                    // zero items.
                    if (LiveActivity.this.messageAdapter != null && LiveActivity.this.messageAdapter.getItemCount() != 0) {
                        LiveActivity.this.noCommentView.setVisibility(View.GONE);
                    } else {
                        LiveActivity.this.noCommentView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // smoothInputLayout is only assigned in bindViews, so this message may arrive
                    // before it exists.
                    if (LiveActivity.this.smoothInputLayout != null) {
                        LiveActivity.this.smoothInputLayout.closeInputPane();
                        LiveActivity.this.hideKeyboard();
                    }
                    break;
                case 10:
                    // This only records the loss and shows a toast; reconnection waits for message
                    // 12.
                    LiveActivity.this.netLost = true;
                    ToastUtils2.showShortToast(LiveActivity.this.getString(R.string.live_no_net));
                    break;
                case 11:
                    // Without consent a dialog asks first. OK records consent for this activity
                    // and initializes the SDK; Cancel finishes the screen with the slide-out
                    // animation. The consent is not written back to preferences here.
                    if (!LiveActivity.this.mobileDataAllowed) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity.this);
                        builder.setMessage(LiveActivity.this.getString(R.string.live_shujulianjie));
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LiveActivity.this.mobileDataAllowed = true;
                                LiveActivity.this.initSdk();
                            }
                        });
                        builder.setNegativeButton(R.string.canncel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LiveActivity.this.finish();
                                LiveActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                            }
                        });
                        builder.show();
                    } else {
                        // With consent already given, initialization starts at once, and any
                        // exception from closing the loading dialog is swallowed.
                        LiveActivity.this.initSdk();
                        try {
                            LiveActivity.this.closeLoadingDialog();
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                case 12:
                    // Re-initializes only after a loss recorded by message 10, so repeated type 2
                    // notices do not rebuild the SDK each time.
                    if (LiveActivity.this.netLost) {
                        LiveActivity.this.initSdk();
                        LiveActivity.this.netLost = false;
                    }
                    break;
                case 13:
                    // The keyboard is closed first, then the emoji pane if it is still open.
                    // Unlike case 1 there is no null check; this message is only sent by touch
                    // listeners that bindListeners installs after bindViews.
                    if (LiveActivity.this.smoothInputLayout.isKeyBoardOpen()) {
                        LiveActivity.this.smoothInputLayout.closeInputPane();
                        LiveActivity.this.hideKeyboard();
                    }
                    if (LiveActivity.this.smoothInputLayout.isInputPaneOpen()) {
                        LiveActivity.this.smoothInputLayout.closeInputPane();
                    }
                    break;
                // Reschedules itself every 60000 ms, so the login check repeats from onCreate
                // until onDestroy drops all pending messages. onCreate starts the loop only when
                // the user is logged in at that moment.
                case 2017:
                    LiveActivity.this.checkLogin();
                    LiveActivity.this.handler.sendEmptyMessageDelayed(2017, 60000L);
            }

        }
    };
    /**
     * Replaced by a fresh, empty adapter on every initSdk call.
     */
    private LiveChatAdapter messageAdapter = new LiveChatAdapter();
    private boolean scrollEnabled = true;
    /**
     * Tracks the last showKeyboard or hideKeyboard request; the measured keyboard state is kept
     * separately in keyboardVisible.
     */
    private boolean keyboardShown = false;
    private RtComp rtComp;
    /**
     * Sent as the "finished" argument of uploadWatchTime; it is 1 only around the upload for
     * room-leave code 3, and each upload resets it to 0.
     */
    private int watchFlag = 0;
    /**
     * Read from the intent extra isFromOpenFree; when true, uploadWatchTime does nothing.
     */
    private boolean fromOpenFree = false;
    // 聊天列表
    private RecyclerView messageList;
    private ChatHandlerCallback chatCallback;
    /**
     * While true, initSdk schedules the loading dialog 500 ms later. onErr, onInit and onRoomJoin
     * clear it, so later re-initializations skip the dialog.
     */
    private boolean loading = true;
    /**
     * Stays -1 until the network listener reports a type; if it is still -1 when onCreate reaches
     * its switch, no initialization starts there.
     */
    private int networkType = -1;
    /**
     * onNetChanged records the type and turns it into message 10, 11 or 12 on the handler;
     * onNetInit only records the type and runs the type 1 toast check, without posting anything.
     */
    private NetBroadcastReceiver.NetStateListener netReceiver = new NetBroadcastReceiver.NetStateListener() {
        public void onNetChanged(int type) {
            LiveActivity.this.networkType = type;
            LiveActivity.this.checkNetChange();
            switch (type) {
                case 0:
                    LiveActivity.this.handler.sendEmptyMessage(10);
                    break;
                case 1:
                    LiveActivity.this.handler.sendEmptyMessage(11);
                    break;
                case 2:
                    LiveActivity.this.handler.sendEmptyMessage(12);
            }

        }

        public void onNetInit(int type) {
            LiveActivity.this.networkType = type;
            LiveActivity.this.checkNetChange();
        }
    };
    private RtSdk rtSdk;
    /**
     * True after the room listener's onInit and false after an error or a room leave; swapScreens
     * uses it to decide whether the video view keeps its placeholder image.
     */
    private boolean sdkReady = false;
    /**
     * Last accepted back press; presses within 800 ms of it are ignored.
     */
    private long lastBackTime = 0L;
    /**
     * Last accepted tap on the back icon; it has the same 800 ms window as the back key.
     */
    private long lastClickTime = 0L;
    private TokenErrorReceiver tokenReceiver = new TokenErrorReceiver();
    /**
     * Updated 100 ms after each edit; sendChat refuses to send while it is true.
     */
    private boolean inputEmpty = true;
    /**
     * True until the room listener's onInit runs and again after onErr; while true, back finishes
     * the screen instead of leaving the room.
     */
    private boolean exitDirectly = true;
    /**
     * Whether the emoji pane is meant to be showing; the emoji button toggles it, and it is reset
     * when the keyboard opens or the screen returns to portrait.
     */
    boolean feelingShown = false;
    /**
     * Portrait height of the big container, computed in adjustLayoutHeights and restored by
     * applyOrientationLayout.
     */
    private int bigHeight;
    private GSVideoView videoView;
    private boolean inputFocused = false;
    private String liveDomain;
    private String liveNumber;
    private String clientToken;
    private String serviceTypeName;
    private DocListener docCallback;
    private EmojiAdapter.OnEmojiSelectedListener feelingCallback = new EmojiAdapter.OnEmojiSelectedListener() {
        public void onSelected(String name, Drawable drawable) {
            if (LiveActivity.this.chatEditText != null) {
                LiveActivity.this.chatEditText.insertAvatar(name, 0);
            }
        }
    };
    private LinearLayout noCommentView;
    private ImageView backButton;
    private TextView changeScreenText;
    private VideoCallback videoCallback;
    private IAudioCallBack audioCallback;
    private GSDocViewGx docView;
    private SmoothInputLayout4Live smoothInputLayout;
    private Button sendButton;
    private RelativeLayout containerLayout;
    private MySupperRelativeLayout bigContainer;
    private MySupperRelativeLayout smallContainer;
    private LinearLayout chatContainer;
    private TextView feetingView;
    private int fullScreenMarginTop;
    /**
     * The two emoji grid pages; the pager adapter reads this list directly for its count and its
     * views.
     */
    List<View> feelingViews = new ArrayList<>();
    private EmojiAdapter feelingAdapter;
    private EmojiAdapter feelingAdapterTwo;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private ImageView fullScreenButton;
    public boolean keyboardVisible = false;
    /**
     * Returning true for key code 4 (KEYCODE_BACK) with repeat count 0 consumes the first back
     * press, so a dialog using this listener is not dismissed by back.
     */
    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == 4 && event.getRepeatCount() == 0;
        }
    };
    private long exitTime = 0L;

    /**
     * Copies an outgoing message into the shared chat list, using the stored nickname as sender
     * and the local clock as timestamp, then posts message 0 to refresh the list. The null check
     * matters because onDestroy sets the handler to null.
     */
    private void saveChatMessage(ChatMsg chatMsg) {
        ChatEntry chatEntry = new ChatEntry();
        chatEntry.setTitle(chatMsg.getContent());
        chatEntry.setSerial(chatMsg.getSenderId());
        chatEntry.setRichText(chatMsg.getRichText());
        String nickName = SpUtils.getString(KsxApplication.getAppContext(), "nickname", "");
        chatEntry.setSender(nickName);
        chatEntry.setTimeStamp(System.currentTimeMillis());
        SharedChatItemList.getInstance().add(chatEntry);
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(0);
            this.handler.sendMessage(msg);
        }

    }

    /**
     * With no SDK instance nothing happens and the callback is never run, so exitLive then has no
     * path that finishes the screen.
     */
    private void releaseSdk(OnTaskRet onTaskRet) {
        if (this.rtSdk != null) {
            this.rtSdk.release(onTaskRet);
        }

    }

    private void sendChat(ChatEditText chatEditText) {
        // The 100 ms text watcher maintains inputEmpty. A random UUID becomes the message id, and
        // the message is sent publicly; the SDK result, success or not, only triggers another list
        // refresh.
        if (!this.inputEmpty && this.rtSdk != null) {
            LogUtil.d("LiveActivitychat", "--------");
            String nickName = SpUtils.getString(KsxApplication.getAppContext(), "nickname", "");
            String chatText = chatEditText.getChatText();
            String richText = chatEditText.getRichText();
            UUID uuid = UUID.randomUUID();
            String uuidString = uuid.toString();
            ChatMsg chatMsg = new ChatMsg(chatText, richText, 0, uuidString);
            chatMsg.setSender(nickName);
            // When both plain and rich text are empty, nothing is sent and the input is left as it
            // is.
            if (!TextUtils.isEmpty(chatText) || !TextUtils.isEmpty(richText)) {
                if (this.rtSdk != null) {
                    this.rtSdk.chatWithPublic(chatMsg, new OnTaskRet() {
                        public void onTaskRet(boolean b, int i, String s) {
                            LogUtil.d("LiveActivitychat", "--b------" + b);
                            LiveActivity.this.handler.sendEmptyMessage(0);
                        }
                    });
                }
                // The message is saved locally before the SDK answers, so it shows up right away
                // whatever the send result turns out to be.
                this.saveChatMessage(chatMsg);
                chatEditText.setText("");
                // After a send, the pane and keyboard close and the send button goes back to its
                // idle background.
                this.smoothInputLayout.closeInputPane();
                this.hideKeyboard();
                this.setSendButtonState(false);
            }
        }

    }

    /**
     * With clearTime set, watchType becomes 1 and stays 1 for later calls, because it is a field.
     * Example: courseid "12" and lessonid "34" with watchFlag 0 upload (12, 34, 1, 0, 0) when
     * called from onInited.
     */
    private void uploadWatchTime(boolean clearTime) {
        if (!this.fromOpenFree) {
            if (clearTime) {
                this.watchType = 1;
            }

            if (!TextUtils.isEmpty(this.courseId) && !TextUtils.isEmpty(this.lessonId)) {
                // Integer.parseInt throws NumberFormatException if either intent extra is not a
                // decimal integer.
                int courseId = Integer.parseInt(this.courseId);
                int lessonId = Integer.parseInt(this.lessonId);
                int watchType = this.watchType;
                int lastWatch = 0;
                int finished = this.watchFlag;
                // The upload happens only when logged in and failures are ignored, but watchFlag
                // is reset to 0 either way.
                if (LoginManager.getInstance(this).isLoggedIn()) {
                    CourseManager2.getInstance(this).uploadWatchTime(courseId, lessonId, watchType, lastWatch, finished, new BaseCallback() {
                        public void onReqSuccess() {
                            LogUtil.d("LiveActivity", "upload watch time success");
                        }

                        public void onReqFailed(String message) {
                        }
                    });
                }

                this.watchFlag = 0;
            } else {
                LogUtil.d("LiveActivity", "upload time error , please check courseid or lesson id !");
            }
        }
    }

    /**
     * The toast shows only when consent is already given and the current type is 1, so it warns
     * about a switch after the user agreed.
     */
    private void checkNetChange() {
        if (this.mobileDataAllowed && this.networkType == 1) {
            ToastUtils2.showShortToast(this.getString(R.string.net_changed_to_dc));
        }

    }

    /**
     * Consent is stored under a key equal to the stored user id; with no stored id,
     * mobileDataAllowed keeps its default of false.
     */
    private void loadUserState() {
        String userId = SpUtils.getString(this, "userid", "");
        if (!TextUtils.isEmpty(userId)) {
            this.mobileDataAllowed = SpUtils.getBoolean(this, userId, false);
        }

    }

    /**
     * Example: a video height of 600 and a small container 180 high give a small top margin of
     * 420, so the small box's bottom lines up with the big box's bottom. A 40-high full-screen
     * button gets 600 - 40 - 10 = 550, which is 10 px above that bottom edge.
     */
    private void adjustLayoutHeights() {
        RelativeLayout.LayoutParams bigLayoutParmas = (RelativeLayout.LayoutParams) this.bigContainer.getLayoutParams();
        this.bigHeight = ScreenUtil.getVideoHeight(this);
        bigLayoutParmas.height = this.bigHeight;
        this.bigContainer.requestLayout();
        RelativeLayout.LayoutParams smallLayoutParmas = (RelativeLayout.LayoutParams) this.smallContainer.getLayoutParams();
        // The small container's declared layout height is used as is; the margin is saved so
        // portrait layout can restore it.
        this.smallTopMargin = bigLayoutParmas.height - smallLayoutParmas.height;
        smallLayoutParmas.topMargin = this.smallTopMargin;
        smallLayoutParmas = (RelativeLayout.LayoutParams) this.smallContainer.getLayoutParams();
        RelativeLayout.LayoutParams fullscreenLayoutParmas = (RelativeLayout.LayoutParams) this.fullScreenButton.getLayoutParams();
        this.fullScreenMarginTop = bigLayoutParmas.height - fullscreenLayoutParmas.height - 10;
        fullscreenLayoutParmas.topMargin = this.fullScreenMarginTop;
    }
    /**
     * Filled from the intent in parseLiveInfo and parsed as integers only when watch time is
     * uploaded.
     */
    private String courseId;
    private String lessonId;
    /**
     * Stays 0 until the first uploadWatchTime(true), which sets it to 1.
     */
    private int watchType;
    private MySupperLinearLayout messageContainer;
    // 聊天输入框
    private ChatEditText chatEditText;
    /**
     * Saved by adjustLayoutHeights and reapplied when returning to portrait.
     */
    private int smallTopMargin;
    private void bindViews() {
        this.smoothInputLayout = (SmoothInputLayout4Live) this.findViewById(R.id.sil_lyt_content);
        this.feetingView = (TextView) this.findViewById(R.id.tv_feeting);
        this.sendButton = (Button) this.findViewById(R.id.btn_send);
        this.containerLayout = (RelativeLayout) this.findViewById(R.id.container);
        this.bigContainer = (MySupperRelativeLayout) this.findViewById(R.id.rl_big_container);
        this.smallContainer = (MySupperRelativeLayout) this.findViewById(R.id.rl_small_container);
        this.chatContainer = (LinearLayout) this.findViewById(R.id.ll_chat_container);
        this.messageList = (RecyclerView) this.findViewById(R.id.rc_list_msg);
        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        this.changeScreenText = (TextView) this.findViewById(R.id.tv_change_screen);
        this.fullScreenButton = (ImageView) this.findViewById(R.id.iv_full_screen);
        // The video view is created in code with the application context and fills the small
        // container (-1 is MATCH_PARENT); the teacher image shows until the SDK is ready.
        this.videoView = new GSVideoView(this.getApplicationContext());
        this.videoView.setBackgroundResource(R.drawable.teacher_img);
        this.smallContainer.addView(this.videoView, -1, -1);
        this.videoView.setZOrderOnTop(false);
        // A media-overlay surface draws above other surfaces, such as the document view, while
        // staying below the window itself.
        this.videoView.setZOrderMediaOverlay(true);
        // The document view fills the big container, so at start the slides are large and the
        // video is small.
        this.docView = new GSDocViewGx(this.getApplicationContext());
        this.bigContainer.addView(this.docView, -1, -1);
        this.messageContainer = (MySupperLinearLayout) this.findViewById(R.id.ll_msg_container);
        this.chatContainer = (LinearLayout) this.findViewById(R.id.ll_chat_container);
        this.chatEditText = (ChatEditText) this.findViewById(R.id.et_msg_input);
        this.chatEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // beforeTextChanged fires before the edit is applied, so the check runs 100 ms
                // later to read the new text. Whitespace-only input counts as empty.
                LiveActivity.this.chatEditText.postDelayed(new Runnable() {
                    public void run() {
                        String chatText = LiveActivity.this.chatEditText.getChatText().trim();
                        LiveActivity.this.chatEditText.getRichText();
                        if (TextUtils.isEmpty(chatText)) {
                            LiveActivity.this.setSendButtonState(false);
                            LiveActivity.this.inputEmpty = true;
                        } else {
                            LiveActivity.this.setSendButtonState(true);
                            LiveActivity.this.inputEmpty = false;
                        }

                    }
                }, 100L);
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        // Flags the keyboard as visible when the visible frame ends more than 200 px above the
        // root view's bottom. Example: root height 1920 and frame bottom 1100 give a difference of
        // 820, so keyboardVisible is true.
        this.containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                LiveActivity.this.containerLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = LiveActivity.this.containerLayout.getRootView()
                        .getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 200) {
                    LiveActivity.this.keyboardVisible = true;
                } else {
                    LiveActivity.this.keyboardVisible = false;
                }
            }
        });
        this.noCommentView = (LinearLayout) this.findViewById(R.id.ll_no_comment);
        // Runs last because it needs the big and small containers and the full-screen button found
        // above.
        this.adjustLayoutHeights();
    }

    /**
     * Each call releases any previous RtSdk and builds a new RtSdk and RtComp. initWithGensee runs on a worker thread, and its
     * result arrives through onInited or onErr. The chat adapter is also replaced with an empty
     * one, except when param is null and the method returns early.
     */
    private void initSdk() {
        // Chat resources are set up before any chat callback is attached.
        ChatResource.initChatResource(this);
        // Any previous SDK instance is released first; the release result is not waited for before
        // the new instances are created.
        this.releaseSdk(new OnTaskRet() {
            public void onTaskRet(boolean ret, int errcode, String reason) {
            }
        });
        this.rtSdk = new RtSdk();
        this.rtComp = new RtComp(this.getApplicationContext(), this);
        // parseLiveInfo has already shown the error dialog when it returns false, so nothing more
        // happens here.
        if (this.parseLiveInfo()) {
            final InitParam param = this.buildInitParam();
            // The loading dialog appears only after 500 ms.
            if (this.loading) {
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        LiveActivity.this.showLoadingDialog();
                    }
                }, 500L);
            }

            // buildInitParam returns null when the domain, number or nickname is unusable; the
            // screen then shows the error dialog and initialization stops.
            if (param == null) {
                this.showErrorDialog();
                return;
            }

            // initWithGensee runs off the main thread. Its callbacks may arrive on that thread,
            // which is why onErr switches to the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    LiveActivity.this.rtComp.initWithGensee(param);
                }
            }).start();
        }
        // The list is rebound to a new, empty adapter with a vertical layout manager, so a restart
        // begins with an empty chat list.
        messageAdapter = new LiveChatAdapter();
        messageList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(messageAdapter);

    }

    private void showErrorDialog() {
        // mActivity comes from BaseActivity; no dialog is shown once the activity is finishing.
        // Confirming finishes the screen.
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getString(R.string.live_error_msg));
            builder.setPositiveButton(this.getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LiveActivity.this.finish();
                    LiveActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                }
            });
            builder.show();
        }

    }

    private boolean parseLiveInfo() {
        LiveInfo liveInfo = (LiveInfo) this.getIntent().getSerializableExtra("liveInfo");
        if (liveInfo == null) {
            this.showErrorDialog();
            return false;
        } else {
            this.courseId = this.getIntent().getStringExtra("courseid");
            this.lessonId = this.getIntent().getStringExtra("lessonid");
            this.fromOpenFree = this.getIntent().getBooleanExtra("isFromOpenFree", false);
            LogUtil.d("LiveActivity", "--------" + this.courseId + "----------" + this.lessonId);
            if (liveInfo.roomResponseVo != null) {
                String joinUrl = liveInfo.roomResponseVo.studentJoinUrl;
                if (!TextUtils.isEmpty(joinUrl)) {
                    StringBuilder name = new StringBuilder();
                    StringBuilder domain = new StringBuilder();
                    int pos = 0;
                    if (joinUrl.startsWith("http://")) {
                        pos = 7;
                    } else if (joinUrl.startsWith("https://")) {
                        pos = 8;
                    }

                    int length = joinUrl.length();
                    // Copies characters up to the first '/' (47) into the domain.
                    for (; pos < length; ++pos) {
                        if (joinUrl.charAt(pos) == 47) {
                            break;
                        }

                        domain.append(joinUrl.charAt(pos));
                    }

                    // no '/' after the host
                    if (pos >= length) {
                        pos = 0;
                    }

                    this.liveDomain = domain.toString();
                    // The number is whatever follows the last '/', independent of the scan
                    // position.
                    int index = joinUrl.lastIndexOf(47);
                    this.liveNumber = joinUrl.substring(index + 1);
                    this.clientToken = liveInfo.roomResponseVo.studentClientToken;
                    // Steps past the '/' that ended the host, then reads the next path segment as
                    // the service type name.
                    ++pos;

                    while (pos < length && joinUrl.charAt(pos) != 47) {
                        name.append(joinUrl.charAt(pos));
                        ++pos;
                    }

                    // Only "training" changes behavior later: buildInitParam maps it to TRAINING
                    // and any other value to WEBCAST.
                    this.serviceTypeName = name.toString();
                    return true;
                }
            }

            this.showErrorDialog();
            return false;
        }
    }

    /**
     * All taps go through onClick. The keyboard listener and three touch listeners keep the emoji
     * button, the empty-state view and the panes consistent.
     */
    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.changeScreenText.setOnClickListener(this);
        this.fullScreenButton.setOnClickListener(this);
        this.chatContainer.setOnClickListener(this);
        this.feetingView.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.smoothInputLayout.setOnKeyboardChangeListener(new SmoothInputLayout4Live.OnKeyboardChangeListener() {
            public void onKeyboardChanged(boolean isShow) {
                // On keyboard hide, the empty-state view appears after 100 ms when there are no
                // messages; on show, the emoji button resets and the empty view is hidden so it
                // does not sit above the keyboard.
                if (!isShow) {
                    if (LiveActivity.this.messageAdapter != null && LiveActivity.this.messageAdapter.getItemCount() != 0) {
                        LiveActivity.this.noCommentView.setVisibility(View.GONE);
                    } else {
                        LiveActivity.this.handler.postDelayed(new Runnable() {
                            public void run() {
                                LiveActivity.this.noCommentView.setVisibility(View.VISIBLE);
                            }
                        }, 100L);
                    }
                } else {
                    LiveActivity.this.feetingView.setBackgroundResource(R.drawable.feeling_imag);
                    LiveActivity.this.feelingShown = false;
                    LiveActivity.this.noCommentView.setVisibility(View.GONE);
                }

            }
        });
        if (this.bigContainer != null) {
            this.bigContainer.setMyTouchListener(new MySupperRelativeLayout.TouchListener() {
                public void onTouch() {
                    // Touching the slides, the video or the message area closes input, but only in
                    // portrait.
                    if (LiveActivity.this.isPortrait()) {
                        LiveActivity.this.handler.sendEmptyMessage(13);
                    }

                }
            });
        }

        if (this.smallContainer != null) {
            this.smallContainer.setMyTouchListener(new MySupperRelativeLayout.TouchListener() {
                public void onTouch() {
                    if (LiveActivity.this.isPortrait()) {
                        LiveActivity.this.handler.sendEmptyMessage(13);
                    }

                }
            });
        }

        if (this.messageContainer != null) {
            this.messageContainer.setMyTouchListener(new MySupperRelativeLayout.TouchListener() {
                public void onTouch() {
                    if (LiveActivity.this.isPortrait()) {
                        LiveActivity.this.handler.sendEmptyMessage(13);
                    }

                }
            });
        }

    }
    /**
     * Keeps keyboardShown in step with the request made to the input layout.
     */
    private void showKeyboard() {
        this.smoothInputLayout.showKeyboard();
        this.keyboardShown = true;
    }


    private void hideKeyboard() {
        this.smoothInputLayout.closeKeyboard(true);
        this.keyboardShown = false;
    }

    /**
     * Opens the emoji pane in the input layout; onClick swaps the button image before calling
     * this.
     */
    private void showFeelingPanel() {
        this.feetingView.setVisibility(View.VISIBLE);
        this.smoothInputLayout.showInputPane(true);
    }
    /**
     * rtSdk must be non-null here. The leave callback finishes the screen only when leaving fails;
     * on success the room listener's onRoomLeave runs exitLive for codes other than 3.
     */
    private void leaveRoom() {
        if (this.messageAdapter != null) {
            this.messageAdapter.clearMessages();
        }
        this.rtSdk.leave(true, new OnTaskRet() {
            public void onTaskRet(boolean b, int i, String s) {
                if (!b) {
                    LiveActivity.this.exitLive();
                    LiveActivity.this.finish();
                    LiveActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                }

            }
        });
    }
    /**
     * 图文、音视频交换
     */
    private void swapScreens() {
        // Each container is expected to hold a single view, which moves into the other container.
        View largeView = this.bigContainer.getChildAt(0);
        View smallView = this.smallContainer.getChildAt(0);
        this.bigContainer.removeAllViews();
        this.smallContainer.removeAllViews();
        this.smallContainer.addView(largeView);
        this.bigContainer.addView(smallView);
        // The surface now in the big container is placed below other windows so the small
        // container can draw over it.
        if (smallView instanceof SurfaceView) {
            ((SurfaceView) smallView).setZOrderOnTop(false);
        }

        // The small container is raised after every swap so the inset stays above the big one.
        this.smallContainer.bringToFront();
        // The placeholder image is cleared or restored on the video view based on sdkReady,
        // whichever container it sits in.
        if (this.sdkReady) {
            this.videoView.setBackground(null);
        } else {
            this.videoView.setBackgroundResource(R.drawable.teacher_img);
        }
    }
    /**
     * 横竖屏
     */
    private void applyOrientationLayout() {
        ((RelativeLayout.LayoutParams) this.smallContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Landscape: the big container fills the parent on black, the small one is pinned to the
        // bottom right with no top margin, and the chat area is hidden.
        if (!this.isPortrait()) {
            bigContainer.getLayoutParams().height = -1;
            bigContainer.setBackgroundColor(Color.BLACK);
            bigContainer.requestLayout();
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            changeScreenText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            chatContainer.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.VISIBLE);
            smoothInputLayout.setVisibility(View.VISIBLE);
        } else {
            //竖屏..
            bigContainer.getLayoutParams().height = bigHeight;
            ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams()).topMargin = smallTopMargin;
            // removeRule exists only from API 17; older versions clear the rule by adding it with
            // anchor 0.
            if (Build.VERSION.SDK_INT > 16) {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams())
                        .removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                ((RelativeLayout.LayoutParams) smallContainer.getLayoutParams())
                        .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            // Portrait restores the heights saved by adjustLayoutHeights, shows chat again and
            // resets the emoji button state.
            changeScreenText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            chatContainer.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            smoothInputLayout.setVisibility(View.VISIBLE);
            feelingShown = false;
            feetingView.setBackgroundResource(R.drawable.feeling_imag);
        }


        this.smallContainer.bringToFront();
        // The field flips on every call whatever the new orientation is; the icon below follows
        // isPortrait(), which reads the real configuration.
        this.portrait = !this.portrait;
        this.fullScreenButton.setImageResource(this.isPortrait() ? R.drawable.full_img : R.drawable.small_screen);
    }

    /**
     * This dialog only dismisses itself, so the user stays on the screen.
     */
    private void showNetErrorDialog() {
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getString(R.string.vod_net_eorr));
            builder.setPositiveButton(this.getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    /**
     * This dialog also only dismisses itself, leaving the screen open.
     */
    private void showNotStartDialog() {
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getString(R.string.live_unstart));
            builder.setPositiveButton(this.getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    /**
     * Clears the chat and releases the SDK; the screen finishes inside the release callback, which
     * runs only when an SDK instance exists.
     */
    private void exitLive() {
        if (this.messageAdapter != null) {
            this.messageAdapter.clearMessages();
        }

        this.releaseSdk(new OnTaskRet() {
            public void onTaskRet(boolean ret, int errcode, String reason) {
                LiveActivity.this.finish();
                LiveActivity.this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
            }
        });
    }
    private boolean isPortrait() {
        // 2 is ORIENTATION_LANDSCAPE, so undefined or square configurations count as portrait.
        return this.getApplicationContext().getResources().getConfiguration().orientation != 2;
    }

    public InitParam buildInitParam() {
        String mDomain = this.liveDomain;
        String mNumber = this.liveNumber;
        String nickName = SpUtils.getString(this, "nickname", "");
        if (TextUtils.isEmpty(nickName)) {
            nickName = this.getString(R.string.default_nickname);
        }

        String mClientToken = this.clientToken;
        InitParam initParam = null;
        // Only exact empty strings are rejected here, and the nickname can't be empty because of
        // the default above; a null number passes and is caught by the next check.
        if (!"".equals(mDomain) && !"".equals(mNumber) && !"".equals(nickName)) {
            initParam = new InitParam();
            initParam.setDomain(mDomain);
            if (!TextUtils.isEmpty(mNumber)) {
                // The loading dialog is closed as soon as a number is present, before the SDK is
                // initialized.
                this.handler.post(new Runnable() {
                    public void run() {
                        LiveActivity.this.closeLoadingDialog();
                    }
                });
                // Example: a number of exactly 8 characters such as "12345678" goes in as the room
                // number; any other length is passed as the live id.
                if (mNumber.length() == 8) {
                    initParam.setNumber(mNumber);
                } else {
                    initParam.setLiveId(mNumber);
                }

                // The SDK user id is the stored "userid" offset by 1000000000, so "42" gives
                // 1000000042. The stored value must be a decimal number, because Long.parseLong
                // throws on anything else. With no stored value the user id is left unset.
                String storedUserId = SpUtils.getString(this, "userid", "");
                if (!TextUtils.isEmpty(storedUserId)) {
                    long userId = 1000000000L;
                    userId += Long.parseLong(storedUserId);
                    initParam.setUserId(userId);
                    LogUtil.d("LiveActivity", "userId --- "+userId);
                }
                initParam.setLoginAccount("");
                initParam.setLoginPwd("");
                initParam.setNickName(nickName);
                // The student client token is the join password; only "empty" or a mask goes to
                // the log.
                initParam.setJoinPwd(mClientToken);
                LogUtil.d("LiveActivity", "joinPwd：" + (TextUtils.isEmpty(mClientToken) ? "empty" : "***"));
                initParam.setK("");
                if ("training".equals(this.serviceTypeName)) {
                    initParam.setServiceType(ServiceType.TRAINING);
                } else {
                    initParam.setServiceType(ServiceType.WEBCAST);
                }

                return initParam;
            } else {
                initParam = null;
            }
        } else {
            LogUtil.d("InitParams", "域名、编号、昵称不能为空");
        }
        return initParam;
    }
    /**
     * Only the background changes; the button stays clickable, and sendChat's inputEmpty check
     * blocks empty sends.
     */
    public void setSendButtonState(boolean send) {
        if (send) {
            this.sendButton.setBackgroundResource(R.drawable.chat_send_pressed_bg);
        } else {
            this.sendButton.setBackgroundResource(R.drawable.chat_send_defualt_bg);
        }

    }
    /**
     * Builds two grid pages whose adapters get page index 0 and 1 and share the insertion
     * callback. The pager adapter is created only once, while the page list is appended on every
     * call.
     */
    public void initFeelingPager() {
        GridView gridOne = (GridView) LayoutInflater.from(this).inflate(R.layout.page_feetlings, null);
        this.feelingAdapter = new EmojiAdapter(this, 0, this.feelingCallback);
        gridOne.setAdapter(this.feelingAdapter);
        GridView gridTwo = (GridView) LayoutInflater.from(this).inflate(R.layout.page_feetlings, null);
        this.feelingAdapterTwo = new EmojiAdapter(this, 1, this.feelingCallback);
        gridTwo.setAdapter(this.feelingAdapterTwo);
        this.feelingViews.add(gridOne);
        this.feelingViews.add(gridTwo);
        this.viewPager = (ViewPager) this.findViewById(R.id.vp);
        this.pageIndicator = (CirclePageIndicator) this.findViewById(R.id.vp_indicator);
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new PagerAdapter() {
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(LiveActivity.this.feelingViews.get(position));
                }

                public int getCount() {
                    return LiveActivity.this.feelingViews.size();
                }

                public Object instantiateItem(ViewGroup container, int position) {
                    ((ViewPager) container).addView(LiveActivity.this.feelingViews.get(position));
                    return LiveActivity.this.feelingViews.get(position);
                }

                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }
            };
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        this.pageIndicator.setViewPager(this.viewPager);
    }

    /**
     * Request code 100 matches the permission request in onCreate; nothing is done on grant.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
    }

    /**
     * Nothing is done when the permissions are denied either.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // Presses within 800 ms of the last accepted one are ignored. Each accepted press undoes
        // one level: landscape, then the input-layout states isKeyBoardOpen() and isInputPaneOpen(), then exit.
        if (0L < curTime - this.lastBackTime && curTime - this.lastBackTime < 800L) {
            return;
        } else {
            this.lastBackTime = System.currentTimeMillis();
            if (!this.isPortrait()) {
                // Returning to portrait counts as a full step; the pane and keyboard also close so
                // portrait starts clean.
                this.setRequestedOrientation(1);
                this.smoothInputLayout.closeInputPane();
                this.hideKeyboard();
            } else if (this.smoothInputLayout.isKeyBoardOpen()) {
                this.smoothInputLayout.closeInputPane();
                this.hideKeyboard();
            } else if (this.smoothInputLayout.isInputPaneOpen()) {
                this.smoothInputLayout.closeInputPane();
            } else if (this.exitDirectly) {
                this.finish();
                this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
            } else {
                // After onInit, leaving the room decides how the screen closes, through the leave
                // callback or onRoomLeave.
                this.leaveRoom();
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                long curTime = System.currentTimeMillis();
                // Taps on the back icon within 800 ms of the last accepted one are ignored.
                if (0L < curTime - this.lastClickTime && curTime - this.lastClickTime < 800L) {
                    return;
                }

                this.lastClickTime = System.currentTimeMillis();
                // All three branches leave the room, release the SDK and finish; only the middle
                // one, for network types other than 0 and 1, lets an exception from leaveRoom
                // propagate.
                if (this.exitDirectly) {
                    try {
                        this.leaveRoom();
                    } catch (Exception ignored) {
                    }

                    this.exitLive();
                    this.finish();
                    this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                } else if (this.networkType != 0 && this.networkType != 1) {
                    this.leaveRoom();
                    this.exitLive();
                    this.finish();
                    this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                } else {
                    try {
                        this.leaveRoom();
                    } catch (Exception ignored) {
                    }

                    this.exitLive();
                    this.finish();
                    this.overridePendingTransition(R.anim.slide_stable, R.anim.slide_bottom_out);
                }
                break;
            case R.id.iv_full_screen:
                // The tap is reported to both analytics trackers under the same event name.
                MobclickAgent.onEvent(this, "spqhqp");
                EventTracker.track("spqhqp");
                if (this.isPortrait()) {
                    // 0 requests landscape and 1 portrait; the layout is rearranged in
                    // onConfigurationChanged.
                    this.setRequestedOrientation(0);
                } else {
                    this.setRequestedOrientation(1);
                }
                break;
            case R.id.tv_change_screen:
                this.swapScreens();
                break;
            case R.id.tv_feeting:
                // Each tap switches between the emoji pane and the keyboard, and the button image
                // shows the mode the next tap will switch to.
                this.feetingView.setSelected(false);
                if (this.feelingShown) {
                    this.feelingShown = false;
                    this.feetingView.setBackgroundResource(R.drawable.feeling_imag);
                    this.showKeyboard();
                } else {
                    this.feelingShown = true;
                    this.feetingView.setBackgroundResource(R.drawable.key_bord);
                    this.showFeelingPanel();
                }
                break;
            case R.id.btn_send:
                // The current input is sent through sendChat, which ignores the tap while
                // inputEmpty is set.
                this.sendChat(this.chatEditText);
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.fullScreenButton.getLayoutParams();
        int orientation = newConfig.orientation;
        this.getResources().getConfiguration();
        // 1 is portrait and 2 landscape; any other orientation leaves the layout untouched.
        // applyOrientationLayout flips the portrait field, so it runs once per real change.
        if (orientation == 1) {
            this.fullScreenButton.setImageResource(R.drawable.full_img);
            this.applyOrientationLayout();
        } else {
            orientation = newConfig.orientation;
            this.getResources().getConfiguration();
            if (orientation == 2) {
                // The icon set here is replaced again by applyOrientationLayout based on
                // isPortrait().
                this.fullScreenButton.setImageResource(R.drawable.live_small);
                this.applyOrientationLayout();
            }
        }

    }
    protected void onCreate(Bundle savedInstanceState) {
        // 128 is FLAG_KEEP_SCREEN_ON, so the screen stays lit while the class plays; it is set
        // before super.onCreate.
        this.getWindow().addFlags(128);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);


        // The one-minute login check loop starts only if the user is logged in now.
        if (LoginManager.getInstance(this).isLoggedIn()) {
            this.handler.sendEmptyMessage(2017);
        }
        StatusBarUtils.setStatusBarColor(this, R.color.black);
        // Stored consent is loaded before the network listener is added, so a type 1 report
        // already sees it.
        this.loadUserState();
        KsxApplication.getNetReceiver().addListener(this.netReceiver, KsxApplication.getAppContext());
        this.initFeelingPager();
        this.bindViews();
        // The screen starts with the emoji pane and keyboard closed.
        this.smoothInputLayout.closeInputPane();
        this.hideKeyboard();
        this.bindListeners();
        // Types 0 and 1 become messages 10 and 11; type 2 initializes at once. Any other value,
        // including the initial -1, starts nothing here.
        switch (this.networkType) {
            case 0:
            case 1:
                this.handler.sendEmptyMessage(this.networkType + 10);
                break;
            case 2:
                this.initSdk();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("TOKEN_ERRROR_HANPPEND");
        // The receiver registers with its own filter built in its constructor.
        this.tokenReceiver.register(this);
        // Request code 100 routes results through onRequestPermissionsResult to the annotated
        // methods above.
        PermissionGen.with(this).addRequestCode(100).permissions(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAPTURE_AUDIO_OUTPUT", "android.permission.MODIFY_AUDIO_SETTINGS"}).request();
    }
    protected void onDestroy() {
        super.onDestroy();
        // Both emoji adapters are cleared and the document join listener is detached, so late SDK
        // events cannot reach this activity.
        if (this.feelingViews != null) {
            if (this.feelingAdapter != null) {
                this.feelingAdapter.clear();
            }

            if (this.feelingAdapterTwo != null) {
                this.feelingAdapterTwo.clear();
            }
        }

        if (this.docCallback != null) {
            this.docCallback.setJoinListener(null);
            this.docCallback = null;
        }

        this.bigContainer.removeAllViews();
        this.smallContainer.removeAllViews();
        // The listener is removed from the application-wide network receiver, which outlives this
        // activity.
        KsxApplication.getNetReceiver().removeListener(this.netReceiver);
        this.tokenReceiver.unregister(this);
        this.tokenReceiver = null;
        if (this.handler != null) {
            // Dropping all messages also stops the 2017 login loop and every delayed runnable,
            // such as the loading dialog.
            this.handler.removeCallbacksAndMessages(null);
        }

        this.handler = null;
        // Touch listeners are removed from all three containers as the last teardown step.
        if (this.smallContainer != null) {
            this.smallContainer.setMyTouchListener(null);
        }

        if (this.bigContainer != null) {
            this.bigContainer.setMyTouchListener(null);
        }

        if (this.messageContainer != null) {
            this.messageContainer.setMyTouchListener(null);
        }

    }
    /**
     * Every branch switches to the UI thread and sets exitDirectly, so back afterwards just
     * finishes. Code 13 shows the not-started dialog and -104 the network error dialog, and both
     * leave the screen open; any other code shows the error dialog, which finishes on OK.
     */
    public void onErr(int errCode) {
        this.sdkReady = false;
        this.loading = false;
        if (errCode == 13) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    LiveActivity.this.exitDirectly = true;
                    LiveActivity.this.closeLoadingDialog();
                    LiveActivity.this.showNotStartDialog();
                }
            });
        } else if (-104 == errCode) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    LiveActivity.this.exitDirectly = true;
                    LiveActivity.this.closeLoadingDialog();
                    LiveActivity.this.showNetErrorDialog();
                }
            });
        } else {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    LiveActivity.this.exitDirectly = true;
                    LiveActivity.this.closeLoadingDialog();
                    LiveActivity.this.showErrorDialog();
                }
            });
        }

    }

    public void onInited(String jsonStr) {
        // Reports the start of watching with watchType forced to 1.
        this.uploadWatchTime(true);
        GenseeLog.d("LiveActivity", jsonStr);
        this.videoCallback = new VideoCallback();
        this.videoCallback.setSdk(this.rtSdk);
        this.videoCallback.setVideoView(this.videoView);
        this.videoCallback.setTaskRet(new OnTaskRet() {
            public void onTaskRet(boolean state, int arg1, String s) {
                // A successful video result closes the loading dialog on the handler; if the
                // activity paused in the meantime, mic, speaker, video display and camera are
                // switched off right away.
                if (state) {
                    LiveActivity.this.joined = true;
                    LiveActivity.this.handler.post(new Runnable() {
                        public void run() {
                            LiveActivity.this.closeLoadingDialog();
                            if (LiveActivity.this.paused) {
                                if (LiveActivity.this.rtSdk != null) {
                                    LiveActivity.this.rtSdk.audioCloseMic(null);
                                    LiveActivity.this.rtSdk.audioCloseSpeaker(null);
                                    LiveActivity.this.rtSdk.unDisplayVideo(LiveActivity.this.userId, new OnTaskRet() {
                                        public void onTaskRet(boolean state, int arg1, String s) {
                                            if (state) {
                                                LiveActivity.this.joined = false;
                                            }

                                        }
                                    });
                                    LiveActivity.this.rtSdk.videoCloseCamera(new OnTaskRet() {
                                        public void onTaskRet(boolean state, int arg1, String s) {
                                        }
                                    });
                                    LogUtil.d("LiveActivity", "v关闭mic");
                                }

                                LiveActivity.this.videoSuspended = true;
                            }

                        }
                    });
                } else {
                    // A failed video result restarts the whole sequence through initSdk.
                    LiveActivity.this.initSdk();
                }

            }
        });
        this.audioCallback = new AudioListener();
        // A document join result repeats the same shutdown when paused, after scheduling the
        // loading dialog to close 500 ms later.
        this.docCallback = (new DocListener()).setJoinListener(new DocListener.JoinCallback() {
            public void onJoinResult(boolean success) {
                LiveActivity.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        LiveActivity.this.closeLoadingDialog();
                    }
                }, 500L);
                if (LiveActivity.this.paused) {
                    if (LiveActivity.this.rtSdk != null) {
                        LiveActivity.this.rtSdk.audioCloseMic(null);
                        LiveActivity.this.rtSdk.audioCloseSpeaker(null);
                        LiveActivity.this.rtSdk.unDisplayVideo(LiveActivity.this.userId, new OnTaskRet() {
                            public void onTaskRet(boolean state, int arg1, String s) {
                                if (state) {
                                    LiveActivity.this.joined = false;
                                }

                            }
                        });
                        LiveActivity.this.rtSdk.videoCloseCamera(new OnTaskRet() {
                            public void onTaskRet(boolean state, int arg1, String s) {
                            }
                        });
                        LogUtil.d("LiveActivity", "d关闭mic");
                    }

                    LiveActivity.this.videoSuspended = true;
                }

            }
        });
        // The chat callback gets the handler so incoming messages can post refreshes to the main
        // thread.
        this.chatCallback = new ChatHandlerCallback().setHandler(this.handler);
        this.rtSdk.initWithParam("", jsonStr, new RoomListener() {
            public Context onGetContext() {
                return KsxApplication.getAppContext();
            }

            // The flags and the transparent video background (0) are set whatever ret is, so back
            // switches to leaving the room even if init failed.
            public void onInit(boolean ret) {
                LiveActivity.this.loading = false;
                LiveActivity.this.exitDirectly = false;
                LiveActivity.this.sdkReady = true;
                LiveActivity.this.videoView.setBackgroundColor(0);
                GenseeLog.d("LiveActivity", "OnInit = " + ret);
                // All callbacks are attached before join, so events that follow the join have a
                // receiver; a failed join only shows a toast.
                if (ret) {
                    LiveActivity.this.docView.showAdaptViewWidthAlignTop();
                    LiveActivity.this.rtSdk.setGSDocViewGx(LiveActivity.this.docView);
                    LiveActivity.this.rtSdk.setDocCallback(LiveActivity.this.docCallback);
                    LiveActivity.this.rtSdk.setVideoCallBack(LiveActivity.this.videoCallback);
                    LiveActivity.this.rtSdk.setAudioCallback(LiveActivity.this.audioCallback);
                    LiveActivity.this.rtSdk.setChatCallback(LiveActivity.this.chatCallback);
                    LiveActivity.this.rtSdk.join(new OnTaskRet() {
                        public void onTaskRet(boolean ret, int arg1, String s) {
                            GenseeLog.i("join ret = " + ret);
                            if (!ret) {
                                Toast.makeText(LiveActivity.this, "加入失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }

            }

            // The id is taken from every join report, whatever isMe is, and a chat refresh
            // follows, which now passes the sentinel check.
            public void onRoomJoin(int ret, UserInfo user, boolean isMe) {
                super.onRoomJoin(ret, user, isMe);
                LiveActivity.this.loading = false;
                LiveActivity.this.userId = user.getId();
                LogUtil.d("mUserID", "onRoomJoin---" + LiveActivity.this.userId);
                LiveActivity.this.handler.sendEmptyMessage(0);
            }

            public void onRoomLeave(int retCode) {
                LiveActivity.this.sdkReady = false;
                LogUtil.i("jdoe", "onRoomLeave = " + retCode);
                // Codes 0, 1, 2 and any unlisted code only log here and then fall through to
                // exitLive.
                switch (retCode) {
                    case 0:
                        LogUtil.i("jdoe", "已经退出直播（课堂）");
                        break;
                    case 1:
                        LogUtil.i("jdoe", "被踢出直播（课堂）");
                        break;
                    case 2:
                        LogUtil.i("jdoe", "超时，直播(课堂已过期)");
                        break;
                    case 3:
                        // Code 3 uploads with finished set to 1 and shows a closing dialog whose
                        // OK runs exitLive, returning early instead of exiting at once.
                        LiveActivity.this.watchFlag = 1;
                        LiveActivity.this.uploadWatchTime(false);
                        LiveActivity.this.watchFlag = 0;
                        LiveActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity.this);
                                builder.setMessage(LiveActivity.this.getString(R.string.live_finish_msg));
                                builder.setPositiveButton(LiveActivity.this.getString(R.string.live_positve_btn), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LiveActivity.this.exitLive();
                                    }
                                });
                                builder.show();
                            }
                        });
                        return;
                }

                LiveActivity.this.exitLive();
            }
        });
    }

    protected void onPause() {
        super.onPause();
        // Media switches off only when an SDK exists; videoSuspended then tells onResume to
        // restore it.
        this.paused = true;
        if (this.rtSdk != null) {
            this.rtSdk.unDisplayVideo(this.userId, new OnTaskRet() {
                public void onTaskRet(boolean state, int arg1, String s) {
                    if (state) {
                        LiveActivity.this.joined = false;
                    }

                }
            });
            this.rtSdk.audioCloseMic(new OnTaskRet() {
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                }
            });
            this.rtSdk.audioCloseSpeaker(new OnTaskRet() {
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                }
            });
            this.rtSdk.videoCloseCamera(new OnTaskRet() {
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                }
            });
            this.videoSuspended = true;
        }

    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        this.paused = false;
        // Media comes back only after a suspension, with an SDK and a real user id. A failed video
        // display rebuilds everything through initSdk.
        if (this.videoSuspended && this.rtSdk != null && this.userId != -2017L) {
            this.rtSdk.displayVideo(this.userId, new OnTaskRet() {
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                    if (arg0) {
                        LiveActivity.this.joined = true;
                    } else {
                        LiveActivity.this.initSdk();
                    }

                }
            });
            this.rtSdk.videoOpenCamera(new OnTaskRet() {
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                }
            });
            this.rtSdk.audioOpenMic(new OnTaskRet() {
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                }
            });
            this.rtSdk.audioOpenSpeaker(new OnTaskRet() {
                public void onTaskRet(boolean arg0, int arg1, String arg2) {
                }
            });

        }

    }

    public void onSensorChanged(SensorEvent event) {
    }

    protected void onStop() {
        // The loading dialog is closed before the activity stops, so it is not left attached.
        this.closeLoadingDialog();
        super.onStop();
    }

    /**
     * Registers for the token error action with its own filter; a matching broadcast acts like a
     * back press, so it goes through the 800 ms window and the step-by-step back handling instead
     * of finishing at once.
     */
    private class TokenErrorReceiver extends BroadcastReceiver {
        private IntentFilter filter = new IntentFilter();

        public TokenErrorReceiver() {
            this.filter.addAction("TOKEN_ERRROR_HANPPEND");
        }

        public void register(Context context) {
            context.registerReceiver(this, this.filter);
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }

        public void onReceive(Context context, Intent intent) {
            LogUtil.d("LiveActivity", "token error , release resourse and finish this activity");
            LiveActivity.this.onBackPressed();
        }
    }
}
