/*
 * Runs the chat pane of a live class: a message list, a text input with a send button, and a
 * two-page emoji panel. It relies on its host being a LiveWithIntroActivity, from which it borrows
 * the list adapter, the RtSdk session and a Handler. Each edit schedules a check 100 ms later that
 * sets isInputEmpty and the send button's look. Sending posts a ChatMsg through chatWithPublic; on
 * success a local ChatEntry goes into SharedChatItemList and the host handler gets what=0.
 * Keyboard changes toggle the no-comment placeholder, and portrait touches on the message area
 * close the keyboard and emoji panel through the internal handler.
 */
package com.norvador.ksx.modules.live;

import am.widget.smoothinputlayout.SmoothInputLayout;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.MySupperLinearLayout;
import com.norvador.ksx.modules.comp.MySupperRelativeLayout;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.live.chat.EmojiAdapter;
import com.norvador.ksx.modules.live.chat.SharedChatItemList;
import com.norvador.ksx.utils.ToastUtils2;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TouchListener so msgContainer can report touches to onTouch, which initViews
 * registers and onDestroy unregisters.
 */
public class GeseeLiveCommentFragment extends Fragment implements View.OnClickListener, MySupperRelativeLayout.TouchListener {
    private View rootView;
    private SmoothInputLayout smoothInputLayout;
    private LinearLayout chatContainer;
    private LinearLayout noCommentLayout;

    private RecyclerView msgList;

    private boolean inputPaneVisible;
    /**
     * Set only by the delayed check in the text watcher, so it stays false until the first edit
     * runs that check; sendMessage proceeds only while it is false.
     */
    private boolean isInputEmpty;
    /**
     * True while the emoji panel was last opened from the icon; it picks the icon image and the
     * next toggle direction, and is reset when the keyboard opens or message 1 runs.
     */
    private boolean feelingPanelShown;


    private ChatEditText inputEditText;
    private TextView feelingText;
    private Button sendButton;
    private MySupperLinearLayout msgContainer;
    private final String logTag = "GeseeLive";

    private CirclePageIndicator pageIndicator;
    private ViewPager feelingViewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Holds the emoji grid pages in pager order; the pager adapter reads it by position, and
     * initFeelingPages appends to it, which happens once per fragment because the view is inflated
     * only once.
     */
    List<View> pages = new ArrayList<>();
    /**
     * Inserts the chosen emoji string into the input through insertAvatar; only the string is
     * passed on.
     */
    private EmojiAdapter.OnEmojiSelectedListener faceSelectListener = new EmojiAdapter.OnEmojiSelectedListener() {
        @Override
        public void onSelected(String emoji, Drawable drawable) {
            if (inputEditText != null) {
                inputEditText.insertAvatar(emoji, 0);
            }
        }
    };
    /**
     * Created with the fragment, so it is bound to the creating thread's looper; onTouch sends
     * message 1 here instead of acting directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // message 1 closes the keyboard and the input pane
                case 1:
                    // With the keyboard open, the pane is closed and hideInputPane also closes the
                    // keyboard and clears inputPaneVisible.
                    if(smoothInputLayout.isKeyBoardOpen())
                    {
                        smoothInputLayout.closeInputPane();
                        hideInputPane();
                    }
                    // Checked separately so an emoji pane that is open without the keyboard is
                    // closed as well.
                    if (smoothInputLayout.isInputPaneOpen()){
                        smoothInputLayout.closeInputPane();
                    }
                    // Resets the icon and flag so the next tap on it opens the emoji panel again.
                    feelingText.setBackgroundResource(R.drawable.feeling_imag);
                    feelingPanelShown = false;
                    break;
            }
        }
    };


    /**
     * Adds a local copy of the sent message to the shared list once the server has accepted it, so
     * the sender's own line appears. The sender name comes from preferences ("" if no nickname is
     * stored), and the time is the device clock. Then what=0 is sent to the host's handler.
     */
    private void saveChatMessage(ChatMsg msg) {
        ChatEntry entry = new ChatEntry();
        entry.setTitle(msg.getContent());
        entry.setSerial(msg.getSenderId());
        entry.setRichText(msg.getRichText());
        entry.setSender(SpUtils.getString(KsxApplication.getAppContext(), "nickname", ""));
        entry.setTimeStamp(System.currentTimeMillis());
        SharedChatItemList.getInstance().add(entry);
        // The cast throws ClassCastException if the host is another activity type.
        Handler messageHandler = (( LiveWithIntroActivity)getActivity()).getHandler();
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds and sends the message only while isInputEmpty is false and the host has an RtSdk. The
     * send is asynchronous; the input is cleared and the panes closed at once, without waiting for
     * the result.
     */
    private void sendMessage(ChatEditText inputView) {
        Log.i(logTag, "Send Message" + inputView.getText().toString().trim());
        RtSdk rtSdk = (( LiveWithIntroActivity)getActivity()).getRtSdk();
        final Handler messageHandler = (( LiveWithIntroActivity)getActivity()).getHandler();

        if (!isInputEmpty && rtSdk != null) {
            String chatText = inputView.getChatText();
            String richText = inputView.getRichText();
            final ChatMsg msg = new ChatMsg();
            msg.setContent(chatText);
            msg.setRichText(richText);
            // The message is built first, but with both texts empty this returns before anything
            // is cleared, so the input stays as it is.
            if (TextUtils.isEmpty(chatText) && TextUtils.isEmpty(richText)) {
                return;
            }
            if (rtSdk != null) {
                rtSdk.chatWithPublic(msg, new OnTaskRet() {
                    @Override
                    public void onTaskRet(final boolean isOk, int ret, String retMsg) {
                        // what=0 goes to the host for both outcomes; the result handling is then
                        // posted to the host handler's thread, and on success saveChatMessage
                        // sends what=0 a second time.
                        messageHandler.sendEmptyMessage(0);
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the result if the fragment is no longer attached by the
                                // time the posted runnable runs.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (isOk) {
                                    saveChatMessage(msg);
                                } else {
                                    ToastUtils2.showShortToast("发送失败");
                                }
                            }
                        });
                    }
                });
                // Saved locally only when the callback reports isOk.
                // Clearing the text makes the watcher mark the input empty 100 ms later. The
                // setSendEnabled(false) below changes the button look at once.
                inputView.setText("");
                smoothInputLayout.closeInputPane();
                hideInputPane();
                setSendEnabled(false);
            }
        }
    }

    /**
     * Must run after rootView is inflated, since each view comes from it. The list uses the host's
     * comment adapter, set only if the adapter already exists at this point.
     */
    private void initViews() {
        smoothInputLayout = (SmoothInputLayout) rootView.findViewById(R.id.sil_lyt_content);

        feelingText = (TextView) rootView.findViewById(R.id.tv_feeting);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        chatContainer = (LinearLayout) rootView.findViewById(R.id.ll_chat_container);
        msgContainer = (MySupperLinearLayout) rootView.findViewById(R.id.ll_msg_container);
        msgList = (RecyclerView) rootView.findViewById(R.id.rc_list_msg);

        if (getContext()!= null) {
            msgList.setLayoutManager(new WrapContentLinearLayoutManager(getContext().getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        }

        if(getActivity()!= null )
        if (  ((LiveWithIntroActivity)getActivity()).getCommentAdapter()!= null)
        {
            msgList.setAdapter( ((LiveWithIntroActivity)getActivity()).getCommentAdapter());
        }

        inputEditText = (ChatEditText) rootView.findViewById(R.id.et_msg_input);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // The check is delayed by 100 ms so it reads the text after this change is
                // applied; each edit posts another check. Example: typing "a" into an empty box
                // gives trimmed "a", so the button turns active and isInputEmpty becomes false;
                // typing only spaces trims to "" and keeps it inactive.
                inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String inputText = inputEditText.getChatText().trim();
                        String richText = inputEditText.getRichText();
                        if (TextUtils.isEmpty(inputText)) {
                            setSendEnabled(false);
                            isInputEmpty = true;
                        } else {
                            setSendEnabled(true);
                            isInputEmpty = false;
                        }
                    }
                }, 100);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        noCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_comment);
        // Runs after the other lookups because it looks up the pager and indicator from rootView.
        initFeelingPages();
        msgContainer.setMyTouchListener(this);
    }


    private void initListeners() {
        sendButton.setOnClickListener(this);
        feelingText.setOnClickListener(this);
        smoothInputLayout.setOnKeyboardChangeListener(new SmoothInputLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean keyboardShown) {
                // On hide, the placeholder appears 100 ms later through the host handler when the
                // host has no adapter or it has zero items; otherwise it is hidden at once. On
                // show, the placeholder hides and the emoji icon resets, since the keyboard takes
                // the emoji panel's place.
                if (!keyboardShown) {
                    //key board hidden show no comment text
                    if ( (( LiveWithIntroActivity)getActivity()).getCommentAdapter()== null ||  (( LiveWithIntroActivity)getActivity()).getCommentAdapter().getItemCount() == 0) {
                        ( (LiveWithIntroActivity)getActivity()).getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (noCommentLayout != null) {
                                    noCommentLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 100);
                    } else {
                        if (noCommentLayout != null) {
                            noCommentLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (noCommentLayout != null) {
                        noCommentLayout.setVisibility(View.GONE);
                    }
                    feelingText.setBackgroundResource(R.drawable.feeling_imag);
                    feelingPanelShown = false;
                }
            }
        });
    }

    /**
     * Opens the soft keyboard; used when the icon toggles back from emojis to typing.
     */
    private void showInputPane() {
        smoothInputLayout.showKeyboard();
        inputPaneVisible = true;
    }

    private void showFeelingPanel() {
        feelingText.setVisibility(View.VISIBLE);
        smoothInputLayout.showInputPane(true);
    }

    /**
     * Any orientation other than landscape counts as portrait; with no context it returns false,
     * so onTouch does nothing while detached.
     */
    private boolean isPortrait() {
        return getContext() != null
                && getContext().getApplicationContext().getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onTouch() {
        if (isPortrait()) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Changes only the background; the button stays clickable, and sendMessage's isInputEmpty
     * check decides whether anything is sent.
     */
    public void setSendEnabled(boolean enabled) {
        if (enabled) {
            sendButton.setBackgroundResource(R.drawable.chat_send_pressed_bg);
        } else {
            sendButton.setBackgroundResource(R.drawable.chat_send_defualt_bg);
        }
    }

    public void hideInputPane() {
        smoothInputLayout.closeKeyboard(true);
        inputPaneVisible = false;
    }

    /**
     * Needs the view to exist, because noCommentLayout is set only in initViews.
     */
    public void setNoCommentVisible(boolean visible) {
        noCommentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates two grids from the same layout and gives them EmojiAdapters with indexes 0 and 1.
     * The pager adapter is made once and reads the shared pages list.
     */
    public void initFeelingPages() {
        GridView gridView1 = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.page_feetlings, null);
        EmojiAdapter emojiAdapter = new EmojiAdapter(getContext(), 0, faceSelectListener);
        gridView1.setAdapter(emojiAdapter);

        GridView gridView2 = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.page_feetlings, null);
        emojiAdapter = new EmojiAdapter(getContext(), 1, faceSelectListener);
        gridView2.setAdapter(emojiAdapter);

        pages.add(gridView1);
        pages.add(gridView2);

        feelingViewPager = (ViewPager) rootView.findViewById(R.id.vp);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.vp_indicator);
        if (pagerAdapter == null) {
            pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int posiotion, Object object) {
                    // Removes the same page view that instantiateItem added, so the view can be
                    // attached again later.
                    container.removeView(pages.get(posiotion));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ((ViewPager) container).addView(pages.get(position));
                    // Returns the page view itself as the key, which isViewFromObject matches by
                    // identity.
                    return pages.get(position);
                }

            };
        }
        feelingViewPager.setAdapter(pagerAdapter);
        // Bound after setAdapter because the indicator reads the pager's adapter.
        pageIndicator.setViewPager(feelingViewPager);
    }


    public RecyclerView getMsgList() {
        return msgList;
    }

    public SmoothInputLayout getInputLayout() {
        return smoothInputLayout;
    }


    public void resetInputPane() {
        hideInputPane();
    }
    public MySupperRelativeLayout.TouchListener getTouchListener(){
        return this;
    }

    @Override
    public void onClick(View view) {
        // Both buttons log an analytics event first. The emoji icon toggles: if the panel is
        // shown, it goes back to the keyboard; otherwise it opens the panel and shows the keyboard
        // image.
        switch (view.getId()) {
            case R.id.tv_feeting:
                MobclickAgent.onEvent(getContext(), "xzbqgkk");
                EventTracker.track("xzbqgkk");
                feelingText.setSelected(false);
                if (feelingPanelShown) {
                    feelingText.setBackgroundResource(R.drawable.feeling_imag);
                    showInputPane();
                    feelingPanelShown = false;
                } else {
                    feelingText.setBackgroundResource(R.drawable.key_bord);
                    showFeelingPanel();
                    feelingPanelShown = true;
                }
                break;
            case R.id.btn_send:
                MobclickAgent.onEvent(getContext(), "fsxxgkk");
                EventTracker.track("fsxxgkk");
                sendMessage(inputEditText);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation and listener setup happen once per
        // fragment. A kept view may still sit in an old parent and must be detached before it is
        // returned, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_chat, container, false);
            initViews();
            initListeners();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgContainer != null) {
            msgContainer.setMyTouchListener(null);
        }
        if (handler != null) {
            // Drops queued message 1 and other posts, so nothing runs against views torn down
            // below.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Detaches the host's shared adapter from this list.
        msgList.setAdapter(null);

        // Clears the SmoothInputLayout's listener, pane, input view and children.
        if (smoothInputLayout != null) {
            smoothInputLayout.setOnKeyboardChangeListener(null);
            smoothInputLayout.setInputPane(null);
            smoothInputLayout.setInputView(null);
            smoothInputLayout.removeAllViews();
        }
        LogUtil.d(logTag, "onDestory");
    }
}
