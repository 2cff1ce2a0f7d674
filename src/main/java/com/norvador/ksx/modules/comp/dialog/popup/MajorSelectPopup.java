/*
 * Shows a three-column grid of majors in a PopupWindow dropped below an anchor. setup() builds the
 * window and adapter once and hands over the current click listener on every call.
 * setOnDismissListener and show need the window that setup() creates. The adapter reads each
 * bean's isPressed flag when it binds a cell, so a host that changes the flags repaints the grid
 * by calling setup() again, which calls notifyDataSetChanged.
 */
package com.norvador.ksx.modules.comp.dialog.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MajorSelectionBean;

import java.util.List;

/**
 * Grid of majors dropped below an anchor. The pressed major is highlighted; a tap on a name goes
 * to onItemChildClickListener, which the host sets before setup().
 */
public class MajorSelectPopup {

    /**
     * Used to inflate the views and to resolve colours while binding.
     */
    private final Activity activity;
    /**
     * Shared with the adapter rather than copied; each item must be a MajorSelectionBean because
     * convert casts it.
     */
    private final List<MultiItemEntity> beans;
    private PopupWindow popupWindow;
    private MajorAdapter adapter;
    /**
     * Read only inside setup(), so a new value takes effect on the next setup() call.
     */
    public BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener;

    public MajorSelectPopup(Activity activity, List<MultiItemEntity> beans) {
        this.activity = activity;
        this.beans = beans;
    }

    /**
     * Builds the window on the first call; every call hands the current listener to the list.
     */
    public void setup() {
        if (popupWindow == null) {
            View root = LayoutInflater.from(activity).inflate(R.layout.popup_major_select, null);
            RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_major);
            // Three majors per row.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            adapter = new MajorAdapter(beans);
            recyclerView.setAdapter(adapter);
            // Fills the screen width and wraps its height. The focusable window receives key
            // events such as back.
            popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background, together with outside-touchable, lets a touch outside the
            // grid close the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
        }
        // Re-attached on every call, so a listener assigned after the first setup() still takes
        // effect.
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires setup() first, since the window exists only after that.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void show(View anchor) {
        // Opens below the anchor's bottom edge.
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Does nothing before setup() or while the window is hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * An inner class, so convert can reach the activity's resources.
     */
    private class MajorAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

        MajorAdapter(List<MultiItemEntity> data) {
            super(R.layout.item_major_select, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            MajorSelectionBean bean = (MajorSelectionBean) item;
            helper.setText(R.id.tv_major_name, bean.name);
            // A pressed major gets the blue background and white text; the others get gray with
            // the item_title colour.
            helper.setBackgroundRes(R.id.tv_major_name, bean.isPressed ? R.drawable.tag_gray_blue_bg : R.drawable.tag_gray_bg);
            helper.setTextColor(R.id.tv_major_name, activity.getResources().getColor(bean.isPressed ? R.color.color_white : R.color.item_title));
            // Registers the name view, so a tap on it goes to the child click listener with the
            // item position.
            helper.addOnClickListener(R.id.tv_major_name);
        }
    }
}
