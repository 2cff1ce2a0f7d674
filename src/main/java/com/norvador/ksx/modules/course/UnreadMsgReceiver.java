/*
 * Tells a listener to check for unread messages whenever one of six refresh broadcasts arrives.
 * register() builds the filter and registers this receiver once. A flag makes repeated register
 * and unregister calls do nothing. The intent's content is ignored.
 */
package com.norvador.ksx.modules.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Hears the refresh broadcasts MessageManager sends when new messages arrive and asks the listener
 * to check its unread flag again.
 */
public class UnreadMsgReceiver extends BroadcastReceiver {

    /**
     * Any of these actions triggers the same single callback.
     */
    private static final String[] ACTIONS = {
            "com.norvador.ksx.biz.MESSAGE_REFRESH",
            "com.norvador.ksx.biz.PRODUCT_REFRESH",
            "com.norvador.ksx.biz.ORDER_REFRESH",
            "com.norvador.ksx.biz.ACTION_REFRESH",
            "com.norvador.ksx.biz.TEACHER_REFRESH",
            "com.norvador.ksx.biz.COURSE_CHANGE_REFRESH"};

    private final RequestJpushMsgLisenter listener;
    /**
     * Prevents double registration and an unregister call for a receiver that is not registered,
     * which unregisterReceiver rejects with an exception.
     */
    private boolean registered;

    public UnreadMsgReceiver(RequestJpushMsgLisenter listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (context == null || registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED exists from API 33 on and keeps broadcasts from other apps
            // out.
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister(Context context) {
        if (context != null && registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns every broadcast into a no-op.
        if (listener != null) {
            listener.requestJpushMsg();
        }
    }

    public interface RequestJpushMsgLisenter {
        void requestJpushMsg();
    }
}
