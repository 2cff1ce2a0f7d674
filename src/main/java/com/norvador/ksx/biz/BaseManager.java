/*
 * Shared base for the network managers: it keeps the application context, a Handler bound to the
 * main looper and the ApiService singleton for subclasses. Subclasses send requests through api
 * and, in their response callbacks, call handleResponse to check the server's JSON envelope. They
 * parse the body further only when it returns true. The post methods move every callback call,
 * toast and log onto the main thread through the same handler, so callers may report from any
 * thread.
 */
package com.norvador.ksx.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.R;
import com.norvador.ksx.model.callback.ApiService;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.DownloadCallback;
import com.norvador.ksx.model.callback.ProgressCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.login.LoginSessionUtils;
import com.norvador.ksx.modules.order.OrderReqCallback;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.ToastUtils2;

import java.io.File;

public class BaseManager {
	public Handler handler = null;
	public ApiService api = null;
	public Context context = null;

	public BaseManager(Context context) {
		// Keeping only the application context lets a manager outlive the Activity that created
		// it. It is also why the login screen below must be started with FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		// Bound to the main looper, so every Runnable posted below runs on the UI thread whatever
		// thread the caller is on.
		handler = new Handler(Looper.getMainLooper());
		api = ApiService.getInstance();
	}

	public void postProgress(final long current, final long total,
			final DownloadCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onProgress(current, total);
			}
		});
	}

	public void postProgressWithFlag(final long current, final long total,
			final boolean done, final ProgressCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onProgress(current, total, done);
			}
		});
	}

	public void postSuccess(final BaseCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onReqSuccess();
			}
		});
	}

	public void postFile(final File file, final DownloadCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onFileDownloaded(file);
			}
		});
	}

	public void postFailure(final String message, final BaseCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				ToastUtils2.showShortToast(message);
				LogUtil.i(message);
				callback.onReqFailed(message);
			}
		});
	}

	// 在主线程中提示消息并回调失败，不写日志
	public void postServerFailure(final String message,
			final BaseCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				ToastUtils2.showShortToast(message);
				callback.onReqFailed(message);
			}
		});
	}

	// 解析接口返回码，返回 true 表示可以继续处理数据
	public boolean handleResponse(String response, BaseCallback callback) {
		try {
			// Any exception here or below, such as a body that is not a JSON object, falls to the
			// catch block, which reports the app_no_server string resource and returns false.
			JSONObject jo = (JSONObject) JSONObject.parse(response);

			int successCode = jo.getIntValue("success");
			String message = jo.getString("msg");
			// The code is stored on an OrderReqCallback before the switch so such callers can tell
			// 1000, 2001 and 2003 apart, since all three return true.
			if (callback instanceof OrderReqCallback)
				((OrderReqCallback) callback).successCode = successCode;

			// Example: {"success":2000,"msg":"x"} posts "x" through postServerFailure and returns
			// false. 3000 reports a fixed text instead of msg, and a missing success key reads as
			// 0 and takes the default branch.
			switch (successCode) {
			case 1000:
				return true;
			case 2001:
				return true;
			case 2000:
				postServerFailure(message, callback);
				return false;

			case 2003:
				return true;
			case 4000:
				// The steps run in order: the failure callback is posted, the stored login is
				// cleared at once, then a posted Runnable broadcasts to this package and opens the
				// login screen, and finally the application is told of the logout.
				postFailure("登录已失效，请重新登录！", callback);
				LoginSessionUtils.clearLoginInfo();
				handler.post(new Runnable() {
					public void run() {
						Intent intent = new Intent();
						intent.setAction("TOKEN_ERRROR_HANPPEND");
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
						ToastUtils2.showShortToast("登录已失效，请重新登录！");
						Intent intent2 = new Intent();
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.setAction("com.android.activity.kaisenxue.LOGIN_ACTION");
						intent2.putExtra("isTokenError", true);
						context.startActivity(intent2);

					}
				});
				KsxApplication.getInstance().notifyLoginOut();
				return false;
			case 3000:
				postFailure("连接服务器失败", callback);
				return false;
			default:
				postServerFailure(message, callback);
				break;
			}
		} catch (Exception e) {
			postServerFailure( 
					context.getResources().getString(
							R.string.app_no_server), callback);
		}
		return false;
	}
}
