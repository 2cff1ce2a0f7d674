/*
 * Serializable order record with public fields for pictures, payment, amounts and receiver
 * details. getOrderStatus turns the status code string into a Chinese display label.
 */
package com.norvador.ksx.model;

import android.text.TextUtils;

import java.io.Serializable;

public class MyOrderBean implements Serializable {

    public String title;
    public String sn;
    public long createdtime;
    public String largepicture;
    public String middlepicture;
    public String smallpicture;
    public String status;
    public String paidtime;
    public String payment;
    /**
     * Boxed like coupondiscount and totalPrice, so a missing amount stays null. Arithmetic on
     * these without a null check throws NullPointerException.
     */
    public Float amount;
    public Float coupondiscount;
    public Float totalPrice;
    public String receiverName;
    public String receiverMobile;
    public String receiverAddress;
    public long learnYear;
    public String targettype;

    /**
     * Returns an empty string for a null or empty status and for any code outside "1" to "7". For
     * example, status "3" gives 退款中, while "8" or " 3" gives "".
     */
    public String getOrderStatus(){
        String mOrderState = "";
        if(TextUtils.isEmpty(status)){
            return mOrderState;
        }
        // A String switch compares with equals, so matching is exact and sensitive to whitespace.
        // status is non-null here because of the check above.
        switch (status){
            case "1":
                mOrderState =  "未付款";
                break;
            case "2":
                mOrderState =  "已付款";
                break;
            case "3":
                mOrderState =  "退款中";
                break;
            case "4":
                mOrderState =  "退款成功";
                break;
            case "5":
                mOrderState =  "退款失败";
                break;
            case "6":
                mOrderState =  "取消退款";
                break;
            case "7":
                mOrderState =  "已关闭";
                break;
        }
        return mOrderState;
    }
}
