/*
 * Shows a course introduction in a WebView that is built in code, placed in a frame of the layout
 * and kept for the fragment's life. A touch that ends after few moves counts as a tap and opens
 * WbActivity with the introduction URL from introduceBean. Links inside the page never navigate.
 * The WebView's pause, resume and teardown follow the fragment's lifecycle callbacks.
 */
package com.norvador.ksx.modules.homePage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norvador.ksx.R;
import com.norvador.ksx.model.CourseDetailsIntroduceBeans;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.help.WbActivity;
import com.norvador.ksx.utils.LogUtil;

public class CourseDetailsIntroduceFragment extends Fragment {
    private static CourseDetailsIntroduceFragment instance = null;
    private View rootView;
    public WebView webView;
    public CourseDetailsIntroduceBeans.IntroduceBean introduceBean;
    private int clickCount = 0;
    private boolean resumed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused; a reused root is detached from its old parent before it is
        // returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_details_introduce, container, false);
            initWebView();
            bindTouchListener();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initWebView() {
        FrameLayout webViewContainer = (FrameLayout) rootView.findViewById(R.id.wb_introduce_fl);
        // Created with the application context and added by hand, so onDestroy must detach and
        // destroy it itself.
        webView = new WebView(KsxApplication.getAppContext());
        webViewContainer.addView(webView);
        WebSettings wvSettings = webView.getSettings();
        wvSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        wvSettings.setUseWideViewPort(true);
        wvSettings.setLoadWithOverviewMode(true);
        // Returning true for every URL stops link taps from navigating inside the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @Deprecated
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return true;
            }
        });
    }

    private void bindTouchListener() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // clickCount counts the ACTION_MOVE events of one touch. An up after fewer than 10
                // of them counts as a tap.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickCount = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: DOWN, 3 MOVEs, UP gives a count of 3, so it counts as a tap; 12
                        // MOVEs counts as a scroll and opens nothing.
                        if (clickCount < 10) {
                            LogUtil.d("ACTION_UP--------->" + clickCount);
                            // introduceBean must already be set when the tap arrives; its URL goes
                            // to WbActivity under "about".
                            if (!TextUtils.isEmpty(introduceBean.introduceUrl)) {
                                Intent intent = new Intent(getContext(), WbActivity.class);
                                intent.putExtra("about", introduceBean.introduceUrl);
                                startActivity(intent);
                            }
                        } else {
                            LogUtil.d("ACTION_UP----------->" + clickCount);
                            clickCount = 0;
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        clickCount += 1;
                        LogUtil.d("ACTION_MOVE--------->" + clickCount);
                        break;
                }
                // Returning false leaves the event to the WebView, so scrolling and its other
                // touch handling still work.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Removed from its frame before destroy(); the cast assumes it is still attached to a
            // parent.
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        webView.onPause();
        // pauseTimers pauses timers for every WebView in the process, not just this one.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Undoes onPause: resumes this view and the process-wide WebView timers.
        webView.resumeTimers();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resumed) {
        }
    }
}
