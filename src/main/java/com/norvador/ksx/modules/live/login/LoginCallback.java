/*
 * Receives the outcome of a CC video login: success or failure.
 */
package com.norvador.ksx.modules.live.login;

/**
 * 登录CC视频
 */
public interface LoginCallback {

    void success();

    void fail();
}
