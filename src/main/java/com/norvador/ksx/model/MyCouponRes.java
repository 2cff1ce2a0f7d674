/*
 * Coupon list response whose entries hold discount, status, ownership and usage values as public
 * fields. Only the entry type is Serializable, not the outer response.
 */
package com.norvador.ksx.model;

import java.io.Serializable;
import java.util.List;

public class MyCouponRes {
    public List<MyCouponBean> listCoupon;

    public static class MyCouponBean implements Serializable {
        public long deadline;
        public boolean isNoUseCoupon;
        public String couponName;
        public String type;
        public String code;
        public int isReceive;
        public float fulldiscountprice;
        public String status;
        /**
         * Starts at -1 rather than 0, so an entry whose id was never set can be told apart from a
         * real id of 0.
         */
        public int id = -1;
        /**
         * The boxed fields here and below (rate, userId, orderId, orderTime) are null when unset,
         * not 0. Unboxing one without a check throws NullPointerException.
         */
        public Float rate;
        public int isUnused;
        public int availableCouponNum;

        public String courseType;
        public Integer userId;
        public String courseStatus;
        public Integer orderId;
        public Integer orderTime;
        public String targetType;
        public String targetId;
        public boolean sevenDay;
    }
}
