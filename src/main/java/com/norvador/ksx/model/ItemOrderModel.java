/*
 * Order row with fixed starting values for every field except orderStatus, which the constructor
 * sets at random and logs.
 */
package com.norvador.ksx.model;

import com.norvador.ksx.utils.LogUtil;

import java.util.Random;

/**
 * 订单item bean
 */

public class ItemOrderModel extends BaseModel {
    public String orderNum = "1000000000000000000000000000";
    public int orderStatus = 0;
    public String imgUrl = "http://n.sinaimg.cn/translate/20171012/skkJ-fymrqmq4751069.jpg";
    public String courseName = "这两天 日本制造正在全世界遭遇“千夫所指”";
    public long orderTime = 1507877934;
    public String coursePrice = "3000.00";

    public ItemOrderModel() {
        // Random.nextInt(4) yields values from 0 to 3.
        orderStatus = new Random().nextInt(4);
        LogUtil.d("zfc", "orderStatus:---" + orderStatus);
    }
}
