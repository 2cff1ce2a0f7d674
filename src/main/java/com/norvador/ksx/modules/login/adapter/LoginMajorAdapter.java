/*
 * Shows a list of registration categories, each with its name and an image that Glide loads with a
 * placeholder. setCategories swaps in a new list and refreshes the view, and getView builds each
 * row, reusing views through a ViewHolder kept in the view's tag. The row whose name equals the
 * title stored through SpUtils under "majorTitle" gets its highlight overlay shown.
 */
package com.norvador.ksx.modules.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.model.GiveLessonsCategoryBean;
import com.norvador.ksx.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginMajorAdapter extends BaseAdapter {

    /**
     * Used for the SpUtils reads and writes and the Glide requests; row inflation uses the
     * parent's context instead.
     */
    private Context context;
    private List<GiveLessonsCategoryBean.RegistCategory> categories = new ArrayList<>();

    public LoginMajorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list; getItem relies on
     * it.
     */
    public GiveLessonsCategoryBean.RegistCategory getCategory(int postion) {
        return categories.get(postion);
    }

    public void setCategories(List<GiveLessonsCategoryBean.RegistCategory> categories) {
        // Keeps the given list reference rather than a copy, so the caller's later changes to it
        // show up on the next redraw.
        this.categories = categories;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are not stable when setCategories changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its ViewHolder attached as the tag; a recycled row gets its
        // holder back from the tag, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.login_major, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String categoryName = categories.get(position).categoryName;

        String oldTitle = SpUtils.getString(context, "majorTitle", "");
        // When no title is stored yet, the default title is written and this pass leaves the
        // overlay visibility unchanged. Later passes compare against it. For example, with "B"
        // stored and rows "A" and "B", only row "B" shows the overlay.
        if (TextUtils.isEmpty(oldTitle)) {
            SpUtils.putString(context, "majorTitle", "一级建造师");
        } else {
            // The overlay is hidden first because a recycled row may still show it from an earlier
            // position.
            viewHolder.coverBgView.setVisibility(View.GONE);
            if (categoryName.equals(oldTitle)) {
                viewHolder.coverBgView.setVisibility(View.VISIBLE);
            }
        }

        String categoryImage = categories.get(position).categoryImage;

        viewHolder.nameView.setText(categoryName);
        Glide.with(context).load(categoryImage).placeholder(R.drawable.icon_category).into(viewHolder.coverView);
        return convertView;
    }

    /**
     * Holds the three child views of one row so getView can skip the lookups when it rebinds a
     * recycled row.
     */
    class ViewHolder {

        final ImageView coverView;
        final ImageView coverBgView;
        final TextView nameView;

        ViewHolder(View view) {
            coverView = (ImageView) view.findViewById(R.id.iv_cover);
            coverBgView = (ImageView) view.findViewById(R.id.iv_cover_bg);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
