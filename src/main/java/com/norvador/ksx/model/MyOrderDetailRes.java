/*
 * Detail response wrapping one order record, which is null when the response has none.
 */
package com.norvador.ksx.model;

public class MyOrderDetailRes {

    public MyOrderBean order;

}
