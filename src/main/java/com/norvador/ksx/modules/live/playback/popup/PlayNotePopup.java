/*
 * Shows a popup at coordinates supplied by an Anchor, saying playback resumed from a given time,
 * with a trailing tappable phrase that replays. show(timeStr) inflates the layout, creates a
 * PopupWindow sized from the screen width, places it at the anchor's x and y, then builds the
 * styled message in showNote. Tapping the phrase calls Listener.onReplay and dismisses; the close
 * icon dismisses and calls onClose. One shared instance is kept until release() clears it, and
 * updatePosition moves the popup when the anchor's coordinates change.
 */
package com.norvador.ksx.modules.live.playback.popup;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ScreenUtil;

public class PlayNotePopup implements View.OnClickListener {

    private static PlayNotePopup instance;
    private static final String TAG = PlayNotePopup.class.getSimpleName();

    private TextView noteText;
    private ImageView closeButton;

    private PopupWindow popupWindow;

    Listener listener;

    PlayNotePopup.Anchor anchor;


    /**
     * Implemented by the owner. It supplies the context, the view whose window showAtLocation
     * attaches to, and the absolute x and y read on every show and updatePosition call.
     */
    public interface Anchor {
        Context getContext();

        View getAnchorView();

        int getAnchorX();

        int getAnchorY();
    }

    private PlayNotePopup(PlayNotePopup.Anchor anchor){
        this.anchor = anchor;
    };

    /**
     * The anchor argument matters only on the first call after creation or after release().
     */
    public static PlayNotePopup getInstance(PlayNotePopup.Anchor anchor){
        if(instance == null){
            synchronized (PlayNotePopup.class){
                if(instance == null) instance = new PlayNotePopup(anchor);
            }
        }

        return instance;
    }

    private void bindViews(View root){
        noteText = root.findViewById(R.id.tv_play_note);
        closeButton = root.findViewById(R.id.iv_play_close);
    }

    private void bindListeners(View root){
        closeButton.setOnClickListener(this);
    }

    /**
     * indexStart is where the fixed trailing phrase begins. Because that phrase ends the string,
     * each span from indexStart to sp.length() covers exactly it.
     */
    private void showNote(String timeStr){
        String str = "已经从上次结束" + timeStr + "处开始播放,重新观看";
        int indexStart = str.indexOf("重新观看");
        SpannableString spanableInfo = new SpannableString(str);
        SpannableString sp = new SpannableString(spanableInfo);

        sp.setSpan(new ClickableSpan(){

            @Override
            public void onClick(View view) {
                if (listener != null) listener.onReplay();
                dismiss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //背景颜色
                ds.bgColor = KsxApplication.getAppContext().getResources().getColor(R.color.color_transparent);
                ds.linkColor = KsxApplication.getAppContext().getResources().getColor(R.color.color_transparent);
                //去掉下画线 ,(true下画线 ,false 非下画线)
                ds.setUnderlineText(false);
            }
        },indexStart,sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //背景颜色
        sp.setSpan(new BackgroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_transparent)),0,sp.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //文字颜色
        sp.setSpan(new ForegroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.color_white)),0,sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Set after the whole-text white span, so the phrase is drawn in dan_huang over it.
        sp.setSpan(new ForegroundColorSpan(KsxApplication.getAppContext().getResources().getColor(R.color.dan_huang)), indexStart, sp.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The text view takes no focus; taps on the phrase are handled only through the movement
        // method set below.
        noteText.setFocusable(false);
        noteText.setSelected(false);
        noteText.setFocusableInTouchMode(false);

        noteText.setText(sp);
        //使可点击的文字响应点击
        noteText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public PlayNotePopup setListener(Listener listener) {
        this.listener = listener;

        return this;
    }

    public PlayNotePopup show(String timeStr) {
        View bottomLayout = LayoutInflater.from(anchor.getContext()).inflate(R.layout.pop_play_note, null);
        bindViews(bottomLayout);
        bindListeners(bottomLayout);

        // Width is the screen width minus ScreenUtil.dp2px(15); height comes from the
        // ll_pop_height dimension.
        popupWindow = new PopupWindow(bottomLayout,
                ScreenUtil.getScreenWidth(KsxApplication.getAppContext())- ScreenUtil.dp2px(KsxApplication.getAppContext() , 15.0F)
               ,(int) KsxApplication.getAppContext().getResources().getDimension(R.dimen.ll_pop_height));

        LogUtil.d(TAG , "X-------" + anchor.getAnchorX() + ", Y -------------" + anchor.getAnchorY());
        // NO_GRAVITY makes the anchor's x and y offsets from the top-left corner.
        popupWindow.showAtLocation(anchor.getAnchorView(),Gravity.NO_GRAVITY,anchor.getAnchorX(),anchor.getAnchorY());

        // Runs after bindViews so noteText is set. The message is rebuilt on every show.
        showNote(timeStr);

        return this;
    }

    /**
     * Requires show() to have created the window.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }


    /**
     * False before the first show() and after release().
     */
    public boolean isShowing() {
        return popupWindow != null? popupWindow.isShowing(): false;
    }

    public void updatePosition(){
        if(popupWindow != null && anchor != null){
            LogUtil.d(TAG , "X-------" + anchor.getAnchorX() + ", Y -------------" + anchor.getAnchorY());
            // Width and height of -1 (MATCH_PARENT) tell PopupWindow.update to keep the current
            // size, so only the position moves.
            popupWindow.update(anchor.getAnchorX(),anchor.getAnchorY(),ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        }
    }

    /**
     * Expects show() to have run. Clears the shared instance so the next getInstance builds a new
     * one.
     */
    public void release(){
        if(popupWindow.isShowing()) popupWindow.dismiss();

        popupWindow = null;
        anchor = null;
        listener = null;
        instance = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Dismisses first, then notifies, so the listener sees the popup already closed.
            case R.id.iv_play_close:
                dismiss();
                if (listener != null) listener.onClose();
                break;

        }
    }

    public interface Listener{
        void onReplay();

        void onClose();
    }
}
