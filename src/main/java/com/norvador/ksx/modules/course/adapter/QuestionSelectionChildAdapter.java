/*
 * Shows child categories as tags and highlights the one whose name matches the "ChildName" value
 * stored through SpUtils. setNewData swaps the list and refreshes, and getView reads the stored
 * choice again for each row. The selection lives only in SpUtils, not in the adapter. When nothing
 * is stored yet, the first row to be bound becomes the selection and its name and id are saved, so
 * rows bound later compare against it.
 */
package com.norvador.ksx.modules.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.model.ListCategoryBeans;
import com.norvador.ksx.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionSelectionChildAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until setNewData is called.
     */
    private List<ListCategoryBeans.ListCategory.ListChild> cards = new ArrayList<>();
    private Context context;

    public QuestionSelectionChildAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public ListCategoryBeans.ListCategory.ListChild getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled convertView keeps its old styling, so each branch below sets both the
        // background and the text color.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_questtion_major, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = cards.get(position).name;
        String id = cards.get(position).id;
        String mDefault = "";
        String selectName = SpUtils.getString(context, "ChildName", mDefault);
        // For example, with no saved name, binding "A" and then "B" saves "A", so "A" is shown
        // blue and "B" gray.
        if (TextUtils.isEmpty(selectName)) {
            viewHolder.tv_name.setBackgroundResource(R.drawable.tag_gray_blue_bg);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.color_white));
            SpUtils.putString(context, "ChildName", name);
            SpUtils.putString(context, "ChildId", id);
        } else if(name.equals(selectName)){
            viewHolder.tv_name.setBackgroundResource(R.drawable.tag_gray_blue_bg);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.color_white));
        }else {
            viewHolder.tv_name.setBackgroundResource(R.drawable.tag_gray_bg);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.item_title));
        }

        viewHolder.tv_name.setText(name);
        return convertView;
    }

    public void setNewData(List<ListCategoryBeans.ListCategory.ListChild> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    class ViewHolder {
        final TextView tv_name;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
