/*
 * Builds a vertical list of text options inside a PopupWindow shown below an anchor, for picking
 * one entry. The Builder collects the context, type, items, starting index and callback; the
 * constructor copies them, and init inflates the layout, sizes the container, adds one TextView
 * per item and creates the window. Tapping a different option reports it through RequestCallback,
 * moves selectedIndex and recolors all rows. The type "speed" adds a suffix to the labels and uses
 * different row and padding sizes, and release dismisses the window and drops the context and
 * callback.
 */
package com.norvador.ksx.modules.comp.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.utils.ScreenUtil;

import java.util.List;

public class OptionPopup {

    private Context context;
    private LinearLayout container;
    private PopupWindow popupWindow;
    /**
     * Index of the highlighted row; a value that matches no row highlights nothing.
     */
    private int selectedIndex;
    private RequestCallback callback;
    private List<String> items;
    /**
     * build needs setType to have been called, because itemHeight and itemPadding call equals on
     * this value.
     */
    private final String type;


    /**
     * Everything is built here, so the Builder must already hold a context, a list of items and a
     * type.
     */
    public OptionPopup(Builder builder) {
        this.context = builder.context;
        type = builder.type;
        items = builder.items;
        selectedIndex = builder.selectedIndex;
        callback = builder.callback;
        init();
    }

    /**
     * Fields left unset keep Java defaults: selectedIndex 0, so the first row is highlighted, and
     * null for the rest.
     */
    public static class Builder {
        private Context context;
        private RequestCallback callback;
        private int selectedIndex;
        private String type;
        private List<String> items;

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCallback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public OptionPopup build() {
            return new OptionPopup(this);
        }

    }


    /**
     * Example: 3 items get styles 0, 1 and 2; 2 items get 0 and 2; a single item gets only style
     * 0, so it receives top padding but no bottom margin.
     */
    private void addItems(LinearLayout container) {
        for (int i = 0; i < items.size(); i++) {
            // 0: first item, 2: last item, 1: any item in between
            int style = 1;
            if (i == 0) {
                style = 0;
            } else {
                if (i == items.size() - 1) {
                    style = 2;
                }
            }
            addItem(container, i, items.get(i), style);
        }

    }

    private void addItem(LinearLayout container, final int index, final String item, int style) {
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        if (selectedIndex == index) {
            textView.setTextColor(context.getResources().getColor(R.color.dan_huang));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_white));
        }

        if ("speed".equals(type)){
            // Speed options show the item text followed by a fixed suffix character.
            textView.setText(item + "倍");
        }else{
            textView.setText(item);
        }


        textView.setGravity(Gravity.CENTER);
        // Every row is popupWidth wide and itemHeight tall; only the first and last rows add
        // margins.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(popupWidth(), itemHeight());
        switch (style) {
            case 0:
                param.topMargin = itemPadding();
                param.bottomMargin = 0;
                break;
            case 1:
                param.topMargin = 0;
                param.bottomMargin = 0;
                break;
            case 2:
                param.topMargin = 0;
                param.bottomMargin = itemPadding();
                break;
        }

        container.addView(textView, param);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback taps do nothing, and tapping the row that is already selected
                // is ignored, so onSelected fires only when the choice changes.
                if (callback != null) {
                    if (selectedIndex != index) {
                        callback.onSelected(index, item);
                        selectedIndex = index;
                        // refreshColors treats child position i as item index i, which holds
                        // because addItems adds one view per item in list order.
                        refreshColors();
                    }
                }
            }
        });
    }

    private void init() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_window_play, null);
        container = (LinearLayout) view.findViewById(R.id.ll_main_container);
        // Example for "speed" with 4 items: 4 × 34dp + 2 × 9dp = 154dp for the container, and
        // popupHeight adds 6.5dp for 160.5dp in total, each part converted through dp2px.
        container.getLayoutParams().height = contentHeight();
        container.requestLayout();
        addItems(container);
        // The window is 6.5dp taller than the container it holds.
        popupWindow = new PopupWindow(view, popupWidth(), popupHeight());
    }

    private void refreshColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (selectedIndex == i) {
                ((TextView) container.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.dan_huang));
            } else {
                ((TextView) container.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.color_white));
            }
        }

    }

    /**
     * 接口回调
     */
    public interface RequestCallback {
        void onSelected(int position, String item);
    }

    private int popupHeight() {
        return contentHeight() + ScreenUtil.dp2px(context, 6.5f);
    }

    public int popupWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.popmenu_width);
    }

    public void show(View v) {
        // The x offset centers the popup under the anchor: with an anchor 300 px wide and a popup
        // 200 px wide the offset is 50; a popup wider than its anchor gets a negative offset and
        // shifts left.
        popupWindow.showAsDropDown(v,
                (v.getWidth() - context.getResources().getDimensionPixelSize(R.dimen.popmenu_width)) / 2, 0);
        // These flags are set after the window is shown, and update() applies them to the window
        // that is already showing.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Once this has run, context is null, so show and the size methods that read context should
     * not be called on this instance.
     */
    public void release() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        context = null;
        callback = null;
    }

    public int contentHeight() {
        // Reserves the top and bottom padding that addItem gives to the first and last rows; with
        // one item the bottom padding is still counted, although no row uses it.
        return items.size() * itemHeight() + itemPadding() * 2;
    }

    public int itemHeight() {
        return type.equals("speed") ? ScreenUtil.dp2px(context, 34) : ScreenUtil.dp2px(context, 37);
    }

    public int itemPadding() {
        return type.equals("speed") ? ScreenUtil.dp2px(context, 9) : ScreenUtil.dp2px(context, 8);
    }

    /**
     * 隐藏弹出框实例
     */
    public void hide() {
        // Dismisses the window but keeps every reference, so show can display the same popup
        // again.
        popupWindow.dismiss();
    }
}
