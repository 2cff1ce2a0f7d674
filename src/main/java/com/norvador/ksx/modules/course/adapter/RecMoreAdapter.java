/*
 * Binds classroom entries to rows that show a cover image, title, learner count and price. The
 * layout id comes from the caller. A row shows the free label when the price is exactly zero and a
 * two-decimal amount otherwise.
 */
package com.norvador.ksx.modules.course.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ClassroomAllBean;

import java.text.DecimalFormat;

public class RecMoreAdapter extends BaseQuickAdapter<ClassroomAllBean.ListClassrooms, BaseViewHolder> {
    /**
     * Always shows two decimals; for example, 9.5 becomes "9.50" and 12 becomes "12.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public RecMoreAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, ClassroomAllBean.ListClassrooms item) {
        ImageView iv_intro = (ImageView) helper.getView(R.id.iv_intro_img);
        // The placeholder is set first so that a recycled row with no picture URL does not keep
        // the previous item's cover. Cover preference is middle, then large, then small.
        iv_intro.setImageResource(R.drawable.acquiescent_img);
        if(!TextUtils.isEmpty(item.middlepicture)) {
            Glide.with(mContext).load(item.middlepicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
        }else if(!TextUtils.isEmpty(item.largepicture)) {
            Glide.with(mContext).load(item.largepicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
        }else if(!TextUtils.isEmpty(item.smallpicture)) {
            Glide.with(mContext).load(item.smallpicture).placeholder(R.drawable.acquiescent_img).into(iv_intro);
        }
        helper.setText(R.id.tv_tile,item.title);
        // Shows the purchase count followed by a fixed suffix.
        helper.setText(R.id.tv_follow,item.buyCount+"人已学习");
        float price =item.price;
        // Only an exact 0 counts as free. The two branches pass opposite flags to setGone for the
        // currency unit.
        if(price==0){
            helper.setText(R.id.tv_discout_price, "免费");
            helper.setGone(R.id.tv_price_unit,false);
        }else {
            helper.setText(R.id.tv_discout_price, decimalFormat.format(price));
            helper.setGone(R.id.tv_price_unit, true);
        }
    }
}
