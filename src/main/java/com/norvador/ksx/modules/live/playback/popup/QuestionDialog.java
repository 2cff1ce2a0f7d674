/*
 * Shows a centred, fixed-width dialog whose texts and button actions all come from a
 * QuestionCallback. show() inflates the layout, binds the views, fills five of them from the
 * callback's id-to-text map, then builds and shows a Dialog that an outside touch does not close.
 * A click on any bound view calls the matching callback method, if there is one, and then
 * dismisses the dialog. One shared instance keeps its callback until release() clears both.
 */
package com.norvador.ksx.modules.live.playback.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.utils.ScreenUtil;

import java.util.HashMap;

public class QuestionDialog  implements View.OnClickListener {

    private TextView titleView, descView , noteView;
    private TextView cancelButton , exerciseButton;
    private ImageView closeIcon;

    private View rootView;

    private Dialog dialog;

    QuestionCallback callback;

    private static QuestionDialog instance;


    /**
     * QuestionCallback extends this, so one object supplies the context for inflation, the Dialog
     * and the width conversion.
     */
    public interface ContextProvider {
        Context getContext();
    }

    private QuestionDialog(QuestionDialog.QuestionCallback callback){
        this.callback = callback;
    };

    /**
     * The callback is stored only when the instance is created. Later calls return the existing
     * instance with its first callback.
     */
    public static QuestionDialog getInstance(QuestionDialog.QuestionCallback callback){
        if(instance == null){
            synchronized (QuestionDialog.class){
                if(instance == null) instance = new QuestionDialog(callback);
            }
        }

        return instance;
    }

    private void bindViews(View root){
        titleView = root.findViewById(R.id.tv_quest_name);
        noteView = root.findViewById(R.id.tv_pop_note_line);
        descView = root.findViewById(R.id.tv_quest_des);

        cancelButton = root.findViewById(R.id.tv_quest_cancel);
        exerciseButton = root.findViewById(R.id.tv_do_excerises);

        closeIcon = root.findViewById(R.id.iv_canncel);
    }

    private void bindListeners(View root){
        cancelButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        exerciseButton.setOnClickListener(this);
    }

    /**
     * Each view's text is looked up by that view's own resource id. An id missing from the map
     * yields null, which TextView shows as empty. Any exception during the lookups is swallowed,
     * leaving the remaining views unchanged.
     */
    private void fillTexts(){
        if(callback == null || callback.getTexts() == null ) return;

        try {
            titleView.setText(callback.getTexts().get(titleView.getId()));
            descView.setText(callback.getTexts().get(descView.getId()));
            cancelButton.setText(callback.getTexts().get(cancelButton.getId()));
            exerciseButton.setText(callback.getTexts().get(exerciseButton.getId()));
            noteView.setText(callback.getTexts().get(noteView.getId()));
        }catch (Exception e){

        }
    }

    public QuestionDialog show(){
        rootView = LayoutInflater.from(callback.getContext()).inflate(R.layout.pop_question_enter, null);
        bindViews(rootView);
        fillTexts();
        bindListeners(rootView);

        dialog = new Dialog(callback.getContext() , R.style.CenterDialog);
        dialog.setContentView(rootView);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Fixes the content width at ScreenUtil.dp2px(277); the height stays as the layout gives
        // it.
        params.width = ScreenUtil.dp2px(callback.getContext() , 277.0F);
        rootView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.CENTER);   //此处可以设置dialog显示的位置
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return this;
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void release(){
        if(dialog.isShowing()) dialog.dismiss();

        dialog = null;
        callback = null;
        instance = null;
    }

    @Override
    public void onClick(View view) {
        // The close icon falls to default, so it gets no callback, only the dismiss below.
        switch (view.getId()){
            case R.id.tv_quest_cancel:
                if(callback != null) callback.onCancel();
                break;
            case R.id.tv_do_excerises:
                if(callback != null) callback.onExercise();
                break;
            default:
                break;
        }

        dismiss();
    }

    public interface QuestionCallback extends QuestionDialog.ContextProvider{
        HashMap<Integer, String> getTexts();

        void onExercise();

        void onCancel();
    }
}
