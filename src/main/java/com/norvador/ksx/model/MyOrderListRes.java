/*
 * List response holding the returned orders; the list stays null until set, with no empty default.
 */
package com.norvador.ksx.model;

import java.util.List;

public class MyOrderListRes {

    public List<MyOrderBean> orderList;
}
