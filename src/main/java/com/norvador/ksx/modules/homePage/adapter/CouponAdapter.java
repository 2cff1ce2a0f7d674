package com.norvador.ksx.modules.homePage.adapter;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.TimeUtils;

import java.text.DecimalFormat;

public class CouponAdapter extends b_2 {
    /**
     * "##.##" drops trailing zeros and keeps at most two decimals, so 20.0 shows as "20" and 19.5
     * as "19.5". "0.0" always shows one decimal, so 8 shows as "8.0".
     */
    DecimalFormat priceFormat = new DecimalFormat("##.##");
    DecimalFormat discountFormat = new DecimalFormat("0.0");

    public CouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindCoupon(c_2 help, MyCouponRes.MyCouponBean bean) {
        String type = bean.type;

        // The same rate field holds the amount for "minus" coupons and the discount for "discount"
        // coupons. Any other type changes none of these three labels.
        if ("minus".equals(type) ){
            help.b(R.id.receive_coupon_tv,true);
            help.b(R.id.receive_price_tv,true);
            help.b(R.id.receive_discount_tv,false);
            help.a(R.id.receive_price_tv,"" + priceFormat.format(bean.rate));
        } else if ("discount".equals(type) ){
            help.b(R.id.receive_coupon_tv,false);
            help.b(R.id.receive_price_tv,false);
            help.b(R.id.receive_discount_tv,true);
            // A rate of 8.5 shows as "8.5折".
            help.a(R.id.receive_discount_tv,"" +discountFormat.format(bean.rate) + "折");

        }

        // Only 0 means not yet received; any other value gets the received look. Both branches
        // color the same nine views, so a view added to one branch must be added to the other too.
        if (bean.isReceive == 0) {
            help.a(R.id.click_receive_tv,"点击领取");
            help.e(R.id.item_confirmation_ll,R.drawable.bg_coupon);
            help.f(R.id.receive_price_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.receive_coupon_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.receive_discount_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.coupon_name_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.tv_yxq, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.coupon_deadline_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.tv_code, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.coupon_code_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
            help.f(R.id.click_receive_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_orange));
        } else {
            help.a(R.id.click_receive_tv,"已领取");
            help.e(R.id.item_confirmation_ll, R.drawable.bg_coupon_have);
            help.f(R.id.receive_price_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.receive_coupon_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.receive_discount_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.coupon_name_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.tv_yxq, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.coupon_deadline_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.tv_code, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.coupon_code_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));
            help.f(R.id.click_receive_tv, KsxApplication.getInstance().getResources().getColor(R.color.color_font_gray));

        }
        help.a(R.id.coupon_name_tv,bean.couponName);
        // A seven-day coupon leaves coupon_deadline_tv unchanged from the last binding.
        if (bean.sevenDay) {
            help.b(R.id.tv_yxq,false);

        } else {
            help.b(R.id.tv_yxq,true);
            // The deadline is in seconds. The cast comes before the multiplication, so the product
            // is computed in long: 1,600,000,000 × 1000 would overflow an int.
            help.a(R.id.coupon_deadline_tv,TimeUtils.formatDayLabel((long)bean.deadline*1000));
        }

        help.a(R.id.coupon_code_tv,bean.code);

    }

    @Override
    protected void convert(c_2 help, Object item) {
        // Every item must be a MyCouponBean, or the cast throws.
        bindCoupon(help, (MyCouponRes.MyCouponBean) item);
    }
}
