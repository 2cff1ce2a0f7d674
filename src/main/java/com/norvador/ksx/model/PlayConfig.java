/*
 * Carries the settings needed to reach a playback service: a domain, a login name and password, a
 * service type and an auth key. Each is read and written through plain accessors that do no
 * validation, so any field may stay null.
 */
package com.norvador.ksx.model;

/**
 * Unlike PlayBack, this class does not implement Serializable, so it cannot go through Java
 * serialization as it stands.
 */
public class PlayConfig {

    /**
     * 域名
     */
    private String domain;
    /**
     *登录名
     */
    private String loginAccout;
    /**
     * 登录密码
     */
    private String loginPwd;
    /**
     * 服务类型
     */
    private String serviceType;
    /**
     * 认证码
     */
    private String authkey;

    public String getAuthkey() {
        return authkey;
    }

    public String getDomain() {
        return domain;
    }

    public String getLoginAccout() {
        return loginAccout;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLoginAccout(String loginAccout) {
        this.loginAccout = loginAccout;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Prints all five fields in declaration order, each wrapped in single quotes, with an unset
     * field shown as 'null'.
     */
    @Override
    public String toString() {
        return "PlayConfig{" +
                "domain='" + domain + '\'' +
                ", loginAccout='" + loginAccout + '\'' +
                ", loginPwd='" + loginPwd + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", authkey='" + authkey + '\'' +
                '}';
    }
}
