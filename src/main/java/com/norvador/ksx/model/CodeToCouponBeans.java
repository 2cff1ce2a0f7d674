/*
 * Two string fields for a result and its message; both are null until assigned.
 */
package com.norvador.ksx.model;

/*
 * 激活码兑换优惠券结果
 * */
public class CodeToCouponBeans {

  public String result;
  public String resultMsg;
}
