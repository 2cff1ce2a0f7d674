/*
 * Hosts a live room: the video view, an optional document view, chat and Q&A. onCreate inflates
 * the layout, builds one pager page and tab for each component that DWLiveCoreHandler reports,
 * then registers the room listener. Room callbacks swap the video and the document between the
 * main container and a floating window, switch to landscape full screen, or show the exit dialog.
 * onPause stops the video and barrage; onResume restarts the barrage if it is on and starts the
 * video one second later, also showing the floating window when a document exists.
 */
package com.norvador.ksx.modules.live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.livemodule.live.DWLiveCoreHandler;
import com.bokecc.livemodule.live.chat.LiveChatComponent;
import com.bokecc.livemodule.live.chat.barrage.BarrageLayout;
import com.bokecc.livemodule.live.doc.LiveDocComponent;
import com.bokecc.livemodule.live.qa.LiveQAComponent;
import com.bokecc.livemodule.live.room.LiveRoomLayout;
import com.bokecc.livemodule.live.video.LiveVideoView;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.live.base.BaseCCActivity;
import com.norvador.ksx.modules.live.popup.ExitPopupWindow;
import com.norvador.ksx.modules.live.popup.FloatingPopupWindow;
import com.norvador.ksx.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the barrage listener so the live core can switch barrage on and off; initComponents
 * registers it.
 */
public class LivePlayActivity extends BaseCCActivity implements com.bokecc.livemodule.live.DWLiveBarrageListener {

    // 直播间区域
    View contentView;
    RelativeLayout topLayout;
    LinearLayout msgLayout;
    RelativeLayout videoContainer;
    BarrageLayout barrageLayout;
    LiveVideoView videoView;
    LiveRoomLayout roomLayout;

    // PopupWindow
    FloatingPopupWindow floatingWindow;
    ExitPopupWindow exitWindow;

    // 聊天/问答/介绍
    ViewPager portraitPager;
    RadioGroup infoTabGroup;
    RadioButton introTab;
    RadioButton qaTab;
    RadioButton chatTab;
    RadioButton docTab;
    LiveQAComponent qaComponent;
    LiveChatComponent chatComponent;

    // 文档
    LiveDocComponent docComponent;

    // 事件监听器
    LiveRoomLayout.LiveRoomStatusListener roomStatusListener = new LiveRoomLayout.LiveRoomStatusListener() {

        // Does nothing without a document. Otherwise, with added true the document goes to the
        // floating window and the video to the main container; with false they swap back. Both
        // containers are emptied first, since each view can have only one parent.
        @Override
        public void switchVideoDoc(final boolean added) {
            final DWLiveCoreHandler liveManager = DWLiveCoreHandler.getInstance();
            if (liveManager == null || !liveManager.hasPdfView()) {
                // 当前没有文档，不会触发切换
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (added) {
                        videoContainer.removeAllViews();
                        floatingWindow.removeContent();
                        floatingWindow.addContent(docComponent);
                        videoContainer.addView(videoView);
                    } else {
                        videoContainer.removeAllViews();
                        floatingWindow.removeContent();
                        floatingWindow.addContent(videoView);
                        videoContainer.addView(docComponent);
                    }
                }
            });
        }

        @Override
        public void closeRoom() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In portrait, closing asks for confirmation; in landscape it only returns to
                    // the portrait layout.
                    if (isPortrait()) {
                        if (exitWindow != null) {
                            exitWindow.setListener(exitListener);
                            exitWindow.show(contentView);
                        }
                    } else {
                        showPortraitLayout();
                    }
                }
            });
        }

        @Override
        public void fullScreen() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the message area while landscape; showPortraitLayout shows it again
                    // and leaves full screen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    msgLayout.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void kickOut() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LivePlayActivity.this, "您已经被踢出直播间", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }

    };

    // 弹幕状态
    boolean barrageRunning = true;

    // 延时启动播放的任务
    Runnable resumeRunnable;

    // 退出确认事件
    ExitPopupWindow.ConfirmListener exitListener = new ExitPopupWindow.ConfirmListener() {

        @Override
        public void onConfirm() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exitWindow.dismiss();
                    // finish方法会调用onPause等方法，不用主动调用onPause等方法
                    finish();
                }
            });
        }
    };

    /**
     * Parallel to tabIds and tabButtons: index i of each list is the same tab. Chat is added
     * before Q&A, so with both present chat is page 0 and Q&A page 1.
     */
    List<View> pageViews = new ArrayList<>();

    List<Integer> tabIds = new ArrayList<>();

    List<RadioButton> tabButtons = new ArrayList<>();

    /**
     * 设置视图成员变量
     */
    private void initViews() {
        // 初始化视图控件成员变量
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        topLayout = (RelativeLayout) findViewById(R.id.rl_pc_live_top_layout); // 顶层布局
        videoContainer = (RelativeLayout) findViewById(R.id.rl_video_container); // 视频容器
        videoView = (com.bokecc.livemodule.live.video.LiveVideoView) findViewById(R.id.live_video_view); // 视频view
        roomLayout = (LiveRoomLayout) findViewById(R.id.live_room_layout); // 直播间布局
        barrageLayout = (BarrageLayout) findViewById(R.id.live_barrage); // 弹幕布局
        msgLayout = (LinearLayout) findViewById(R.id.ll_pc_live_msg_layout); // 消息等组件布局
        portraitPager = (ViewPager) findViewById(R.id.live_portrait_container_viewpager); // 竖屏模式下聊天等容器
        infoTabGroup = (RadioGroup) findViewById(R.id.rg_infos_tag); // 聊天/问答/介绍按钮组
        introTab = (RadioButton) findViewById(R.id.live_portrait_info_intro); // 介绍
        qaTab = (RadioButton) findViewById(R.id.live_portrait_info_qa); // 问答
        chatTab = (RadioButton) findViewById(R.id.live_portrait_info_chat); // 聊天
        docTab = (RadioButton) findViewById(R.id.live_portrait_info_document); // 文档
        exitWindow = new ExitPopupWindow(this);
        floatingWindow = new FloatingPopupWindow(this);
    }

    /**
     * 设置房间监听事件
     */
    private void setRoomListener() {
        if (roomLayout != null) {
            roomLayout.setLiveRoomStatusListener(roomStatusListener);
        }
    }

    /**
     * 展示竖屏直播间界面
     */
    private void showPortraitLayout() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        msgLayout.setVisibility(View.VISIBLE);
        roomLayout.quitFullScreen();
    }

    /**
     * 初始化功能组件
     */
    private void setupPager() {
        initComponents();
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        portraitPager.setAdapter(adapter);

        portraitPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the matching tab fires onCheckedChanged, which asks the pager for the
                // page it is already on.
                tabButtons.get(position).setChecked(true);
                hideKeyboard(); // 滑动时，隐藏键盘
            }
        });

        infoTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to its page. Example: with tabIds [chat, qa], checking Q&A
                // gives index 1. An id that was never added gives -1, which ViewPager clamps to 0.
                portraitPager.setCurrentItem(tabIds.indexOf(checkedId), true);
            }
        });

        // Clicking the first tab checks it, which selects page 0 through the listener above; with
        // no chat or Q&A, no tab is clicked.
        if (tabButtons != null && tabButtons.size() > 0) {
            tabButtons.get(0).performClick();
        }
    }

    /**
     * 初始化房间组件
     */
    private void initComponents() {
        // The document view goes into the floating window instead of a tab; chat and Q&A become
        // tabs in call order.
        DWLiveCoreHandler liveManager = DWLiveCoreHandler.getInstance();
        if (liveManager != null) {
            if (liveManager.hasPdfView()) {
                initDocComponent();
            }
            if (liveManager.hasChatView()) {
                initChatComponent();
            }
            if (liveManager.hasQaView()) {
                initQAComponent();
            }
            // 设置直播间回调
            liveManager.setDwLiveBarrageListener(this);
        }
    }

    /**
     * 初始化问答
     */
    private void initQAComponent() {
        tabIds.add(R.id.live_portrait_info_qa);
        tabButtons.add(qaTab);
        qaTab.setVisibility(View.VISIBLE);
        qaComponent = new LiveQAComponent(this);
        pageViews.add(qaComponent);
    }

    /**
     * 初始化聊天
     */
    private void initChatComponent() {
        tabIds.add(R.id.live_portrait_info_chat);
        tabButtons.add(chatTab);
        chatTab.setVisibility(View.VISIBLE);
        chatComponent = new LiveChatComponent(this);
        pageViews.add(chatComponent);
        // 初始化弹幕
        chatComponent.setBarrageLayout(barrageLayout);
    }

    /**
     * 初始化文档
     */
    private void initDocComponent() {
        docComponent = new LiveDocComponent(this);
        floatingWindow.addContent(docComponent);
    }

    /**
     * 展示悬浮视频
     */
    private void showFloatingWindow() {
        // 显示悬浮视频
        DWLiveCoreHandler liveManager = DWLiveCoreHandler.getInstance();
        // Shown only when a document exists, and only if the window is not already showing.
        if (!(liveManager != null && liveManager.hasPdfView()))
            return;
        if (!floatingWindow.isShowing()) {
            floatingWindow.show(contentView);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the top layout's window token to hide the keyboard for this window.
            imm.hideSoftInputFromWindow(topLayout.getWindowToken(), 0);
        }
    }

    @Override
    public void onBarrageOn() {
        if (barrageLayout != null) {
            barrageLayout.start();
            barrageRunning = true;
        }
    }

    @Override
    public void onBarrageOff() {
        if (barrageLayout != null) {
            barrageLayout.stop();
            barrageRunning = false;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait. In portrait, the chat component may consume it;
        // otherwise the exit confirmation opens.
        if (!isPortrait()) {
            showPortraitLayout();
        } else {
            // When chatComponent.onBackPressed() returns true, back does nothing further.
            if (chatComponent != null && chatComponent.onBackPressed()) {
                return;
            }
            if (exitWindow != null) {
                exitWindow.setListener(exitListener);
                exitWindow.show(contentView);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the barrage layout is reset to fill its parent and re-initialized.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        barrageLayout.setLayoutParams(layoutParams); // 重置位置
        barrageLayout.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden and keep-screen-on is set before super.onCreate; views, pager
        // and listener follow setContentView in that order.
        hideActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        initViews();
        setupPager();
        setRoomListener();
        StatusBarUtils.setStatusBarColor(this, R.color.color_white_mini);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        floatingWindow.dismiss();
        videoView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending delayed start before stopping video and barrage.
        contentView.removeCallbacks(resumeRunnable);
        videoView.stop();
        barrageLayout.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (barrageRunning) {
            barrageLayout.start();
        }
        // Posted on the content view with a 1000 ms delay; the runnable is stored so onPause can
        // remove it.
        contentView.postDelayed(resumeRunnable = new Runnable() {
            @Override
            public void run() {
                videoView.start();
                showFloatingWindow();
            }
        }, 1000); // 延时1秒再展播放音视频
    }
}
