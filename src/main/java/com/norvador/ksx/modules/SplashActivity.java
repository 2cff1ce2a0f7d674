/*
 * Shows the launch splash, with a WebView loading a page behind the logo. A skip button appears
 * once the page finishes loading, and a countdown navigates on its own at zero. Both paths apply
 * one rule: with no major stored, or with no second title while the stored major has sub-levels,
 * the user picks a major first and then reaches MainActivity; otherwise MainActivity opens
 * directly. skipClicked stops the countdown from navigating after a tap.
 */
package com.norvador.ksx.modules;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norvador.ksx.MyService;
import com.norvador.ksx.R;
import com.norvador.ksx.model.MajorSelectionBean;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.utils.CountdownTimer;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.SpUtils;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {
    private final String TAG = "SplashActivity";
    private ImageView logoView;
    private TextView skipButton;
    private WebView webView;
    private String adUrl = "http://user.example/uc/apiAPP/doubleEleven.do";
    /**
     * Disposed in onDestroy so no later tick can navigate.
     */
    Disposable disposable;
    // 首次进入主页选择专业的请求码
    private final int REQUEST_MAJOR = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不是任务根且由桌面图标启动时直接结束
        if (!isTaskRoot()) {
            // Returning before setup means no service, WebView or countdown is started for an
            // instance that is about to close.
            Intent intent = getIntent();
            String action = intent.getAction();
            LogUtil.warn("=====" + intent.getData());
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
				return;
            }
        }

        startAppService();
        initViews();
        initWebView();
        setupSkipButton();
        startCountdown();
    }

    private void initViews() {
        setContentView(R.layout.activity_splash);
        logoView = (ImageView) findViewById(R.id.splash_iv_logo);
        FrameLayout webViewFl = findViewById(R.id.wb_h5_fl);
        skipButton = (TextView) findViewById(R.id.close_advertising_bt);
        // Built with the application context and added to the frame in code; onDestroy destroys
        // it.
        webView = new WebView(getApplicationContext());
        webViewFl.addView(webView);
    }

    private void initWebView() {
        if (NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, cached copies are used even when stale so the page can still render.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClient(new ProgressClient());
        webView.loadUrl(adUrl);
    }

    private void setupSkipButton() {
        final String majorTitle = SpUtils.getString(this, "majorTitle", "");
        final String secondTitle = SpUtils.getSecondTitle(this);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipClicked = true;
                // && binds tighter than ||, so an empty second title sends the user to selection
                // only when the major has sub-levels. For example, a set majorTitle, an empty
                // secondTitle and a childless major open MainActivity. These titles are read once
                // at setup, while the countdown rereads them.
                if (TextUtils.isEmpty(majorTitle) || TextUtils.isEmpty(secondTitle) && majorHasChildren()) {
                    Intent intent = new Intent(SplashActivity.this, MajorSelectionActivity.class);
                    startActivityForResult(intent, REQUEST_MAJOR);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Set by a skip tap so the countdown's zero tick does nothing.
     */
    private boolean skipClicked = false;

    /** Whether the saved major has a second level to choose (a major without one is saved with no second title). */
    private boolean majorHasChildren() {
        // Matches the entry whose kaisenxue_id, as text, equals the stored majorId, so a stored
        // "12" matches id 12. With no stored list or no match it returns true, which routes to
        // selection.
        String json = SpUtils.getMajorSelectionJson(this);
        String majorId = SpUtils.getString(this, "majorId", "");
        for (MajorSelectionBean major : json == null ? new ArrayList<MajorSelectionBean>() : JSON.parseArray(json, MajorSelectionBean.class)) {
            if (majorId.equals("" + major.kaisenxue_id)) {
                return major.children != null && !major.children.isEmpty();
            }
        }
        return true;
    }

    private void startCountdown() {
        // Only the tick equal to 0 navigates, and only when no skip tap came first; every tick is
        // logged.
        disposable = CountdownTimer.countdown(5).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {

            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                if (integer == 0
                        && !skipClicked) {
                    String majorTitle = SpUtils.getString(SplashActivity.this, "majorTitle", "");
                    String secondTitle = SpUtils.getSecondTitle(SplashActivity.this);
                    if (TextUtils.isEmpty(majorTitle) || TextUtils.isEmpty(secondTitle) && majorHasChildren()) {
                        Intent intent = new Intent(SplashActivity.this, MajorSelectionActivity.class);
                        startActivityForResult(intent, REQUEST_MAJOR);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                Log.i(TAG, "integer is" + integer);
            }
        });
    }

    /**
     * Swaps the logo for the skip button once loading reaches 100; the countdown runs either way.
     */
    private class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                logoView.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startAppService() {
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Any return from major selection, whatever its result code, continues to MainActivity
            // and closes the splash.
            case REQUEST_MAJOR:
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 全屏沉浸式显示
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
