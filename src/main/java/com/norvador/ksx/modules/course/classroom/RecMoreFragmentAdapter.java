/*
 * Binds classroom list items to a row layout. It picks a cover image and shows the title,
 * enrolment count, lesson count and a struck-through market price. It shows either the discounted
 * price or a free label, then the target audience and up to three type tags. generateText maps
 * each type code to a short label.
 */
package com.norvador.ksx.modules.course.classroom;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ClassroomAllBean;

import java.text.DecimalFormat;

public class RecMoreFragmentAdapter extends BaseQuickAdapter<ClassroomAllBean.ListClassrooms, BaseViewHolder> {

    public RecMoreFragmentAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Always prints two decimals, for example 12.5 becomes 12.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void convert(BaseViewHolder helper, ClassroomAllBean.ListClassrooms item) {

        ImageView iv_intro = helper.getView(R.id.iv_intro_img);
        // Reset to the default image first, so a recycled row never keeps the previous item's
        // picture when this item has no URL.
        iv_intro.setImageResource(R.drawable.acquiescent_img);
        // Preference order is the middle, then the large, then the small picture; only the first
        // non-empty one is loaded.
        if (!TextUtils.isEmpty(item.middlepicture)) {
            Glide.with(mContext).load(item.middlepicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
        } else if (!TextUtils.isEmpty(item.largepicture)) {
            Glide.with(mContext).load(item.largepicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
        } else if (!TextUtils.isEmpty(item.smallpicture)) {
            Glide.with(mContext).load(item.smallpicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
        }
        helper.setText(R.id.tv_tile, item.title);

        helper.setText(R.id.tv_follow, item.buyCount + "人已报名");


        helper.setText(R.id.tv_kssl, item.lessonNum);

        helper.setText(R.id.tv_market_price, item.markPrice);
        float Price_discout = item.price;
        // Exact float comparison: only a price of exactly 0 shows the free label and hides the
        // price unit view.
        if (Price_discout == 0) {
            helper.setText(R.id.tv_discout_price, "免费");
            helper.setGone(R.id.tv_price_unit, false);
        } else {
            helper.setText(R.id.tv_discout_price, decimalFormat.format(Price_discout));
            helper.setGone(R.id.tv_price_unit, true);
        }

        TextView tv_market_price = helper.getView(R.id.tv_market_price);
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线


        // All three tags are hidden first and re-shown per type, so a row with fewer types keeps
        // its extra tags hidden; types after the third are ignored.
        helper.setGone(R.id.tv_types_tag0, false);
        helper.setGone(R.id.tv_types_tag1, false);
        helper.setGone(R.id.tv_types_tag2, false);
        helper.setText(R.id.tv_people, item.fitcrowd);

        for (int i = 0; i < item.types.size(); i++) {
            if (i == 0) {
                helper.setText(R.id.tv_types_tag0, generateText(item.types.get(0)));
                helper.setGone(R.id.tv_types_tag0, true);
            }
            if (i == 1) {
                helper.setText(R.id.tv_types_tag1, generateText(item.types.get(1)));
                helper.setGone(R.id.tv_types_tag1, true);
            }
            if (i == 2) {
                helper.setText(R.id.tv_types_tag2, generateText(item.types.get(2)));
                helper.setGone(R.id.tv_types_tag2, true);
            }
        }


    }

    /**
     * Any unrecognised type code yields an empty label, so its tag is shown with blank text.
     */
    private String generateText(String type) {
        String label = "";
        switch (type) {
            case "video":
                label = "录播";
                break;
            case "live":
                label = "直播";
                break;
            case "classroom":
                label = "单科";
                break;
            case "testpaper":
                label = "试卷";

                break;
            case "classroombag":
                label = "全科";

                break;

        }
        return label;
    }


}
