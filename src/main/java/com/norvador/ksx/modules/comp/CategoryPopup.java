/*
 * Shows a drop-down list of categories below an anchor view and passes the chosen category back to
 * its host. show inflates the layout and builds the PopupWindow, then sets up the RecyclerView,
 * the listeners and the data in that order before it anchors the window. A pick calls
 * onItemRefresh on the activity when it is a RecommendCourseActivity and otherwise on the public
 * fragment field. Every dismissal notifies the same host through dimss and resets the window alpha
 * to 1.
 */
package com.norvador.ksx.modules.comp;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.ksx.R;
import com.norvador.ksx.model.QueryCategoryBeans;
import com.norvador.ksx.modules.course.RecommendCourseActivity;
import com.norvador.ksx.modules.course.adapter.RecPopupAdapter;
import com.norvador.ksx.modules.course.classroom.RecommendCourseFragment;

import java.util.List;

public class CategoryPopup implements View.OnClickListener {


    private FragmentActivity activity;
    private View popupView;
    private FrameLayout blurLayer;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private RecPopupAdapter adapter;
    /**
     * Receives the callbacks whenever the activity is not a RecommendCourseActivity, so callers in
     * that case must assign it before an item is picked or the popup closes.
     */
    public RecommendCourseFragment fragment;

    public CategoryPopup(FragmentActivity activity) {
        this.activity = activity;
    }


    /**
     * Looks views up in popupView, so it only works after show has inflated that view;
     * selectedName is handed to the adapter when the adapter is built.
     */
    private void initRecyclerView(String selectedName) {
        recyclerView = (RecyclerView) popupView.findViewById(R.id.pop_rc);
        blurLayer = (FrameLayout) popupView.findViewById(R.id.fl_popup_blur);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecPopupAdapter(activity, R.layout.rec_pop_item, selectedName);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void updateCategories(List<QueryCategoryBeans.ListCategorys> recommendCourses) {
        adapter.setNewData(recommendCourses);
    }

    /**
     * Must run after initRecyclerView, because it uses the blurLayer and adapter that method
     * creates.
     */
    private void bindListeners() {
        blurLayer.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QueryCategoryBeans.ListCategorys category = (QueryCategoryBeans.ListCategorys) adapter.getItem(position);

                if (activity != null && activity instanceof RecommendCourseActivity) {
                    ((RecommendCourseActivity) activity).onItemRefresh(category);
                } else {
                    fragment.onItemRefresh(category);
                }
                // Dismissing here also fires DismissListener, so a pick gives the host
                // onItemRefresh followed by dimss.
                dismiss();
            }
        });
    }


    /**
     * Changes the alpha of the whole host window; 1f is fully opaque, and the shown code only ever
     * passes 1f, on dismissal.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Runs on every dismissal, whether it comes from an item pick, a click on the blur layer or a
     * direct dismiss call.
     */
    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            if (activity != null && activity instanceof RecommendCourseActivity) {
                ((RecommendCourseActivity) activity).dimss();
            }else{
                fragment.dimss();
            }
            setWindowAlpha(1f);
        }

    }

    /**
     * Each call inflates a new view and builds a new PopupWindow, replacing the references held
     * from any earlier call.
     */
    public void show(String selectedName, List<QueryCategoryBeans.ListCategorys> recommendCourses, View mTabStrip) {
        popupView = LayoutInflater.from(activity).inflate(R.layout.rec_popup_layout, null);

        // The focusable flag passed here is overridden by setFocusable(false) a few lines below.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new DismissListener());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                // Returning false leaves touches unconsumed, so the list and the blur layer still
                // receive them.
                return false;
            }
        });
        initRecyclerView(selectedName);
        bindListeners();
        updateCategories(recommendCourses);
        popupWindow.showAsDropDown(mTabStrip);
    }

    public boolean isShowing() {
        // Returns false before the first show, while popupWindow is still null.
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The blur layer is the only view registered with this listener.
            case R.id.fl_popup_blur:
                dismiss();
                break;
        }
    }

}
