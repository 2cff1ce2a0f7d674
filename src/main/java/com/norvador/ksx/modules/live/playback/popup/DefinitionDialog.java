/*
 * Shows a bottom-anchored dialog that lists definition choices, highlights the current one and
 * reports the tapped choice through DefinitionListener. One shared instance comes from
 * getInstance. Callers set the listener and the current definition, then call show(), which
 * inflates the layout, routes clicks back to this object and colours the matching option. A click
 * on an option reports its text and then cancels the dialog, so onCancel follows onSelect.
 * release() clears the shared instance, so the next getInstance builds a fresh one with a new
 * anchor.
 */
package com.norvador.ksx.modules.live.playback.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.KsxApplication;

public class DefinitionDialog implements DialogInterface.OnCancelListener, View.OnClickListener {


    private TextView highButton , normalButton , clearButton , cancelButton;
    private LinearLayout container;
    private DefinitionListener listener;

    private String selectedDefinition;

    private Dialog dialog;

    /**
     * Shared instance; it stays until release() sets it back to null.
     */
    private static DefinitionDialog instance;

    /**
     * Used only for the context that inflates the layout and builds the Dialog.
     */
    PlayNotePopup.Anchor anchor;

    private DefinitionDialog(PlayNotePopup.Anchor anchor){
        this.anchor = anchor;
    };

    /**
     * The anchor is used only when the instance is first created. Later calls return the existing
     * instance and ignore their argument until release() resets it.
     */
    public static DefinitionDialog getInstance(PlayNotePopup.Anchor anchor){
        if(instance == null){
            synchronized (DefinitionDialog.class){
                if(instance == null) instance = new DefinitionDialog(anchor);
            }
        }

        return instance;
    }

    /**
     * Walks the container's children from index 0 up to, but not including, the last one. Each
     * TextView whose text equals the given text is coloured dan_huang and every other TextView
     * item_title. Returns the given text if some child matched, otherwise null.
     */
    private String highlightByText(String text){
        String chosenDef = null;
        for (int i = 0; i < container.getChildCount() -1 ; i++) {
            if(container.getChildAt(i) instanceof TextView){
                //判断文字内容决定高亮
                if (text.equals(((TextView)container.getChildAt(i)).getText())){
                    ((TextView)container.getChildAt(i)).setTextColor(KsxApplication.getAppContext().getResources().getColor(R.color.dan_huang));
                    chosenDef = text;
                }else {
                    ((TextView)container.getChildAt(i)).setTextColor(KsxApplication.getAppContext().getResources().getColor(R.color.item_title));
                }
            }
        }

        return chosenDef;
    }

    /**
     * Same colouring pass as highlightByText but matched on view id. The result is the text of the
     * matched view, or null when no examined child has that id.
     */
    private String highlightById(int id){
        String chosenDef = null;
        for (int i = 0; i < container.getChildCount() -1 ; i++) {
            if(container.getChildAt(i) instanceof TextView){
                if (id == container.getChildAt(i).getId()){
                    ((TextView)container.getChildAt(i)).setTextColor(KsxApplication.getAppContext().getResources().getColor(R.color.dan_huang));
                    chosenDef = (String) ((TextView)container.findViewById(id)).getText();
                }else {
                    ((TextView)container.getChildAt(i)).setTextColor(KsxApplication.getAppContext().getResources().getColor(R.color.item_title));
                }
            }
        }

        return chosenDef;
    }


    private void bindViews(View root){
        container = root.findViewById(R.id.ll_define_container);
        highButton = root.findViewById(R.id.tv_define_high);
        clearButton = root.findViewById(R.id.tv_define_clear);
        normalButton = root.findViewById(R.id.tv_define_normal);

        cancelButton = root.findViewById(R.id.tv_define_canncel);
    }
    private void bindListeners(View root){

        highButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
    }

    public DefinitionDialog show(){
        // show() inflates a new layout and rebinds the view fields each time, so highlighting
        // always starts from the layout's default colours.
        View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.pop_define_list2, null);
        bindViews(root);
        bindListeners(root);

        // Marks the value given to setSelectedDefinition, so that setter is meant to run before
        // show().
        highlightByText(selectedDefinition);
        dialog = new Dialog(anchor.getContext() , R.style.dialog_bottom_full);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);   //添加动画
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // cancel(), a back press and an outside touch all reach the listener through onCancel.
        dialog.setOnCancelListener(this);
        dialog.show();

        return this;
    }

    public DefinitionDialog setListener(DefinitionListener listener) {
        this.listener = listener;

        return this;
    }

    public DefinitionDialog setSelectedDefinition(String def) {
        this.selectedDefinition = def;
        return this;
    }

    /**
     * Relies on show() having created the dialog.
     */
    public void cancel(){
        dialog.cancel();
    }

    /**
     * Expects show() to have run. Afterwards the object no longer holds the anchor or listener,
     * and the next getInstance call builds a new instance.
     */
    public void release(){
        if(dialog.isShowing() ) dialog.dismiss();

        dialog = null;
        anchor = null;
        listener = null;
        instance = null;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(listener != null) listener.onCancel();
    }

    @Override
    public void onClick(View view) {
        //去除点击事件
        if(view.getId() != R.id.tv_define_canncel && view.getId() != R.id.ll_define_container &&  listener != null){
            listener.onSelect(highlightById(view.getId()));
        }
        cancel();
    }

    public interface DefinitionListener{
        void onSelect(String newDefinition);

        void onCancel();
    }
}
