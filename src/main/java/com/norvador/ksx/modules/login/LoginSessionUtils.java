/*
 * Logs the user out locally by overwriting five stored session keys with empty strings rather than
 * removing them; the "mobile" key that the reset screen prefills from is not touched.
 */
package com.norvador.ksx.modules.login;

import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.SpUtils;

/***
 * Session管理
 */
public class LoginSessionUtils {

    //清除登录信息
    public static void clearLoginInfo() {
        SpUtils.putString(KsxApplication.getAppContext(), "token", "");
        SpUtils.putString(KsxApplication.getAppContext(), "nickname", "");
        SpUtils.putString(KsxApplication.getAppContext(), "mappingid", "");
        SpUtils.putString(KsxApplication.getAppContext(), "userid", "");
        SpUtils.putString(KsxApplication.getAppContext(), "smallavatar", "");
    }

}
