/*
 * Shows a popup window anchored at the bottom of the screen, built from a layout the subclass
 * supplies, and shows or hides a separate backdrop view along with it. Subclasses provide the
 * layout resource, the popup height, the backdrop view and the setup of the popup's list. showPop
 * builds and shows the window, the layout's confirm button calls hidePop, and releasePopwindow
 * dismisses the window without touching the backdrop. The shared popupWindow field is checked for
 * null and for isShowing before each of these acts on it.
 */
package com.norvador.ksx.modules.homePage;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.BaseActivity;

public abstract class DiscountsPopActivity<T> extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    protected PopupWindow popupWindow;
    protected RecyclerView select_couse;

    protected TextView tv_dis_ok;
    public static final int REQUEST_CACHE_LIST = 0x03E9;

    protected abstract int getPopWindowRes();

    protected abstract void initSelectCourseData(RecyclerView rvDrawer);

    protected abstract View getBackView();


    protected abstract int getPopWindowHeight();

    public DiscountsPopActivity() {
    }


    public void backgroundAlpha(float bAlpha) {
        if (getBackView() != null)
            getBackView().setAlpha(bAlpha);
    }

    protected void bottomwindow(View parent) {
        // A new window is built only when none is showing, so repeated showPop calls don't stack
        // popups; a layout resource id of -1 turns the popup off entirely.
        if ((popupWindow == null || !popupWindow.isShowing()) && getPopWindowRes() != -1) {
            // The layout root is cast to LinearLayout, and the lookups below expect it to contain
            // tv_dis_ok and select_couse.
            LinearLayout ll_popup = (LinearLayout) getLayoutInflater().inflate(getPopWindowRes(), null);
            popupWindow = new PopupWindow(ll_popup,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getPopWindowHeight());
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.Popupwindow);
            //-------------底部选择
            int[] location = new int[2];
            // The y offset passed below is the negative of the anchor's top on screen; an anchor
            // at screen y=300 gives an offset of -300.
            parent.getLocationOnScreen(location);
            int height = location[1];
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, -height);
            setButtonListeners(ll_popup);

            select_couse = (RecyclerView) ll_popup.findViewById(R.id.select_couse);
            initSelectCourseData(select_couse);

        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void releasePopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    protected void setButtonListeners(LinearLayout layout) {
        tv_dis_ok = (TextView) layout.findViewById(R.id.tv_dis_ok);
        tv_dis_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePop();
            }
        });
    }

    /**
     * popuWindow消失
     *
     * @return 是否成功dismiss
     */
    public boolean hidePop() {
        if ((popupWindow != null && popupWindow.isShowing())) {
            popupWindow.dismiss();
            if (getBackView() != null) {
                getBackView().setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }


    protected void showPop(View view) {
        bottomwindow(view);
        // The backdrop becomes visible even when bottomwindow skipped building a window.
        if (getBackView() != null) {
            getBackView().setVisibility(View.VISIBLE);
        }
    }

}
