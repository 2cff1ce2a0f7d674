/*
 * Splits a user's coupons into three lists of MyCouponRes.MyCouponBean: usable, not usable and
 * already used.
 */
package com.norvador.ksx.model;

import java.util.List;

/**
 * 未使用优惠卷
 */
public class UnusedCouponRes {

    public List<MyCouponRes.MyCouponBean> canUseList;
    public List<MyCouponRes.MyCouponBean> notCanUseList;
    public List<MyCouponRes.MyCouponBean> usedList;
}
