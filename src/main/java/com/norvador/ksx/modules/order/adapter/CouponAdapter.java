/*
 * Shows a coupon list in a RecyclerView where header rows, footer rows and coupon cards sit
 * together in one flat list of beans. getItemViewType reads each bean's isUnused value to choose
 * the row kind (0 header, 1 footer, 2 card), or makes every row a card when disabled mode is on.
 * createHolder inflates the matching layout, and the holder looks up only that layout's views.
 * bindItem fills headers with the counts from setCounts, makes footers open a screen with the list
 * from setUsedCoupons, and styles cards by type and status. Tapping a usable card hands it back to
 * MyAllConfirmationActivity as the activity result.
 */
package com.norvador.ksx.modules.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.modules.order.MyAllConfirmationActivity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.utils.ScreenUtil;
import com.norvador.ksx.utils.TimeUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠卷 adapter
 */

public class CouponAdapter extends RecyclerView.Adapter {

    /**
     * Backs every position, headers and footers included; setCoupons refills it in place, and the
     * field is never reassigned after construction.
     */
    private List<MyCouponRes.MyCouponBean> coupons;
    /**
     * When true, getItemViewType returns 2 for every position, so header and footer beans are also
     * inflated and bound as coupon cards.
     */
    private boolean disabledMode = false; //是否开启disable模式
    private final Activity activity;
    /**
     * Handed unchanged to the footer's intent under "usedList". The list given must be
     * Serializable, or the cast throws when the footer is tapped.
     */
    private List<MyCouponRes.MyCouponBean> usedCoupons;

    /**
     * Shown in the header rows; these counts are not computed from coupons but come only from
     * setCounts.
     */
    private int availableCount;//可用优惠券张数
    private int unavailableCount;//不可用优惠券张数


    /**
     * 优惠比例
     */
    DecimalFormat rateFormat = new DecimalFormat("##.##");
    /**
     * 优惠折扣
     */
    DecimalFormat discountFormat = new DecimalFormat("0.0");

    /**
     * The activity is used for inflating, resources, and starting or finishing screens.
     */
    public CouponAdapter(Activity activity){
        this.coupons = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Splits the screen width between the first two children of a LinearLayout root in a 190:504
     * ratio. Any other root is left unchanged. Both children must carry LinearLayout.LayoutParams.
     */
    private void adjustItemWidths(View v) {
        if(v instanceof LinearLayout)
        {
            View layout1 = ((LinearLayout)v).getChildAt(0);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)layout1.getLayoutParams();

            View layout2 = ((LinearLayout)v).getChildAt(1);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)layout2.getLayoutParams();

            int screenWidth = ScreenUtil.getScreenWidth(v.getContext());
            // On a 1080 px screen w1 = 1080*190/694 ≈ 295.68 and w2 ≈ 784.32, which truncate to
            // 295 and 784. That sums to 1079, so truncation can lose a pixel.
            float w1 = screenWidth * 190.0f / 694.0f;
            float w2 = screenWidth * 504.0f / 694.0f;
            params1.width = (int)w1;
            params2.width = (int)w2;
            v.requestLayout();
        }
    }

    /**
     * parent is not used; each layout is inflated with a null root. The header keeps its XML
     * widths, while footer and card layouts get the screen-ratio widths.
     */
    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        // create a new view
        if(viewType == 0)
        {
            v = LayoutInflater.from(activity).inflate(R.layout.item_confirmation_head, null, false);

        }

        else if(viewType == 1)
        {
            v = LayoutInflater.from(activity).inflate(R.layout.item_confirmation_footer, null, false);
            adjustItemWidths(v);
        }

        else {
            v = LayoutInflater.from(activity).inflate(R.layout.item_confirmation_content, null, false);
            adjustItemWidths(v);
        }
        // The holder gets the view type so it can look up only that layout's views.
        CouponViewHolder vh = new CouponViewHolder(v, viewType);
        return vh;
    }

    /**
     * Returns this so it can be chained after the constructor. It does not redraw on its own.
     */
    public CouponAdapter setDisabledMode(boolean disabledMode) {
        this.disabledMode = disabledMode;
        return this;
    }

    /**
     * Does not redraw. Call it before setCoupons, whose notifyDataSetChanged rebinds the headers;
     * otherwise headers already bound keep the old numbers.
     */
    public void setCounts(int availableCount, int unavailableCount) {
        this.availableCount = availableCount;
        this.unavailableCount = unavailableCount;
    }


    /**
     * Branches on getItemViewType rather than holder.viewType; both come from the same rules, so
     * the branch matches the views the holder looked up.
     */
    public void bindItem(final CouponViewHolder holder, int position) {
        final MyCouponRes.MyCouponBean bean = coupons.get(position);
        String type = bean.type;

        // A footer row opens MySingleTypeConfirActivity with isValid 2 and the list from
        // setUsedCoupons.
        if (getItemViewType(position) == 1)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    Intent it = new Intent(holder.itemView.getContext(), MySingleTypeConfirActivity.class);
                    it.putExtra("isValid", 2);
                    it.putExtra("usedList", (Serializable) usedCoupons);
                    activity.startActivity(it);

                }
            });
        }

        else if (getItemViewType(position) == 0)
        {
            // The header text depends on which section the header bean's isUnused marks. Any other
            // value leaves the text from an earlier bind.
            if (bean.isUnused == 1)  //可用优惠券个数
            {
                holder.confirmationTv.setText("可用优惠券（"+availableCount+"）张");
            }
            else if (bean.isUnused == 2)  //不可用优惠券个数
            {
                holder.confirmationTv.setText("不可用优惠券（"+unavailableCount+"）张");
            }
            else if (bean.isUnused == 4) //无效卷个数
            {
                // Counts every row except this header, so the list must hold only this header and
                // the invalid coupons. For example, 6 rows display "无效券（5）张".
                int count = coupons.size() - 1;
                holder.confirmationTv.setText("无效券（"+count+"）张");
            }
        }
        else {
            // Only acts inside MyAllConfirmationActivity and only for a coupon that is both canUse
            // and receive. Other taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) return;

                    if (!(activity instanceof MyAllConfirmationActivity)) return;

                    if ("canUse".equals(bean.courseStatus) && "receive".equals(bean.status))
                    {
                        Intent intent = new Intent();
                        // The bean from the list is changed in place before it is returned. The
                        // list entry therefore also keeps isNoUseCoupon false and the copied
                        // count.
                        bean.isNoUseCoupon = false;
                        bean.availableCouponNum = ((MyAllConfirmationActivity) activity).getAvailableCouponNum();
                        intent.putExtra("data", bean);
                        intent.putExtra("isAddCouponSuccess",((MyAllConfirmationActivity) activity).isAddCouponSuccess);
                        // Result code 101 carries the chosen coupon under "data". Finishing right
                        // away returns control to the caller.
                        activity.setResult(101, intent);
                        activity.finish();
                    }


                }
            });




            // Rate-style types show the coupon label and the rate; discount types show the
            // discount text instead. A type in neither set changes none of these views or the
            // background, so they keep what an earlier bind of this holder set.
            if ("minus".equals(type) || "1".equals(type) || "3".equals(type) || "5".equals(type)) {//满减卷
                holder.couponTv.setVisibility(View.VISIBLE);
                holder.rateTv.setVisibility(View.VISIBLE);
                holder.discountTv.setVisibility(View.GONE);
                // "##.##" drops trailing zeros: 20.50 shows "20.5" and 30 shows "30".
                holder.rateTv.setText("" + rateFormat.format(bean.rate));

                // A blue background is used when courseType is "0" or "6" or the type is "1" or
                // "5"; otherwise yellow. The status block below can still turn it grey.
                if ("0".equals(bean.courseType) || "6".equals(bean.courseType) || "1".equals(type) || "5".equals(type)) { //设置不同的背景颜色
                    holder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.icon_confirmation_lan));
                } else {
                    holder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.icon_confirmation_huang));
                }

            } else if ("discount".equals(type) || "2".equals(type) || "4".equals(type)) {
                holder.couponTv.setVisibility(View.GONE);
                holder.rateTv.setVisibility(View.GONE);
                holder.discountTv.setVisibility(View.VISIBLE);
                // "0.0" always keeps one decimal: 8.5 gives "8.5折" and 9 gives "9.0折".
                holder.discountTv.setText(discountFormat.format(bean.rate) + "折");
                holder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.icon_confirmation_red));
            }

            holder.nameTv.setText(bean.couponName);
            holder.codeTv.setText(bean.code);

            // A seven-day coupon shows a fixed string and hides the validity label. Otherwise the
            // deadline, in seconds, is multiplied by 1000L so the millisecond value is computed in
            // long arithmetic.
            if (bean.sevenDay) {

                holder.validityTv.setVisibility(View.GONE);
                holder.deadlineTv.setText(activity.getResources().getString(R.string.coupon_date));
            } else {
                holder.validityTv.setVisibility(View.VISIBLE);
                holder.deadlineTv.setText(TimeUtils.formatDayLabel(bean.deadline * 1000L));
            }

            // This runs after the type styling, so an expired or used coupon's grey background
            // replaces the colour chosen above. In the last branch the icon is hidden and the type
            // colour stays.
            if ("2".equals(bean.courseStatus) || "invalid".equals(bean.status)) {//过期
                holder.validFlagIcon.setVisibility(View.VISIBLE);
                holder.validFlagIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.has_time_out));
                holder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.icon_confirmation_hui));
            } else if ("3".equals(bean.courseStatus) || "used".equals(bean.status)) {//已使用
                holder.validFlagIcon.setVisibility(View.VISIBLE);
                holder.validFlagIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.has_used));
                holder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.icon_confirmation_hui));
            } else if ("notCanUse".equals(bean.courseStatus)) {
                holder.validFlagIcon.setVisibility(View.GONE);
                holder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.icon_confirmation_hui));
            } else {
                holder.validFlagIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach it. Null or empty input just empties the list, then the whole list is redrawn.
     */
    public void setCoupons(List<MyCouponRes.MyCouponBean> coupons) {
        this.coupons.clear();
        if (coupons != null && coupons.size() > 0) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference rather than a copy, and does not redraw.
     */
    public void setUsedCoupons(List<MyCouponRes.MyCouponBean> usedCoupons) {
        this.usedCoupons = usedCoupons;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the bean before checking disabledMode, so position must be in range even in
        // disabled mode.
        int isUnused = coupons.get(position).isUnused;

        if (disabledMode)
        {
            return 2;
        }
        else {
            // Values 1, 2 and 4 mark section headers, and 3 marks the used-coupons footer.
            if (isUnused == 1 || isUnused == 2 || isUnused == 4)  //可用、不可用、无效券标题
            {
                return 0;
            }
            else if (isUnused == 3) //已用
            {
                return 1;
            }

            // Any other isUnused value, such as 0, is a coupon card.
            return 2;
        }
    }


    /**
     * 优惠券
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        /**
         * 优惠券区域
         */
        private LinearLayout itemLayout;
        /**
         * 优惠券使用状态图标
         */
        public ImageView validFlagIcon;
        /**
         * 优惠券标签
         */
        public TextView couponTv;
        /**
         * 优惠比例
         */
        public TextView rateTv;
        /**
         * 优惠名字
         */
        public TextView nameTv;
        /**
         * 有效期
         */
        public TextView validityTv;
        /**
         * 截止时间
         */
        public TextView deadlineTv;
        /**
         * 优惠折扣
         */
        public TextView discountTv;
        /*
        优惠券号码
         */
        public TextView codeTv;

        public int viewType;

        private TextView confirmationTv;

        /**
         * Only the views of the given type's layout are looked up; the other fields stay null.
         * Binding a row through another type's branch would therefore hit nulls.
         */
        public CouponViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;
            switch (viewType)
            {
                case 0:
                    bindConfirmationViews();
                    break;
                case 1:
                    bindFooterViews();
                    break;
                case 2:
                    bindCouponViews();
                    break;
            }

        }



        private void bindCouponViews()
        {
            itemLayout = (LinearLayout)itemView.findViewById(R.id.item_confirmation_ll);
            validFlagIcon = (ImageView)itemView.findViewById(R.id.iv_valid_flag);
            couponTv = (TextView)itemView.findViewById(R.id.coupon_tv);
            rateTv = (TextView)itemView.findViewById(R.id.coupon_rate_tv);
            nameTv = (TextView)itemView.findViewById(R.id.coupon_name_tv);
            validityTv = (TextView) itemView.findViewById(R.id.tv_yxq);
            deadlineTv = (TextView)itemView.findViewById(R.id.coupon_deadline_tv);
            discountTv = (TextView)itemView.findViewById(R.id.coupon_discount_tv);
            codeTv = (TextView)itemView.findViewById(R.id.coupon_code_tv);
        }

        private void bindConfirmationViews()
        {
            confirmationTv = (TextView)itemView.findViewById(R.id.confirmation_tv);
        }

        /**
         * The footer needs no lookups because its click listener is set on itemView.
         */
        private void bindFooterViews()
        {

        }

    }

    /**
     * The cast holds because createHolder makes every holder this adapter receives.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
        bindItem((CouponViewHolder) holder, position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // Delegates to createHolder with the type chosen by getItemViewType.
        return createHolder(parent, viewType);
    }


}
