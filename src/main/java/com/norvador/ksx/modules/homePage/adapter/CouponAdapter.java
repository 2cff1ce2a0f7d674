/*
 * Binds one coupon row per list item: convert casts each item to a coupon bean, and bindCoupon
 * fills the row in three independent steps. The coupon type picks between an amount layout and a
 * discount layout. The claimed flag picks the action label, the background and one shared text
 * colour. The seven-day flag picks between a blank deadline and a formatted date. Rows are
 * recycled, so each branch sets both states of a view rather than only the one it changes.
 */
package com.norvador.ksx.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.TimeUtils;

import java.text.DecimalFormat;

public class CouponAdapter extends BaseQuickAdapter {
    /**
     * Formats the amount of a "minus" coupon with up to two decimals and no trailing zeros, so
     * 20.0 shows as "20" and 9.5 as "9.5".
     */
    DecimalFormat priceFormat = new DecimalFormat("##.##");
    /**
     * Formats a discount rate with exactly one decimal, so a rate of 8 shows as "8.0" before the
     * discount suffix.
     */
    DecimalFormat discountFormat = new DecimalFormat("0.0");

    public CouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Expects a non-null bean. A null type matches neither branch, because equals is called on the
     * literal.
     */
    protected void bindCoupon(BaseViewHolder help, MyCouponRes.MyCouponBean bean) {
        String type = bean.type;

        // setGone with true shows a view and with false removes it from the layout, so this branch
        // shows the amount and its label and hides the discount text. A type other than "minus" or
        // "discount" changes none of these three views.
        if ("minus".equals(type) ){
            help.setGone(R.id.receive_coupon_tv,true);
            help.setGone(R.id.receive_price_tv,true);
            help.setGone(R.id.receive_discount_tv,false);
            help.setText(R.id.receive_price_tv,"" + priceFormat.format(bean.rate));
        } else if ("discount".equals(type) ){
            help.setGone(R.id.receive_coupon_tv,false);
            help.setGone(R.id.receive_price_tv,false);
            help.setGone(R.id.receive_discount_tv,true);
            help.setText(R.id.receive_discount_tv,"" +discountFormat.format(bean.rate) + "折");

        }

        // Zero means not yet claimed; any other value is treated as claimed.
        if (bean.isReceive == 0) {
            help.setText(R.id.click_receive_tv,"点击领取");
            help.setBackgroundRes(R.id.item_confirmation_ll,R.drawable.bg_coupon);
            // The same orange is applied to nine text views so the whole card reads as active. The
            // else branch repeats the list in gray, so a view added to one list must also be added
            // to the other.
            help.setTextColor(R.id.receive_price_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.receive_coupon_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.receive_discount_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.coupon_name_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.tv_yxq, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.coupon_deadline_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.tv_code, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.coupon_code_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.setTextColor(R.id.click_receive_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
        } else {
            help.setText(R.id.click_receive_tv,"已领取");
            help.setBackgroundRes(R.id.item_confirmation_ll, R.drawable.bg_coupon_have);
            help.setTextColor(R.id.receive_price_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.receive_coupon_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.receive_discount_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.coupon_name_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.tv_yxq, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.coupon_deadline_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.tv_code, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.coupon_code_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.setTextColor(R.id.click_receive_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));

        }
        help.setText(R.id.coupon_name_tv,bean.couponName);
        // A seven-day coupon clears coupon_deadline_tv.
        if (bean.sevenDay) {
            // Hides the validity label that comes before the date.
            help.setGone(R.id.tv_yxq,false);
            help.setText(R.id.coupon_deadline_tv,"");

        } else {
            help.setGone(R.id.tv_yxq,true);
            // deadline is in seconds. The cast to long happens before the multiply, so
            // 1,700,000,000 becomes 1,700,000,000,000 ms instead of overflowing int.
            help.setText(R.id.coupon_deadline_tv,TimeUtils.formatDayLabel((long)bean.deadline*1000));
        }

        help.setText(R.id.coupon_code_tv,bean.code);

    }

    /**
     * Any item that is not a coupon bean fails here with ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder help, Object item) {
        bindCoupon(help, (MyCouponRes.MyCouponBean) item);
    }
}
