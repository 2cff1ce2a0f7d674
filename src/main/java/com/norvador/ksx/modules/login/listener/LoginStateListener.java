/*
 * A callback pair that listeners implement to be told when a login or logout happens.
 */
package com.norvador.ksx.modules.login.listener;

public interface LoginStateListener {

    void loginIn();

    void loginOut();
}
