/*
 * On every broadcast it receives, clears the stored login session, shows a long toast asking the
 * user to log in again, and logs the current process name. That name is found by matching this
 * process's pid against the running app processes that ActivityManager reports; when no entry
 * matches, the lookup returns null.
 */
package com.norvador.ksx.modules.login;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ToastUtils2;

public class LoginTokenErrorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LoginSessionUtils.clearLoginInfo();
        ToastUtils2.showLongToast("登录已失效，请重新登录！");

        String processAppName = getProcessName(context);
        LogUtil.d("LoginTokenErrorReceiver", "processAppName = " + processAppName);
    }

    /**
     * 获得进程名称
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
