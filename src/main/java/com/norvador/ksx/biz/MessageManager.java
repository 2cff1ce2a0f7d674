/*
 * Keeps the server message list and unread flag, and turns pushed message batches into refresh
 * broadcasts. loadMessages and loadFlag fetch through api, check the reply with handleResponse,
 * store the result and post success. getMessageList and getFlag read what the last load stored.
 * setPushEnabled installs or removes the inner dispatcher as JPushManager's listener. Each batch
 * the dispatcher receives replaces the messages list and sends one broadcast per message type
 * present.
 */
package com.norvador.ksx.biz;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.JPushMessage;
import com.norvador.ksx.model.Messages;
import com.norvador.ksx.model.MessagesBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageManager extends BaseManager {
	public static volatile MessageManager instance;
	MessageDispatcher dispatcher = new MessageDispatcher();

	public MessageManager(Context context) {
		super(context);
	}

	public static MessageManager getInstance(Context context) {
		if (instance == null) {
			synchronized (MessageManager.class) {
				if (instance == null)
					instance = new MessageManager(context.getApplicationContext());
			}
		}
		return instance;
	}

	private List<Messages> messages = new ArrayList<Messages>();
	private MessagesBeans messagesBeans;

	private class MessageDispatcher implements JPushManager.MessageListener {
		@Override
		public void onMessages(JPushMessage[] messages) {
			if (MessageManager.this.messages == null)
				MessageManager.this.messages = new ArrayList<Messages>();
			else
				MessageManager.this.messages.clear();
			// These ints act as flags: each is either 0 or its fixed value, so however many
			// messages share a type, that type's broadcast is sent once.
			int message = 0;
			int product = 0; 
			int order = 0;
			int event = 0;
			int techer = 0;
			int course=0;
			boolean sendData = false;
			for (JPushMessage msg : messages) {
				Messages messages2 = (Messages) msg;
				MessageManager.this.messages.add(messages2);

				// Types "0" and "1" share MESSAGE_REFRESH. Any other type is still added to the
				// list but sends nothing. Example: a batch of types "1", "1", "3" sends
				// MESSAGE_REFRESH and ORDER_REFRESH once each.
				if (messages2.getMessageType().equals("1")
						|| messages2.getMessageType().equals("0")) {
					message = 1;
					sendData = true;
				} else if (messages2.getMessageType().equals("2")) {
					product = 2;
					sendData = true;
				} else if (messages2.getMessageType().equals("3")) {
					order = 3;
					sendData = true;
				} else if (messages2.getMessageType().equals("4")) {
					event = 4;
					sendData = true;
				} else if (messages2.getMessageType().equals("5")) {
					techer = 5;
					sendData = true;
				}else if (messages2.getMessageType().equals("6")) {
					course = 6;
					sendData = true;
				}
			}
			if (sendData) {
				// One Intent is reused, with its action reset before each send. The broadcasts go
				// out in the fixed order of the checks below, not in message order.
				Intent intent = new Intent();
				if (message == 1) {
					intent.setAction("com.norvador.ksx.biz.MESSAGE_REFRESH");
					context.sendBroadcast(intent);
				}
				if (product == 2) {
					intent.setAction("com.norvador.ksx.biz.PRODUCT_REFRESH");
					context.sendBroadcast(intent);
				}
				if (order == 3) {
					intent.setAction("com.norvador.ksx.biz.ORDER_REFRESH");
					context.sendBroadcast(intent);
				}
				if (event == 4) {
					intent.setAction("com.norvador.ksx.biz.ACTION_REFRESH");
					context.sendBroadcast(intent);
				}
				if (techer == 5) {
					intent.setAction("com.norvador.ksx.biz.TEACHER_REFRESH");
					context.sendBroadcast(intent);
				}
				if(course==6){
					intent.setAction("com.norvador.ksx.biz.COURSE_CHANGE_REFRESH");
					context.sendBroadcast(intent);
				}
			}
		}
	}

	public List<MessagesBeans.ListMsg> getMessageList() {
		// Valid only after loadMessages has succeeded once, since messagesBeans is null until
		// then. Each later page replaces it rather than appending.
		return messagesBeans.list;
	}

	public void loadMessages(final int pageNo, int pageSize,
			final BaseCallback callback) {
		api.getMessageList(pageNo, pageSize, new ResponseCallback() {
			public void onResponse(final String response) {
				if (handleResponse(response, callback)) {
					JSONObject jo = (JSONObject) JSON.parse(response);
					messagesBeans = jo.toJavaObject(MessagesBeans.class);

					postSuccess(callback);
				}

			}

			@Override
			public void onReqFailed(final String errorMsg) {
				postServerFailure(errorMsg, callback);

			}

			@Override
			public void onReqSuccess(Object result) {
				onResponse((String) result);
			}
		});
	}

	public void setPushEnabled(boolean enabled) {
		if (enabled) {
			JPushManager.getInstance(context).setListener(dispatcher);
		} else {
			// Disabling passes null, which also drops any batch JPushManager has cached but not
			// yet delivered.
			JPushManager.getInstance(context).setListener(null);
		}
	}

	// 接口返回的 flag 字段
	private String flag ;

	public String getFlag() {
		return flag;
	}

	public void loadFlag(final BaseCallback callback) {

		api.getUnreadFlag(new ResponseCallback() {
			public void onResponse(final String response) {
				if (handleResponse(response, callback)) {
					JSONObject jo = (JSONObject) JSON.parse(response);
					 // flag is read as a string from the top level of the reply, beside success
					 // and msg, and is null if absent.
					 flag = jo.getString("flag");
					postSuccess(callback);
				}

			}

			@Override
			public void onReqFailed(final String errorMsg) {
				postServerFailure(errorMsg, callback);
			}

			@Override
			public void onReqSuccess(Object result) {
				onResponse((String) result);
			}
		});

	}

}
