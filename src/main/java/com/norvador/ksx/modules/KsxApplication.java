/*
 * Process-wide application object: onCreate publishes itself and its context through static
 * getters, then sets up analytics, sharing, push, refresh-layout defaults, logging, a connectivity
 * receiver, a local DRM server and the video SDKs. An activity lifecycle callback counts started
 * activities. When the app enters or leaves the foreground, it measures on a new thread how far
 * the local clock differs from a remote server's Date header, which getNetOffset exposes. It also
 * keeps a list of LoginStateListeners that notifyLoginIn and notifyLoginOut call in turn, and
 * holds the DRM server with the port it started on.
 */
package com.norvador.ksx.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.logging.LogHelper;
import com.gensee.rtlib.ChatResource;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.VodSite;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.norvador.ksx.biz.JPushManager;
import com.norvador.ksx.modules.login.listener.LoginStateListener;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetBroadcastReceiver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class KsxApplication extends Application {
    /**
     * Set in onCreate; getAppContext returns null before that, so code that runs earlier cannot
     * rely on it.
     */
    private static Context appContext;
    public static boolean loggedIn = false;
    /** The WeChat app id, for the share platform and for WeChat pay. */
    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";

    public static NetBroadcastReceiver getNetReceiver() {
        return netReceiver;
    }

    private static NetBroadcastReceiver netReceiver;

    private final String tag = "KsxApplication";
    private static KsxApplication instance;
    private DRMServer drmServer;

    private boolean initialized = false;
    private boolean ready;
    private int drmServerPort;
    private static volatile long cachedNetOffset = 0L;

    // Difference between local clock and server time; falls back to the last known value while unmeasured
    public static long getNetOffset() {
        // Zero is taken to mean not yet measured: a netOffset of 1500 is copied into the cache and
        // returned, while 0 returns whatever was cached before, so a measured offset of exactly 0
        // looks the same as no measurement.
        if (netOffset == 0) {
            return cachedNetOffset;
        } else {
            cachedNetOffset = netOffset;
            return netOffset;
        }
    }

    private static volatile long netOffset = 0L;

    public static Context getAppContext() {
        return appContext;
    }

    public static KsxApplication getInstance() {
        return instance;
    }

    {
        PlatformConfig.setWeixin(WX_APP_ID, "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "");
    }

    public KsxApplication() {
        loginListeners = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, which runs before onCreate, so classes
        // in secondary dex files can be loaded by the time onCreate initialises the libraries.
        MultiDex.install(this);
    }

    private int startedCount;

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Moving from screen A to B starts B before A stops, so the count goes 1, 2, 1 and
            // never passes through 0; only a real return to the foreground triggers a new sync.
            startedCount++;
            Log.e("onActivityStarted", startedCount + "");
            // App came to the foreground
            if (startedCount == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        syncNetworkTime();
                    }
                }).start();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            Log.i("onActivityStopped", startedCount + "");
            // App went to the background
            if (startedCount == 0) {

                // After measuring, the result is copied into cachedNetOffset directly rather than
                // waiting for the next getNetOffset call to do it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        syncNetworkTime();
                        cachedNetOffset = netOffset;
                    }
                }).start();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    // Measures the offset between the local clock and the Date header of a remote server
    private void syncNetworkTime() {
        URLConnection urlConnection = null;
        try {
            URL url = new URL(System.getProperty("ksx.time.url", "http://www.baidu.com"));
            urlConnection = url.openConnection();
            urlConnection.connect();

            // getDate returns 0 when the response has no Date header; in that case, and on any
            // exception below, netOffset keeps its previous value.
            long currentDateMillis = urlConnection.getDate();
            if (currentDateMillis != 0) {
                long currentSystemTimeMillis = System.currentTimeMillis();
                LogUtil.d("网络时间" + currentDateMillis);
                // Positive means the local clock is ahead: local 1000500 ms against server 1000000
                // ms gives 500.
                netOffset = currentSystemTimeMillis - currentDateMillis;
                LogUtil.d("网络时间差" + netOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
    }

    /**
     * Plain ArrayList filled by addLoginListener; the same listener added twice is stored and
     * notified twice, and removeLoginListener drops only its first occurrence.
     */
    private List<LoginStateListener> loginListeners;

    public void setDrmServerPort(int drmServerPort) {
        this.drmServerPort = drmServerPort;
    }

    public void addLoginListener(LoginStateListener listener) {
        loginListeners.add(listener);

    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void removeLoginListener(LoginStateListener listener) {
        loginListeners.remove(listener);
    }

    public void startDrmServer() {
        // The server object is created once and reused, but start is tried on every call. Its port
        // is stored as drmServerPort only on success, so it stays 0 if it never starts.
        if (drmServer == null) {
            drmServer = new DRMServer();
            drmServer.setRequestRetryCount(10);
        }

        try {
            drmServer.start();
            setDrmServerPort(drmServer.getPort());
        } catch (Exception e) {
            LogUtil.d(tag, "启动解密服务失败，请检查网络限制情况");
        }
    }

    public int getDrmServerPort() {
        return drmServerPort;
    }

    public DRMServer getDrmServer() {
        return drmServer;
    }

    /**
     * Calls loginOut on each registered listener in registration order, skipping null entries; a
     * listener must not add or remove listeners from inside the callback, because the for-each
     * loop over the ArrayList would then throw ConcurrentModificationException.
     */
    public void notifyLoginOut() {
        for (LoginStateListener loginListener : loginListeners) {
            if (loginListener != null) {
                loginListener.loginOut();
            }
        }

    }

    public void notifyLoginIn() {
        for (LoginStateListener loginListener : loginListeners) {
            if (loginListener != null) {
                loginListener.loginIn();
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * instance and appContext are set first because later steps, such as JPushManager.getInstance
     * and the NetBroadcastReceiver, are handed appContext, which would otherwise still be null;
     * the lifecycle callbacks are registered before any activity starts, so the first start is
     * counted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        LogUtil.setDebug(false);
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "Umeng", MobclickAgent.EScenarioType.E_UM_NORMAL));
        UMShareAPI.get(this);


        JPushManager.getInstance(appContext).initPush();

        TwinklingRefreshLayout.setDefaultHeader(ProgressLayout.class.getName());
        TwinklingRefreshLayout.setDefaultFooter(LoadingView.class.getName());

        GenseeLog.initLog();

        netReceiver = new NetBroadcastReceiver(getAppContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(netReceiver, filter);

        // A failed start is caught and logged inside startDrmServer, so the remaining SDK setup
        // below still runs.
        startDrmServer();
        ChatResource.initChatResource(this);
        VodSite.init(this, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean arg0, int arg1, String arg2) {

            }
        });

        DWLiveEngine.init(this);
        LogHelper.getInstance().init(this, true, null);
    }

    /**
     * Reverses the setup: releases VodSite, unregisters the receiver registered in onCreate, stops
     * the DRM server if one was created, and clears the static instance.
     */
    @Override
    public void onTerminate() {
        VodSite.release();
        unregisterReceiver(netReceiver);
        if (drmServer != null) {
            drmServer.stop();
        }
        super.onTerminate();
        instance = null;
    }

}
