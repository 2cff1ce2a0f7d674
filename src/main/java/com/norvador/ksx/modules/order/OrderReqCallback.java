/*
 * Order-request callback type that adds a public integer result code.
 */
package com.norvador.ksx.modules.order;

import com.norvador.ksx.model.callback.BaseCallback;

/**
 * 下单请求回调
 */
public abstract class OrderReqCallback implements BaseCallback {
    public int successCode;
}
