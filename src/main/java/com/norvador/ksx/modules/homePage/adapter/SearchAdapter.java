/*
 * Shows search results as course cards in a RecyclerView tied to the SearchActivity that creates
 * it. setClassrooms replaces the results and addClassrooms appends a further page; both refresh
 * the whole list. Each bind reads the activity's current search text to highlight matches in the
 * title. A tap opens the course details screen with the item's id, title and target type.
 */
package com.norvador.ksx.modules.homePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.model.SearchBeans;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.SearchActivity;
import com.norvador.ksx.utils.PasswordUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder>{

    private Context context;

    /**
     * Owned by the adapter: both setters copy elements into it, so the caller's list is never
     * retained.
     */
    private List<SearchBeans.ListClassrooms> classrooms = new ArrayList<>();
    private SearchActivity activity;

    public SearchAdapter(SearchActivity activity) {
        this.context = activity;
        this.activity = activity;
    }

    /**
     * Always two decimals, so 12.5 shows as "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
        return new SearchViewHolder(v);
    }
    public void bindSearchViewHolder(SearchViewHolder holder, int position) {
        // Reset to the placeholder first, so a recycled card with no picture URL doesn't keep the
        // previous card's cover.
        holder.coverImage.setImageResource(R.drawable.acquiescent_img);
        String title = classrooms.get(position).title;
        // The query is read and trimmed from the activity's edit box at bind time, so cards bound
        // after the text changes highlight the new query.
        holder.titleView.setText(PasswordUtil.highlight(context.getResources().getColor(R.color.dan_huang),title,activity.searchEdit.getText().toString().trim()));
        // Prefers the middle picture, then the large one, then the small one. If none is set, the
        // placeholder stays.
        if (!TextUtils.isEmpty(classrooms.get(position).middlepicture)) {
            Glide.with(context).load(classrooms.get(position).middlepicture).placeholder(R.drawable.acquiescent_img).into(holder.coverImage);
        } else if (!TextUtils.isEmpty(classrooms.get(position).largepicture)) {
            Glide.with(context).load(classrooms.get(position).largepicture).placeholder(R.drawable.acquiescent_img).into(holder.coverImage);
        } else if (!TextUtils.isEmpty(classrooms.get(position).smallpicture)) {
            Glide.with(context).load(classrooms.get(position).smallpicture).placeholder(R.drawable.acquiescent_img).into(holder.coverImage);
        }
        float price = classrooms.get(position).price;
        // Only an exact zero counts as free: the free label replaces the number and the unit is
        // hidden. The else branch shows the unit again on recycled cards.
        if (price == 0) {
            holder.discountPriceView.setText("免费");
            holder.priceUnitView.setVisibility(View.GONE);
        } else {
            holder.discountPriceView.setText(priceFormat.format(price));
            holder.priceUnitView.setVisibility(View.VISIBLE);
        }
        holder.followView.setText(classrooms.get(position).buyCount + "人已学习");

        //点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeCourseDetailsActivity.class);
                intent.putExtra("id",classrooms.get(position).id);
                intent.putExtra("title",classrooms.get(position).title);
                // A missing target type falls back to "classroomBag".
                intent.putExtra("class",classrooms.get(position).targetType==null?"classroomBag":classrooms.get(position).targetType);
                context.startActivity(intent);
            }
        });
    }

    /**更新数据*/
    public void setClassrooms(List<SearchBeans.ListClassrooms> data) {
        // Clears and refills the adapter's own list rather than keeping the passed one.
        classrooms.clear();
        classrooms.addAll(data);
        notifyDataSetChanged();
    }

    /**添加更多*/
    public void addClassrooms(List<SearchBeans.ListClassrooms> data) {
        // Appends the next page of results after those already shown.
        classrooms.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return classrooms.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        bindSearchViewHolder(holder,position);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent,viewType);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView attendNumber;
        private final TextView titleView;
        private final TextView priceUnitView;
        private final TextView discountPriceView;
        private final TextView originPriceView;
        private final TextView followView;
        private final RelativeLayout itemLayout;

        public SearchViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.item_search_rl);
            coverImage = (ImageView) v.findViewById(R.id.iv_intro_img);
            attendNumber = (TextView) v.findViewById(R.id.attend_number);
            titleView = (TextView) v.findViewById(R.id.tv_tile);
            priceUnitView = (TextView) v.findViewById(R.id.tv_price_unit);
            discountPriceView = (TextView) v.findViewById(R.id.tv_discout_price);
            originPriceView = (TextView) v.findViewById(R.id.tv_origin_price);
            followView = (TextView) v.findViewById(R.id.tv_follow);
        }
    }

}
