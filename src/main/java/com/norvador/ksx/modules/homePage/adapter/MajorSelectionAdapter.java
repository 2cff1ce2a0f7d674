/*
 * Backs a list of major choices in which each row shows an image, a name and a check mark for the
 * one selected entry. setItems swaps in a new list and refreshes, while setSelectedPosition only
 * records which position getView should highlight. getView reuses row views through a ViewHolder
 * kept in the view's tag, so the id lookups happen once per inflated row.
 */
package com.norvador.ksx.modules.homePage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.model.MajorSelectionBean;

import java.util.ArrayList;
import java.util.List;

public class MajorSelectionAdapter extends BaseAdapter {

    private Context context;
    /**
     * setItems replaces this by reference, so later changes to the caller's list show up here on
     * the next refresh.
     */
    private List<MajorSelectionBean> items = new ArrayList<>();

    public MajorSelectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public MajorSelectionBean getItemAt(int position) {
        return items.get(position);
    }

    public void setItems(List<MajorSelectionBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * -1 matches no position, so no row is highlighted until a selection is made.
     */
    private int selectedPosition = -1;// 选中的位置

    /**
     * Does not refresh the list; call notifyDataSetChanged so the highlight moves.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row stores its ViewHolder as the tag, and recycled rows read it back instead
            // of calling findViewById again.
            convertView = View.inflate(parent.getContext(), R.layout.item_major, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = items.get(position).name;
        // imageSrc is a drawable resource id, not a URL.
        holder.coverImage.setImageResource(items.get(position).imageSrc);
        holder.nameView.setText(name);
        // Both branches set the check icon and the background, so a recycled row drops an earlier
        // highlight.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.background.setBackgroundResource(R.drawable.shape_light_blue);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.background.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    class ViewHolder {
        final ImageView coverImage;
        final TextView nameView;
        final ImageView checkIcon;
        final FrameLayout background;

        ViewHolder(View v) {
            coverImage = (ImageView) v.findViewById(R.id.iv_cover);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            checkIcon = (ImageView) v.findViewById(R.id.iv_duigou);
            background = (FrameLayout) v.findViewById(R.id.fl_bg);
        }
    }
}
