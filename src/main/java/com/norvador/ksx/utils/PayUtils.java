package com.norvador.ksx.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Checks around the payment result.
 */
public class PayUtils {

    /** An error text from the payment is shown only while the app is in the foreground. */
    public static boolean canShowError(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
