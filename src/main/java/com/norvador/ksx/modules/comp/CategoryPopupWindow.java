/*
 * show builds one row per category, each with its own grid and adapter, into the popup's
 * container, then creates and opens the PopupWindow under the anchor. The grid click listeners
 * refer to popupWindow, which is assigned before the popup is shown and so before any row can be
 * tapped. Each call to show inflates a fresh view and replaces the previous PopupWindow reference.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.model.ListCategoryBeans;
import com.norvador.ksx.modules.course.QuestionBankFragment;
import com.norvador.ksx.modules.course.adapter.QuestionSelectionChildAdapter;
import com.norvador.ksx.utils.SpUtils;

/**
 * Question-bank category picker: each category's name above a grid of its children. A picked child
 * is saved as "CategoryName", "ChildName" and "ChildId"; whenever the popup closes the fragment
 * reloads from what is saved.
 */
public class CategoryPopupWindow {

    private final Context context;
    private final QuestionBankFragment fragment;
    private PopupWindow popupWindow;

    public CategoryPopupWindow(Context context, QuestionBankFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void show(ListCategoryBeans categoryBeans, View anchor) {
        View root = LayoutInflater.from(context).inflate(R.layout.popup_question_category, null);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.ll_category_container);
        // With a null category list the popup still opens empty, and closing it still triggers a
        // reload.
        if (categoryBeans.listCategory != null) {
            for (final ListCategoryBeans.ListCategory category : categoryBeans.listCategory) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_question_category, container, false);
                ((TextView) item.findViewById(R.id.tv_category_name)).setText(category.name);
                MyGridView grid = (MyGridView) item.findViewById(R.id.gv_category_child);
                // Each category gets its own adapter, captured by its listener, so a click reads
                // the child from the grid that was tapped.
                final QuestionSelectionChildAdapter adapter = new QuestionSelectionChildAdapter(context);
                grid.setAdapter(adapter);
                // A category whose child list is null keeps an empty grid under its name.
                if (category.child != null) {
                    adapter.setNewData(category.child);
                }
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListCategoryBeans.ListCategory.ListChild child = adapter.getItem(position);
                        // All three keys are written before dismiss, whose listener reloads the
                        // fragment, so the reload sees the new pick.
                        SpUtils.putString(context, "CategoryName", category.name);
                        SpUtils.putString(context, "ChildName", child.name);
                        SpUtils.putString(context, "ChildId", child.id);
                        popupWindow.dismiss();
                    }
                });
                container.addView(item);
            }
        }
        // The last argument makes the popup focusable. Together with outside touch and a non-null
        // background, a tap outside the popup dismisses it, which also runs the reload.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs on every dismissal, including an outside tap with nothing picked. In
                // that case the fragment reloads from the keys saved earlier.
                fragment.loadData(true);
            }
        });
        popupWindow.showAsDropDown(anchor);
    }
}
