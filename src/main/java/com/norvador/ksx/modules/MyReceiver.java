/*
 * Receives JPush broadcasts and routes them by action. Custom messages and incoming notifications
 * are rebroadcast, with all their extras, under the app's own action. A tapped notification either
 * cold-starts MainActivity, or, when activities are already open, opens the extra JSON's url or
 * the message list; player screens block this. Other actions are only logged, with every extra
 * flattened into text by bundleToString.
 */
package com.norvador.ksx.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.setting.MessageActivity;
import com.norvador.ksx.utils.ActivityManagerUtil;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.ToastUtils2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.i("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.i("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.i("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // 转发给应用处理
            forwardToApp(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.i("JPush", "[MyReceiver] 接收到推送下来的通知");
            // getInt yields 0 when the id extra is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtil.i("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // 转发给应用处理
            forwardToApp(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.i("JPush", "[MyReceiver] 用户点击打开了通知");
            // An empty tracked-activity list is taken to mean the app is not running. MainActivity
            // then starts in a new task with the extras, with isShowMessage set so it opens the
            // message list, and with the raw extra JSON under "extra". The new-task flag is
            // required because a receiver context is not an activity.
            if (ActivityManagerUtil.getInstance().getActivities().size() == 0) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtras(bundle);
                i.putExtra("isShowMessage", true);
                i.putExtra("extra", bundle.getString("cn.jpush.android.EXTRA"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else {
                Activity topActivity = ActivityManagerUtil.getInstance().getTopActivity();
                LogUtil.warn("SimpleName" + topActivity.getClass().getSimpleName());
                String className = topActivity.getClass().getSimpleName();//获取当前的Activity
                // Taps are refused with a toast while one of these player screens, matched by
                // simple class name, is on top.
                if ("VodWithIntroActivity".equals(className) || "VodActivity".equals(className) ||
                        "LiveWithIntroActivity".equals(className) || "LiveActivity".equals(className)
                        || "PlaybackActivity".equals(className)|| "LocalCCPlayer".equals(className)) {
                    ToastUtils2.showLongToast("当前界面不支持通知跳转");
                } else {
                    try {
                        // A missing or malformed extra throws JSONException and falls through to
                        // the message list.
                        JSONObject extra = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", ""));
                        String url = extra.optString("url", "");
                        LogUtil.d("获取到的url 为" + url);
                        // A non-empty url opens in H5Activity, with the stored token only when one
                        // exists; otherwise the message list opens.
                        if (!TextUtils.isEmpty(url)) {
                            EventTracker.track("djxxxq");
                            String token = SpUtils.getString(KsxApplication.getInstance(), "token", "");
                            Intent successIntent = new Intent(KsxApplication.getInstance(), H5Activity.class);
                            successIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            successIntent.putExtra("url", url);
                            if (!TextUtils.isEmpty(token)) {// 存在则传递token
                                successIntent.putExtra("token", token);
                            }
                            KsxApplication.getInstance().startActivity(successIntent);
                        } else {
                            Intent intent2 = new Intent(context, MessageActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                    } catch (JSONException e) {
                        // 解析失败时打开消息列表
                        Intent i = new Intent(context, MessageActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtil.i("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtil.warn("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            LogUtil.i("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 将所有的 intent extra 数据拼接为字符串
    private static String bundleToString(Bundle bundle) {
        // Builds one line per extra, reading the notification id as an int and the connection flag
        // as a boolean. The extra JSON becomes one line per field, so {"a":"1","b":"2"} gives
        // lines like "key:cn.jpush.android.EXTRA, value: [a - 1]". An empty or unparsable extra
        // adds nothing, and all other keys go through getString.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.d("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.d("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 将自定义消息转发给应用
    private void forwardToApp(Context context, Bundle bundle) {
        // Rebroadcasts a copy of every extra under the app-specific action for in-app receivers
        // registered for it.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.norvador.ksx.MESSAGE_RECEIVED_ACTION");
        notificationIntent.putExtras(bundle);
        context.sendBroadcast(notificationIntent);
    }
}
