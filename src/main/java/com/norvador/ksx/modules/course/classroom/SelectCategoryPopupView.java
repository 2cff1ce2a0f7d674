/*
 * Shows a full-screen popup where the user picks one category from a grid and one option in each
 * of two radio groups, and hands the choice back through an IConfirm callback. A caller builds it
 * with the category list and a CourseRequestBean holding the previous choice, calls
 * initPopupWindow to inflate and wire the views, and then calls show. The radio group listeners,
 * grid taps and the reset button all write the same fields: targetType, sortType, currentBean and
 * currentPosition. The confirm button packs those fields into a new CourseRequestBean for the
 * callback.
 */
package com.norvador.ksx.modules.course.classroom;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvador.ksx.R;
import com.norvador.ksx.model.QueryCategoryBeans;
import com.norvador.ksx.model.QueryCategoryBeans.ListCategorys;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryPopupView implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View popupWindowView;
    private FragmentActivity activity;
    private Button bt_cz, bt_qd;
    private RadioGroup rg_px, rg_bx;
    private GridView gv_categroy_select;
    /**
     * Receives the result of the confirm button; while it is null, confirming does nothing.
     */
    public IConfirm doConfrim;
    private BaseAdapter adapter;

    public List<ListCategorys> datas = new ArrayList<>();

    private String targetType = "classroom";
    private String sortType = "1";
    QueryCategoryBeans.ListCategorys currentBean;
    /**
     * Index in datas of currentBean, reported back on confirm as the bean's position.
     */
    private int currentPosition = 0;

    /**
     * bean must not be null, since its fields are read directly; its values seed the radio and
     * grid state that initView sets up.
     */
    public SelectCategoryPopupView(FragmentActivity activity, List<ListCategorys> datas, CourseRequestBean bean) {
        this.activity = activity;
        // The list is held by reference, so the isSelected flags written by grid taps and the
        // reset button change the caller's category objects.
        this.datas = datas;
        this.targetType = bean.targetType;
        this.sortType = bean.sortType;
        this.currentBean = bean.currentBean;
        this.currentPosition = bean.position;
    }

    /**
     * Runs once, from initPopupWindow, after popupWindowView has been inflated.
     */
    private void initView() {
        bt_cz = popupWindowView.findViewById(R.id.bt_cz);
        bt_qd = popupWindowView.findViewById(R.id.bt_qd);
        rg_px = popupWindowView.findViewById(R.id.rg_px);
        rg_bx = popupWindowView.findViewById(R.id.rg_bx);
        gv_categroy_select = popupWindowView.findViewById(R.id.gv_categroy_select);

        // This listener is attached before the initial check below, so that check also runs it and
        // writes back the same targetType; a targetType matching neither value leaves both buttons
        // unchecked and the field unchanged.
        rg_bx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_bx_dk:
                        targetType = "classroom";
                        break;
                    case R.id.rb_bx_qk:
                        targetType = "classroomBag";
                        break;
                }
            }
        });
        if (TextUtils.equals(targetType, "classroom")) {
            RadioButton child = rg_bx.findViewById(R.id.rb_bx_dk);
            child.setChecked(true);
        } else if (TextUtils.equals(targetType, "classroomBag")) {
            RadioButton child = rg_bx.findViewById(R.id.rb_bx_qk);
            child.setChecked(true);
        }
        // A sortType other than "1", "2" or "3" leaves no button in rg_px checked.
        switch (sortType) {
            case "1":
                RadioButton child = rg_px.findViewById(R.id.rb_px_tj);
                child.setChecked(true);
                break;
            case "2":
                RadioButton child1 = rg_px.findViewById(R.id.rb_bx_zr);
                child1.setChecked(true);
                break;
            case "3":
                RadioButton child2 = rg_px.findViewById(R.id.rb_bx_zx);
                child2.setChecked(true);
                break;
        }
        // With no previous choice the first category is preselected, so datas must hold at least
        // one item here or get(0) throws.
        if (currentBean == null) {
            datas.get(0).isSelected = true;
            currentBean = datas.get(0);
        }
        // Attached after the initial check, so restoring the saved sortType does not run it.
        rg_px.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_px_tj:
                        sortType = "1";
                        break;
                    case R.id.rb_bx_zr:
                        sortType = "2";
                        break;
                    case R.id.rb_bx_zx:
                        sortType = "3";
                        break;
                }
            }
        });
        // The grid does not use getItem or getItemId; each cell reads datas directly by position.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // The root of item_category_grid is cast to RadioButton below, so that
                    // layout's root must be a RadioButton.
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_category_grid, parent, false);
                }
                ListCategorys listCategorys = datas.get(position);
                RadioButton childView = (RadioButton) convertView;
                childView.setText(listCategorys.name);
                // onClick reads this tag to know which category was tapped; it is rewritten on
                // every bind because recycled views move between positions.
                convertView.setTag(position);
                convertView.setOnClickListener(SelectCategoryPopupView.this);
                // The checked state is set on every bind so that a recycled cell does not keep the
                // previous item's state.
                if (listCategorys.isSelected)
                    childView.setChecked(true);
                else
                    childView.setChecked(false);
                return convertView;
            }
        };
        bt_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    // Checking the first child of each group also fires the group listeners above,
                    // and the fields are then set explicitly as well; both first children must be
                    // RadioButtons or the cast throws.
                    RadioButton child = (RadioButton) rg_bx.getChildAt(0);
                    child.setChecked(true);

                    RadioButton child2 = (RadioButton) rg_px.getChildAt(0);
                    child2.setChecked(true);
                    // Leaves only the first category selected, the same default applied when
                    // currentBean was null.
                    for (int i = 0; i < datas.size(); i++) {
                        if (i == 0) {
                            datas.get(i).isSelected = true;
                        } else {
                            datas.get(i).isSelected = false;
                        }
                    }
                    targetType = "classroom";
                    sortType = "1";

                    currentBean = datas.get(0);
                    currentPosition = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        bt_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    doConfirm();
                }
            }
        });
        gv_categroy_select.setAdapter(adapter);
    }

    /**
     * Sends a fresh CourseRequestBean holding the current choice; the popup is not dismissed here.
     */
    private void doConfirm() {
        if (doConfrim != null) {
            CourseRequestBean bean = new CourseRequestBean();
            bean.currentBean = currentBean;
            bean.sortType = sortType;
            bean.targetType = targetType;
            bean.position = currentPosition;
            doConfrim.confirm(bean);
        }
    }

    public void dismss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Must run before show and setDismissListener: show dereferences popupWindow, and
     * setDismissListener does nothing while it is null.
     */
    public void initPopupWindow() {
        popupWindowView = LayoutInflater.from(activity).inflate(R.layout.rec_popup_layout_categoryselect, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Overrides the focusable flag passed to the constructor, so the popup is shown as not
        // focusable.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Any touch that reaches the root view itself dismisses the popup; returning false lets
        // the event carry on.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismss();
                return false;
            }
        });

        initView();
    }

    public void show(View view, int margin) {
        // Placed at the top of the window that holds view, with no offset.
        popupWindow.showAtLocation(view, Gravity.START | Gravity.END | Gravity.TOP, 0, 0);
    }

    public boolean isShowing() {
        if (popupWindow == null)
            return false;
        else
            return popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Handles taps on grid cells, which getView registers, and on a view with id
        // fl_popup_blur.
        switch (v.getId()) {
            case R.id.rb_item_category:
                // The tag comes from getView; every other category is cleared so that exactly one
                // stays selected. Example: tapping position 2 of 4 leaves the flags false, false,
                // true, false and sets currentPosition to 2.
                int position = (int) v.getTag();
                for (int i = 0; i < datas.size(); i++) {
                    if (i == position) {
                        datas.get(i).isSelected = true;
                    } else {
                        datas.get(i).isSelected = false;
                    }
                }
                currentPosition = position;
                currentBean = datas.get(position);
                adapter.notifyDataSetChanged();
                break;
            case R.id.fl_popup_blur:
                dismss();
                break;
        }
    }

    /**
     * 设置popup消失监听
     *
     * @param listener
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        if (popupWindow != null)
            popupWindow.setOnDismissListener(listener);
    }
}
