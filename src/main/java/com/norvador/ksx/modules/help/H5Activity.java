/*
 * Hosts a web page in a WebView and bridges it to native screens. onCreate reads the address,
 * title, token and mapping id from the launching intent, writes the token and mapping id as
 * cookies, then builds the WebView, registers JavaScript bridge objects and loads the page. Page
 * scripts call sendData on these bridges to open search, course or paper screens, load another
 * address, close the screen, force a fresh login, or ask for storage permission and then open a
 * share board. File chooser results return through onActivityResult to whichever upload callback
 * is pending, and onDestroy clears every cookie.
 */
package com.norvador.ksx.modules.help;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.course.newcoursedetail.PaperDetailActivity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.SearchActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Activity extends BaseActivity {
    private Toolbar toolbar;
    protected WebView h5_web;
    private String url;
    private String title;
    private boolean showTitle;
    private TextView h5_title;
    private ProgressBar h5_progressBar;
    /**
     * Pending single-URI upload callback from the openFileChooser overloads; mUploadMessageL holds
     * the multi-URI callback from onShowFileChooser. onActivityResult uses whichever one is
     * non-null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Request code for the file chooser; onActivityResult sends every other code to the share
     * library.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private String token;
    private String mappingId;
    /**
     * Written by sendData when the page passes shareImg, and read later by shareCourseInfo once
     * the permission is granted.
     */
    private String shareUrl;
    /**
     * Replaced by the wantRecommendActive bridge before it asks for permission code 2001;
     * doShareActive reads it after the grant.
     */
    ShareBean shareBean = new ShareBean();

    /**
     * Creates the WebView in code with the activity as its context and puts it into the frame
     * layout; it must run before initView and initH5Web, which both use h5_web and toolbar.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        h5_progressBar = (ProgressBar) findViewById(R.id.h5_progressBar);
        FrameLayout wb_h5_fl = (FrameLayout) findViewById(R.id.wb_h5_fl);
        h5_web = new WebView(this);
        wb_h5_fl.addView(h5_web);
        h5_title = (TextView) findViewById(R.id.h5_title);
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // These checks only log; the address is loaded below whatever they find.
        if (TextUtils.isEmpty(url)) {
            LogUtil.d("webdev", "没有可用的链接地址");
        } else if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            LogUtil.d("webdev", "网络地址不可用" + "\t" + url);
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        h5_title.setText(title);
        h5_web.loadUrl(url);
        // Exposes this activity's own @JavascriptInterface sendData to page scripts under this
        // name.
        h5_web.addJavascriptInterface(H5Activity.this, "kuakao");
        // A second bridge that handles only the skip field; unlike the activity's sendData, its
        // tokenerror branch always broadcasts and marks the login as a token error.
        h5_web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void sendData(String str) {
                LogUtil.i("=====str=======>" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String skip = jsonObject.optString("skip");

                    if ("closeweb".equals(skip)) {
                        doFinish();
                    } else if ("tokenerror".equals(skip)) {
                        // setPackage limits the broadcast to receivers inside this app.
                        Intent intent = new Intent("com.xueersen.login.tokenerror").setPackage(getPackageName());
                        H5Activity.this.sendBroadcast(intent);

                        Intent intent1 = new Intent();
                        intent1.setClass(H5Activity.this, LoginNoPwdActivity.class);
                        intent1.putExtra("isTokenError", true);
                        H5Activity.this.startActivity(intent1);
                        doFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "wantClose");

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intents) {
        // Ignores results for other request codes, and ignores this one when no multi-URI callback
        // is waiting.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessageL == null)
            return;
        // Stays null when the user cancels or no intent comes back, so the page receives null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intents == null) {
            } else {
                String dataString = intents.getDataString();
                ClipData clipData = intents.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }

                }
                // When both are present, the single data URI replaces the clip list; for example a
                // clip of three items plus a data string yields one URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessageL.onReceiveValue(results);
        // Cleared so a later chooser request starts with no stale callback.
        mUploadMessageL = null;
    }


    public static void removeCookie(Context context) {
        // CookieSyncManager.getInstance throws unless createInstance has been called first, so
        // this line has to come before the sync below.
        android.webkit.CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie the WebView holds, not only the token and mapping id written in
        // onCreate.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }


    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the arrow steps back through web history before
                // it closes the screen.
                onBackPressed();
            }
        });
    }

    /**
     * Subclasses can supply another layout, but it must still contain toolbar, h5_progressBar,
     * wb_h5_fl and h5_title for bindViews.
     */
    protected int getViewId() {
        return R.layout.activity_h5;
    }


    protected void initH5Web() {
        h5_web.getSettings().setJavaScriptEnabled(true);// 设置与Js交互的权限
        // 缓存部分
        h5_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        h5_web.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB application cache.
        h5_web.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        h5_web.getSettings().setAppCachePath(appCachePath);
        h5_web.getSettings().setAppCacheEnabled(true);
        h5_web.getSettings().setAllowFileAccess(true);
        //设置编码的方式
        h5_web.getSettings().setDefaultTextEncodingName("utf-8");
        h5_web.getSettings().setDatabaseEnabled(true);
        String databasePath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        h5_web.getSettings().setDatabasePath(databasePath);
        /*缓存部分*/
        h5_web.setWebViewClient(new KuakaoWebViewClient());
        h5_web.setWebChromeClient(new AleeWebChromeClient());
        // Exposes this activity again, so its sendData can also be reached as wantRecommend.
        h5_web.addJavascriptInterface(H5Activity.this, "wantRecommend");
        h5_web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public int appKSXVersion() {
                return 1;
            }

            @JavascriptInterface
            public void sendData(String str) {
                // The JSON fields must match ShareBean's fields, since doShareActive reads imgurl,
                // link, title and desc.
                shareBean = com.alibaba.fastjson.JSON.parseObject(str, ShareBean.class);
                // Code 2001 leads to doShareActive on grant.
                PermissionGen.with(H5Activity.this)
                        .addRequestCode(2001)
                        .permissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request();
            }
        }, "wantRecommendActive");

    }

    /**
     * Dispatches a JSON message from the page. Branches are tried in order and only the first
     * match runs: a non-empty shareImg wins over class, and class wins over skip, so a message
     * with class "0" and skip "closeweb" opens the course screen and does not close.
     */
    @JavascriptInterface
    public void sendData(String str) {
        LogUtil.i("=====str=======>" + str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            shareUrl = jsonObject.optString("shareImg");
            String type = jsonObject.optString("class");
            String skip = jsonObject.optString("skip");
            String searchTxt = jsonObject.optString("class-search");
            String courseId = jsonObject.optString("class-id");
            String classType = jsonObject.optString("class-type");
            String classTitle = jsonObject.optString("class-title");
            if (!TextUtils.isEmpty(shareUrl)) {
                // Code 200 leads to doShared on grant or doFailShared on denial.
                PermissionGen.with(H5Activity.this)
                        .addRequestCode(200)
                        .permissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request();
            } else if ("1".equals(type)) {
                Intent intent = new Intent(H5Activity.this, SearchActivity.class);
                intent.putExtra("searchContent", searchTxt);
                startActivity(intent);
            } else if ("0".equals(type)) {
                Intent intent1 = new Intent(H5Activity.this, HomeCourseDetailsActivity.class);
                intent1.putExtra("id", courseId);
                intent1.putExtra("title", classTitle);
                intent1.putExtra("class", classType);
                // The intent is built first but started only when class-id is present; otherwise a
                // toast is shown.
                if (TextUtils.isEmpty(courseId)) {
                    ToastUtils2.showShortToast("请选择专业类别");
                } else {
                    startActivity(intent1);
                }

            } else if ("2".equals(type)) {
                Intent intent2 = new Intent(H5Activity.this, PaperDetailActivity.class);
                intent2.putExtra("examId", courseId);
                if (TextUtils.isEmpty(courseId)) {
                    ToastUtils2.showShortToast("请选择专业类别");
                } else {
                    startActivity(intent2);
                }

            } else if ("3".equals(type)) {
                // For class "3", class-title carries the next address and is loaded only when it
                // contains "http".
                if (classTitle != null && classTitle.contains("http")) {
                    // Bridge methods run on a WebView background thread, so loadUrl has to be
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            h5_web.loadUrl(classTitle);
                        }
                    });

                }
            } else if ("closeweb".equals(skip)) {
                doFinish();
            } else if ("tokenerror".equals(skip)) {
                Intent intent = new Intent();
                intent.setClass(H5Activity.this, LoginNoPwdActivity.class);
                // With no token, login opens without the token-error flag and no broadcast goes
                // out; with a token, the broadcast is sent and the flag is true.
                if (TextUtils.isEmpty(token)) {
                    intent.putExtra("isTokenError", false);
                } else {
                    sendBroadcast(new Intent("com.xueersen.login.tokenerror").setPackage(getPackageName()));
                    intent.putExtra("isTokenError", true);
                }
                startActivity(intent);
                doFinish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Both callbacks null means nothing is waiting, so the result is dropped.
            if (null != mUploadMessage || mUploadMessageL != null) {
                // Null on cancel or a missing intent; used only by the older single-URI callback.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                // The multi-URI callback is checked first and handled by onActivityResultAboveL.
                if (mUploadMessageL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }

        } else {
            // Lets the share library receive results returned from the apps it opened.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first and finishes only when no earlier page is
        // left.
        if (h5_web.canGoBack())
            h5_web.goBack();
        else
            H5Activity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getViewId());
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        token = getIntent().getStringExtra("token");
        showTitle = getIntent().getBooleanExtra("showTitle", true);
        mappingId = getIntent().getStringExtra("mappingId");
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        bindViews();
        // Cookies are written before initView loads the address, so the first request already
        // carries them.
        if (!TextUtils.isEmpty(token)) {
            // For an address on the fixed domain, the cookie goes to the dotted parent domain so
            // every subdomain receives it; any other address gets it for that address only.
            if (!TextUtils.isEmpty(url) && url.contains("www.learning.example")) {
                synCookies(this, ".learning.example", "token=" + token);
            } else {
                synCookies(this, url, "token=" + token);
            }
        }

        if (!TextUtils.isEmpty(mappingId)) {
            if (!TextUtils.isEmpty(url) && url.contains("www.learning.example")) {
                synCookies(this, ".learning.example", "mappingId=" + mappingId);
                // Both spellings of the name are written, so pages that read either mappingId or
                // mappingid find it.
                synCookies(this, ".learning.example", "mappingid=" + mappingId);
            } else {
                synCookies(this, url, "mappingId=" + mappingId);
                synCookies(this, url, "mappingid=" + mappingId);
            }
        }
        initView();
        initH5Web();
        setListener();
        // showTitle defaults to true when the extra is absent, so the toolbar hides only when a
        // caller passes false.
        if (!showTitle)
            toolbar.setVisibility(View.GONE);
    }
    public void doFinish(){
        finish();
    }

    /**
     * Returns true when the target's host equals the starting address's host, ignoring case, or is
     * the fixed domain or one of its subdomains. A target with no host, such as one from a mailto
     * address, gives false.
     */
    private boolean isTrustedUrl(String target) {
        String host = Uri.parse(target).getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        String startHost = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // The leading dot in the suffix check means a host like xlearning.example fails, while
        // a.learning.example passes.
        return host.equalsIgnoreCase(startHost) || host.equals("learning.example") || host.endsWith(".learning.example");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCookie(this);
        h5_web.removeAllViews();
        h5_web.destroy();
    }

    private class KuakaoWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Defines a global appKSXVersion on each finished page, so scripts can call it without
            // the bridge object.
            view.loadUrl("javascript:function appKSXVersion() {return 1}");
            CookieManager cookieManager = CookieManager.getInstance();
            String Cookies = cookieManager.getCookie(url);
            // cookie values carry the login token, so only their presence is logged
            LogUtil.i("Cookies", "Cookies present = " + !TextUtils.isEmpty(Cookies));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            } else if (isTrustedUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;

        }
    }

    private class AleeWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Hides the bar at 100 and shows it with the current value for any other step, for
            // example 40.
            if (newProgress == 100) {
                h5_progressBar.setVisibility(View.GONE);
            } else {
                h5_progressBar.setVisibility(View.VISIBLE);
                h5_progressBar.setProgress(newProgress);
            }
        }

        //扩张应用的缓存
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
                    quotaUpdater);
            // Grants twice the space the page asked for, so a request for 2 MB sets a 4 MB quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        //获取网页title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (TextUtils.isEmpty(title))
                title = "";

            super.onReceivedTitle(view, title);
            LogUtil.warn("TITLE=" + title);
            if (TextUtils.isEmpty(H5Activity.this.title) && title.indexOf("www.") == -1) {
                h5_title.setText(title);
            }

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The chooser allows any file type, and its result is returned to this callback
            // through onActivityResult.
            mUploadMessageL = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "文件选择"),
                    FILECHOOSER_RESULTCODE);
            return true;
        }

        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // These overloads carry no @Override because the public WebChromeClient does not
            // declare them; all three store the single-URI callback and open the same chooser.
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "文件选择"),
                    FILECHOOSER_RESULTCODE);

        }

        // 扩展浏览器上传文件
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "文件选择"),
                    FILECHOOSER_RESULTCODE);
        }

        // 扩展浏览器上传文件
        public void openFileChooser(ValueCallback uploadMsg, String acceptType,
                                    String capture) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "文件选择"),
                    FILECHOOSER_RESULTCODE);
        }
    }


    public void synCookies(Context context, String url, String value) {

        // createInstance has to come before getInstance below, as in removeCookie.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // value is a single name=value pair such as token=abc; onCreate calls this once per
        // cookie.
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();

    }


    /**
     * Shared by both share paths; it closes the loading dialog and reports the outcome with a
     * toast.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtils2.showShortToast("开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            closeLoadingDialog();
            ToastUtils2.showLongToast("分享成功");


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils2.showShortToast("分享失败");
            closeLoadingDialog();
            // Takes the part after the first space, then the part after the full-width colon; a
            // message "A B：C" becomes ["A", "B：C"], then ["B", "C"], and "C" is shown.
            String errorMsg = t.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                msgs = null;
                msgs = errorMsg.split(" ");
                if (msgs.length > 1) {
                    msgs = msgs[1].split("：");
                    if (msgs.length > 1) {
                        H5Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.showLongToast(msgs[1]);
                            }
                        });
                        LogUtil.warn(msgs[1]);
                    }

                }

            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            closeLoadingDialog();
            ToastUtils2.showLongToast("分享取消");
        }
    };
    /**
     * Held as a field so the posted Runnable can read the split result after onError returns.
     */
    private String[] msgs;

    @PermissionSuccess(requestCode = 1001)
    private void shareCourseInfo() {
        UMImage umImage = new UMImage(H5Activity.this, shareUrl);
        new ShareAction(mActivity).withMedia(umImage)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .open(new ShareBoardConfig().setIndicatorVisibility(false));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen calls the annotated success or fail method whose requestCode matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionFail(requestCode = 200)
    public void doFailShared() {
        LogUtil.warn("你没有打开存储权限");
        ToastUtils2.showLongToast("你没有打开存储权限");
    }

    @PermissionSuccess(requestCode = 200)
    public void doShared() {
        shareCourseInfo();
    }

    /**
     * Builds a web link share from shareBean, using imgurl as the thumbnail, link as the target,
     * and title and desc as its text.
     */
    @PermissionSuccess(requestCode = 2001)
    public void doShareActive() {
        Log.i("H5Activity", "bean is" + shareBean.toString());
        UMImage umImage = new UMImage(H5Activity.this, shareBean.imgurl);
        UMWeb umWeb = new UMWeb(shareBean.link);
        umWeb.setTitle(shareBean.title);//标题
        umWeb.setThumb(umImage);  //缩略图
        umWeb.setDescription(shareBean.desc);//描述
        new ShareAction(mActivity).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .open(new ShareBoardConfig().setIndicatorVisibility(false));
    }
}
