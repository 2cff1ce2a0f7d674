/*
 * Shows the user's orders in a RecyclerView, one item_my_order row per order. setOrders copies the
 * given list into the adapter's own list and redraws. bindItem fills each row with the order
 * number, a coloured status text, pay/cancel buttons and a payment label chosen by the status
 * code, the course picture, a price with smaller decimals, and the creation time. Taps on cancel,
 * pay and the row itself go to the OrderListener from setListener, if one is set.
 */
package com.norvador.ksx.modules.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MyOrderBean;
import com.norvador.ksx.modules.order.MyOrderActivity;
import com.norvador.ksx.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的订单 adpater
 */

public class OrderAdapter extends RecyclerView.Adapter {
    /**
     * The only list the adapter binds from. resetOrders and getOrders return it live, so callers
     * who change it must notify the adapter themselves.
     */
    private List<MyOrderBean> orders;
    private final String logTag = "MyOrderAdapter";
    private final Context context;
    private OrderListener listener;
    private MyOrderActivity hostActivity;
    private boolean active = true;
    /**
     * Always prints two decimals: 12.5 becomes "12.50". bindItem relies on this when it sizes the
     * last two characters.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private Handler handler = new Handler();

    /**
     * The application context is used for inflating, and the activity is held separately until
     * detachActivity(true).
     */
    public OrderAdapter(MyOrderActivity activity) {
        orders = new ArrayList<>();
        this.context = activity.getApplicationContext();
        this.hostActivity = activity;
    }


    /**
     * Inflating against parent with attachToRoot false applies the row's XML layout params and
     * leaves attaching to the RecyclerView.
     */
    public OrderViewHolder createHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false);
        OrderViewHolder vh = new OrderViewHolder(v);
        return vh;
    }

    /**
     * Clears the list without redrawing and returns it live, so the caller can refill it before
     * notifying.
     */
    public List<MyOrderBean> resetOrders() {
        orders.clear();
        return orders;
    }

    public List<MyOrderBean> getOrders() {
        return orders;
    }


    public void bindItem(final OrderViewHolder holder, int position) {
        final MyOrderBean order = orders.get(position);
        // 设置 订单
        if (!TextUtils.isEmpty(order.sn)) {
            // Empty or missing numbers are set to "" so a recycled row does not show the previous
            // order's number.
            holder.setText2(R.id.tv_order_num, "订单号" + order.sn);
        } else {
            holder.setText2(R.id.tv_order_num, "");
        }
        // 设置 订单状态
        String status = "";
        // Grey is the default colour for an empty or unknown status.
        int color = R.color.ligth_gray;
        if (!TextUtils.isEmpty(order.status)) {
            status = order.getOrderStatus();
            switch (order.status) {
                // Status "1" uses the dan_huang colour and shows the pay and cancel buttons while
                // hiding the payment line.
                case "1":
                    color = R.color.dan_huang;
                    holder.setVisible(R.id.tv_pay_way, false);
                    holder.setVisible(R.id.tv_order_pay, true);
                    holder.setVisible(R.id.tv_order_canncel, true);
                    break;
                case "2":
                case "3":
                case "4":
                case "5":
                case "6":
                    holder.setVisible(R.id.tv_pay_way, true);
                    //0其他（无）1支付宝2微信
                    switch (order.payment) {
                        case "0":
                            holder.setText2(R.id.tv_pay_way, "支付方式: 无");
                            break;
                        case "1":
                            holder.setText2(R.id.tv_pay_way, "支付方式: 支付宝");
                            break;
                        case "2":
                            holder.setText2(R.id.tv_pay_way, "支付方式: 微信");
                            break;
                    }
                    holder.setVisible(R.id.tv_order_pay, false);
                    holder.setVisible(R.id.tv_order_canncel, false);
                    break;
                // Status "7" hides the payment line and both buttons.
                case "7":
                    holder.setVisible(R.id.tv_pay_way, false);
                    holder.setVisible(R.id.tv_order_pay, false);
                    holder.setVisible(R.id.tv_order_canncel, false);
                    break;
                // An unknown code blanks the status text but leaves all three views as an earlier
                // bind set them. An empty status does the same.
                default:
                    status = "";
                    break;
            }
        }
        holder.setTextAndColor(R.id.tv_order_status, status, color);
        // 设置 课程 图片
        if (!TextUtils.isEmpty(order.largepicture)) {
            // The course picture is chosen from large, then middle, then small, then the bundled
            // default; teacher_img shows while loading.
            Glide.with(holder.findView(R.id.iv_intro_img).getContext())
                    .load(order.largepicture)
                    .placeholder(R.drawable.teacher_img)
                    .into(((ImageView) (holder.findView(R.id.iv_intro_img))));
        } else if (!TextUtils.isEmpty(order.middlepicture)) {
            Glide.with(holder.findView(R.id.iv_intro_img).getContext())
                    .load(order.middlepicture)
                    .placeholder(R.drawable.teacher_img)
                    .into(((ImageView) (holder.findView(R.id.iv_intro_img))));
        } else if (!TextUtils.isEmpty(order.smallpicture)) {
            Glide.with(holder.findView(R.id.iv_intro_img).getContext())
                    .load(order.smallpicture)
                    .placeholder(R.drawable.teacher_img)
                    .into(((ImageView) (holder.findView(R.id.iv_intro_img))));
        } else {
            Glide.with(holder.findView(R.id.iv_intro_img).getContext())
                    .load(R.drawable.acquiescent_img)
                    .placeholder(R.drawable.teacher_img)
                    .into(((ImageView) (holder.findView(R.id.iv_intro_img))));
        }
        // 设置 课程名称
        if (!TextUtils.isEmpty(order.title)) {
            holder.setText2(R.id.tv_course_name, order.title);
        } else {
            holder.setText2(R.id.tv_course_name, "");
        }
        // 设置 售价
        try {
            // For 128.5 this gives "￥128.50": the last two characters "50" are set at 13dp and
            // "￥128." at 15dp. Any exception is only logged, and the price view keeps its earlier
            // text.
            String amount = "￥" + priceFormat.format(order.amount);
            final TextView orderMount = (TextView) holder.findView(R.id.tv_course_price);
            // 小数部分使用较小字号
            SpannableString spanString = new SpannableString(amount);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(13, true);
            spanString.setSpan(span, amount.length() - 2, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan spanPrice = new AbsoluteSizeSpan(15, true);
            spanString.setSpan(spanPrice, 0, amount.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderMount.setText(spanString);
        } catch (Exception e) {
            LogUtil.d("Exception", e.toString());
        }
        //创建时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // createdtime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic
        // before the Date is formatted.
        String date = sDateFormat.format(new Date(order.createdtime * 1000L));
        holder.setText2(R.id.tv_order_time, "下单时间：" + date);

        // Listeners are set again on each bind and capture this position's order, so a recycled
        // row reports the order it currently shows. Taps are ignored when no listener is set.
        holder.findView(R.id.tv_order_canncel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(order);
                }
            }
        });
        holder.findView(R.id.tv_order_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPay(order);
                }
            }
        });
        holder.findView(R.id.item_my_order_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(order);
                }
            }
        });
    }

    /**
     * Can be called at any time, because the row listeners read this field when tapped.
     */
    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    public void setOrders(List<MyOrderBean> orders) {
        // Copying first matters when the caller passes the adapter's own list from getOrders.
        // Without the copy, clear() would empty that list before addAll, and the adapter would end
        // up empty.
        orders = orders != null ? new ArrayList<>(orders) : null;
        this.orders.clear();
        if (orders != null && orders.size() > 0) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }


    /**
     * Only true clears the activity reference; false does nothing.
     */
    public void detachActivity(boolean releaseActivity) {
        if (releaseActivity) {
            this.hostActivity = null;
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is only one view type.
        return 0;
    }

    /**
     * Looks up views by id on each call instead of caching them.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public OrderViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public void setText2(int viewId, String text) {
            ((TextView) view.findViewById(viewId)).setText(text);
        }

        /**
         * color is a colour resource id, resolved through the row's resources before it is
         * applied.
         */
        public void setTextAndColor(int viewId, String text, int color) {
            ((TextView) view.findViewById(viewId)).setTextColor(view.getResources().getColor(color));
            ((TextView) view.findViewById(viewId)).setText(text);
        }

        /**
         * false uses GONE, so a hidden view also gives up its space in the layout.
         */
        public void setVisible(int viewId, boolean visbility) {
            view.findViewById(viewId).setVisibility(visbility ? View.VISIBLE : View.GONE);
        }

        public View findView(int viewId) {
            return view.findViewById(viewId);
        }
    }

    /**
     * Each callback receives the order bound to the tapped row.
     */
    public interface OrderListener {
        void onCancel(MyOrderBean orderBean);

        void onPay(MyOrderBean orderBean);

        void onItemClick(MyOrderBean orderBean);
    }


    /**
     * The cast holds because createHolder makes every holder this adapter receives.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
        bindItem((OrderViewHolder) holder, position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // viewType is always 0, because getItemViewType returns 0.
        return createHolder(parent, viewType);
    }

}
