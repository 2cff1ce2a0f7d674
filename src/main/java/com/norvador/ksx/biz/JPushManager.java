/*
 * Passes JPush custom messages to one in-app listener after a one-second batching delay. initPush
 * starts JPush and registers MessageReceiver. A MESSAGE_RECEIVED_ACTION broadcast has its extras
 * parsed into messages, which are cached in messageMaps[0] by message ID, and a one-shot alarm is
 * set to fire PUSHMESSAGE_ACTION a second later. When that broadcast arrives, each non-empty map
 * is copied into an array, handed to the matching listener and cleared. alarmScheduled is set when
 * an alarm is armed and reset when it fires, so messages arriving within that second join one
 * batch.
 */
package com.norvador.ksx.biz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.JPushMessage;
import com.norvador.ksx.model.Messages;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.utils.DeviceUtils;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.MessageParser;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JPushManager extends BaseManager implements TagAliasCallback {

	public interface MessageListener {
		void onMessages(JPushMessage[] messages);
	}

	/**
	 * Only index 0 is used. Each listener slot pairs with the map at the same index in
	 * messageMaps.
	 */
	private MessageListener[] listeners = new MessageListener[1];
	/**
	 * The constructor wraps each map as a synchronized LinkedHashMap, so a batch keeps arrival
	 * order. A repeated message ID replaces the earlier value but keeps its first position.
	 */
	private Map<Long, JPushMessage>[] messageMaps = new Map[1];

	public static volatile JPushManager instance = null;

	public Context appContext = null;
	private boolean alarmScheduled = false;
	private PendingIntent pendingIntent = null;

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("com.norvador.ksx.MESSAGE_RECEIVED_ACTION".equals(intent
						.getAction())) {
					Bundle bundle = intent.getExtras();
					String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					String msgType = bundle
							.getString(JPushInterface.EXTRA_CONTENT_TYPE);
					String msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);					
					// Any failure in parsing or caching, including a message that is not a
					// Messages instance, is caught below and logged with the raw extra string.
					JSONObject extJsobj = (JSONObject) JSON.parse(bundle
							.getString(JPushInterface.EXTRA_EXTRA));
					Set<JPushMessage> list = MessageParser.parseMessages(extJsobj);
					cacheMessages(list);
				} else if ("com.norvador.ksx.PUSHMESSAGE_ACTION".equals(intent
						.getAction())) {
					// Reset first so the next cached message arms a fresh alarm.
					alarmScheduled = false;
					for (int i = 0; i < messageMaps.length; i++) {
						Map<Long, JPushMessage> messageMap = messageMaps[i];
						if (!messageMap.isEmpty()) {
							Set<Long> set = messageMap.keySet();
							JPushMessage[] messages = new JPushMessage[set
									.size()];
							int index = 0;
							for (Long key : set) {
								messages[index++] = messageMap.get(key);
							}
							if (listeners[i] != null) {
								listeners[i].onMessages(messages);
								LogUtil.d("-------------------", i + "");
							}
							// Cleared even when no listener is set, so an undelivered batch is
							// dropped rather than held for the next alarm.
							messageMaps[i].clear();
						}
					}
				}
			} catch (Exception e) {
				Bundle extras = intent.getExtras();
				String bundle = extras != null ? extras.getString(
						JPushInterface.EXTRA_EXTRA) : null;
				String msg = e.getMessage();
				LogUtil.warn("JPushManager", e.toString() + "推送异常" + msg
						+ "===============" + bundle);
			}
		}
	}

	public static JPushManager getInstance(Context context) {
		if (instance == null) {
			synchronized (JPushManager.class) {
				if (instance == null)
					instance = new JPushManager(context.getApplicationContext());
			}
		}
		return instance;
	}

	public JPushManager(Context context) {
		super(context);
		appContext = context;
		for (int i = 0; i < messageMaps.length; i++) {
			messageMaps[i] = Collections
					.synchronizedMap(new LinkedHashMap<Long, JPushMessage>());
		}
	}

	// 缓存消息，并在一秒后通过广播统一分发
	private void cacheMessages(Set<JPushMessage> messages) {
		for (JPushMessage msg : messages) {
			// With no listener the method returns on the first message, so nothing is cached and
			// no alarm is armed. An empty set skips the loop and still arms one.
			if (listeners[0] == null)
				return;
			long key = ((Messages) msg).getMsgId();
			messageMaps[0].put(key, msg);
		}
		if (!alarmScheduled) {
			Intent intent = new Intent();
			intent.setAction("com.norvador.ksx.PUSHMESSAGE_ACTION");
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action.
			// The alarm fires once, one second from now, so a message cached at 10:00:00.2 is
			// delivered with any later ones at about 10:00:01.2.
			pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmScheduled = true;

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.SECOND, 1);

			AlarmManager alarmMgr = (AlarmManager) appContext
					.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					pendingIntent);
		}
	}

	public void initPush() {
		JPushInterface.setDebugMode(false);
		// JPush is initialised before the registration ID is read and the receiver is registered.
		// The last step makes MessageManager the listener, so cached pushes have somewhere to go.
		JPushInterface.init(appContext);

		JPushInterface.getConnectionState(appContext);
		
		registrationId = JPushInterface.getRegistrationID(appContext);

		registerReceiver();// 注册

		if (JPushInterface.isPushStopped(appContext)) {
			LogUtil.warn("JPushManager", "JPush Service is Stopped, so restart...");
			JPushInterface.resumePush(appContext);
		}
		MessageManager.getInstance(appContext).setPushEnabled(true);
	}

	public void setListener(MessageListener listener) {
		// Passing null also drops any messages cached but not yet delivered.
		listeners[0] = listener;
		if (listener == null) {
			messageMaps[0].clear();
		}
	}

	// 注册
	public void registerReceiver() {
		receiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction("com.norvador.ksx.MESSAGE_RECEIVED_ACTION");
		intentFilter.addAction("com.norvador.ksx.PUSHMESSAGE_ACTION");
		// Only senders holding the app's signature permission (the app itself) reach it.
		appContext.registerReceiver(receiver, intentFilter, "com.norvador.ksx.permission.PUSH_MESSAGE", null);
	}

	private MessageReceiver receiver;
	private String registrationId=null;

	// 上传推送注册ID及设备信息给服务器
	public void uploadRegistrationId(BaseCallback callback) {
		String deviceId = DeviceUtils.getDeviceId(appContext);
		String deviceName = DeviceUtils.getDeviceName(appContext);
		registrationId=JPushInterface.getRegistrationID(appContext);
		// The device is registered with the server only when JPush has issued a non-empty
		// registration ID. Otherwise nothing is sent.
		if(!TextUtils.isEmpty(registrationId)){
		api.registerDevice(registrationId, deviceId, "1", DeviceUtils.getAppVersion(appContext),
				new ResponseCallback() { 

					public void onResponse(String response) {
					}

					@Override
					public void onReqFailed(String errorMsg) {
					}

					@Override
					public void onReqSuccess(Object result) {
						onResponse((String) result);
					}

				});
		}
	}
	/**
	 * Called by JPush after an alias/tag update. 6002 is the only code that retries: it re-sends
	 * the same alias and tags with this object as callback again, so repeated timeouts keep
	 * retrying.
	 */
	@Override
	public void gotResult(int errCode, String alias, Set<String> tags) {
		String logs;
		switch (errCode) {
		case 0:
			logs = "成功！";
			break;
		case 6001:
			logs = "无效的设置，tag/alias 不应参数都为 null！";
			break;
		case 6002:
			logs = "设置超时，自动重试！";
			JPushInterface.setAliasAndTags(appContext, alias, tags, this);
			break;
		case 6003:
			logs = "alias 字符串不合法！";
			break;
		case 6004:
			logs = "alias超长。最多 40个字节！";
			break;
		case 6005:
			logs = "某一个 tag 字符串不合法！";
			break;
		case 6006:
			logs = "某一个 tag 超长。一个 tag 最多 40个字节！";
			break;
		case 6007:
			logs = "tags 数量超出限制。最多 100个！";
			break;
		case 6008:
			logs = "tag/alias 超出总长度限制。总长度最多 1K 字节！";
			break;
		case 6011:
			logs = "10s内设置tag或alias大于10次！";
			break;
		default:
			logs = "";
			break;
		}
		LogUtil.warn("JPushManager", "JPush error = " + logs);
		LogUtil.i("+++++++++++++++2222++++++++JPush alias = " + alias);
		LogUtil.i("+++++++++++++++2222++++++++JPush responseCode = " + errCode);

		String strTag = "";
		String str = "";
		// Joins tags with commas in the set's iteration order, so a two-tag set logs as "a,b". The
		// separator is empty only before the first tag.
		for (String tag : tags) {
			strTag = strTag + str + tag;
			str = ",";
		}
		LogUtil.i("+++++++++++++++++2222++++++++++Push tags = " + strTag);
	}
}
