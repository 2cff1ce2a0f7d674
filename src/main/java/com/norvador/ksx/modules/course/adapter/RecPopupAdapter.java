/*
 * Lists category names for a popup and highlights the entry whose name equals the type given at
 * construction.
 */
package com.norvador.ksx.modules.course.adapter;

import android.support.v4.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.QueryCategoryBeans;

public class RecPopupAdapter extends BaseQuickAdapter<QueryCategoryBeans.ListCategorys, BaseViewHolder> {
    private FragmentActivity context;
    /**
     * The selected category name, matched exactly and case-sensitively against each item name.
     * equals is called on it, so it must be non-null.
     */
    private String type;
    public RecPopupAdapter(FragmentActivity context,int layoutResId, String type) {
        super(layoutResId);
        this.context=context;
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryCategoryBeans.ListCategorys item) {
        String name = item.name;
        // highlight the currently selected category
        if(type.equals(name)){
            // Colours are read from the activity's resources for each bound row.
            helper.setTextColor(R.id.pop_content_tv,context.getResources().getColor(R.color.dan_huang));
        }else {
            helper.setTextColor(R.id.pop_content_tv,context.getResources().getColor(R.color.color_text_dark));
        }
        helper.setText(R.id.pop_content_tv, name);
    }
}
