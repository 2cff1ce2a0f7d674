/*
 * Exercises the app's web-view screens under Robolectric. For H5Activity it checks the url it
 * loads, its cookies, its toolbar, the calls on its JavaScript objects, link handling and the file
 * chooser. It also covers the WbActivity and QuestionWbActivity subclasses, SplashActivity's ad
 * page with its skip to major selection, and the HomePageDialog popup. A page's WebView is the
 * first child of wb_h5_fl, including in SplashActivity. Script calls are simulated by invoking the
 * registered object's method reflectively with String arguments, then idling the main looper. Each
 * activity's started intents are read from its shadow with next.
 */
package com.norvador.ksx.help;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.SplashActivity;
import com.norvador.ksx.modules.comp.HomePageDialog;
import com.norvador.ksx.modules.course.newcoursedetail.PaperDetailActivity;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.modules.help.WbActivity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.homePage.SearchActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's web pages: what H5Activity loads and the cookies it sets, each JavaScript object's
 * calls and their effect, links and the file chooser; the introduction and question pages; the
 * splash ad page.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    /**
     * The mappingid in this url's query matches the mappingId extra, and the same url is used to
     * look up the page's cookies.
     */
    private static final String PAGE = "https://h5.learning.example/invite?mappingid=M77";
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }


    /** The page as MyCourseFragment opens it: url + mappingid, token, mappingId. */
    private H5Activity openPage(Class<? extends H5Activity> cls, Intent intent) {
        // The Class parameter accepts any H5Activity subclass, each built to a resumed, visible
        // state by setup().
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Intent pageIntent() {
        // Besides the url and title, the token and mappingId extras become the page's cookies.
        return new Intent(app, H5Activity.class).putExtra("url", PAGE).putExtra("title", "邀请好友")
                .putExtra("token", "tok-1").putExtra("mappingId", "M77");
    }

    private static WebView web(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.wb_h5_fl)).getChildAt(0);
    }

    /** Calls a method of a registered JavaScript object, as the page's script does. */
    private static Object call(WebView web, String object, String method, String... args) throws Exception {
        // getJavascriptInterface returns whatever object the activity registered under that name
        // with addJavascriptInterface.
        Object target = shadowOf(web).getJavascriptInterface(object);
        // Every argument is typed as String, so only methods whose parameters are all Strings
        // match. getMethod finds public methods only, including inherited ones.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = target.getClass().getMethod(method, types);
        // setAccessible lets a public method be invoked even when its declaring class is not
        // public.
        m.setAccessible(true);
        // The cast to Object[] makes invoke spread the strings as separate arguments instead of
        // passing one array.
        Object result = m.invoke(target, (Object[]) args);
        // Idling runs whatever the call posted to the main thread, such as starting an activity,
        // before the caller checks for it.
        ShadowLooper.idleMainLooper();
        return result;
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pageGetsItsUrlCookiesAndTitle() throws Exception {
        H5Activity page = openPage(H5Activity.class, pageIntent());
        WebView web = web(page);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // CookieManager is the process-wide instance, so cookies the activity set for this url are
        // readable here.
        String cookies = CookieManager.getInstance().getCookie(PAGE);
        assertTrue(cookies, cookies.contains("token=tok-1"));
        assertTrue(cookies, cookies.contains("mappingId=M77"));
        assertEquals("邀请好友", ((TextView) page.findViewById(R.id.h5_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());

        // With showTitle false, the toolbar is hidden.
        H5Activity bare = openPage(H5Activity.class, new Intent(app, H5Activity.class)
                .putExtra("url", "https://h5.learning.example/guide").putExtra("showTitle", false));
        assertEquals(View.GONE, bare.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void javascriptCallsOpenScreensAndPages() throws Exception {
        H5Activity page = openPage(H5Activity.class, pageIntent());
        WebView web = web(page);
        // Both names are registered to the activity itself, so the same object answers under each.
        assertSame(page, shadowOf(web).getJavascriptInterface("kuakao"));
        assertSame(page, shadowOf(web).getJavascriptInterface("wantRecommend"));

        // class 1 opens search with class-search as the searchContent extra.
        call(web, "kuakao", "sendData", "{\"class\":\"1\",\"class-search\":\"会计\"}");
        Intent search = next(page);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("会计", search.getStringExtra("searchContent"));

        // class 0 opens course details with class-id and class-type as the id and class extras.
        call(web, "kuakao", "sendData", "{\"class\":\"0\",\"class-id\":\"101\",\"class-type\":\"course\",\"class-title\":\"基础会计精讲班\"}");
        Intent course = next(page);
        assertEquals(HomeCourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));
        assertEquals("course", course.getStringExtra("class"));

        // class 2 opens a paper package with class-id as its examId.
        call(web, "kuakao", "sendData", "{\"class\":\"2\",\"class-id\":\"401\"}");
        Intent paper = next(page);
        assertEquals(PaperDetailActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("401", paper.getStringExtra("examId"));

        // class 3 loads the address given in class-title into the same WebView instead of starting
        // a screen.
        call(web, "kuakao", "sendData", "{\"class\":\"3\",\"class-title\":\"https://h5.learning.example/free\"}");
        assertEquals("https://h5.learning.example/free", shadowOf(web).getLastLoadedUrl());
        // assertEquals(Object, Object) boxes 1 to an Integer, so appKSXVersion must return an int
        // equal to 1.
        assertEquals(1, call(web, "wantRecommendActive", "appKSXVersion"));
    }

    @Test
    public void sharingAsksForStorageThenReachesTheShareStandIn() throws Exception {
        H5Activity page = openPage(H5Activity.class, pageIntent());
        WebView web = web(page);
        // A shareImg field starts the share, which first asks for storage permission.
        call(web, "kuakao", "sendData", "{\"shareImg\":\"https://img.learning.example/share.png\"}");
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        shadowOf(app).grantPermissions(asked);
        // Replies with the request code the activity actually used. The toast shows once sharing
        // proceeds past the permission.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("此版本未集成第三方平台", ShadowToast.getTextOfLatestToast());

        // Reset so the next assertion sees only a toast raised by the second call.
        ShadowToast.reset();
        // The second share path goes through wantRecommendActive with image, link, title and
        // description, and ends in the same toast.
        call(web, "wantRecommendActive", "sendData",
                "{\"imgurl\":\"https://img.learning.example/a.png\",\"link\":\"" + PAGE + "\",\"title\":\"邀请\",\"desc\":\"送课\"}");
        assertEquals("此版本未集成第三方平台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeAndTokenErrorCalls() throws Exception {
        H5Activity page = openPage(H5Activity.class, pageIntent());
        // skip closeweb on wantClose finishes the page.
        call(web(page), "wantClose", "sendData", "{\"skip\":\"closeweb\"}");
        assertTrue(page.isFinishing());

        // Token and user id are stored first so that clearing them can be observed.
        SpUtils.putString(app, "token", "tok-1");
        SpUtils.putString(app, "userid", "1001");
        page = openPage(H5Activity.class, pageIntent());
        // tokenerror finishes the page, starts login with isTokenError set, and empties both
        // stored values.
        call(web(page), "kuakao", "sendData", "{\"skip\":\"tokenerror\"}");
        assertTrue(page.isFinishing());
        Intent login = next(page);
        assertEquals(LoginNoPwdActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isTokenError", false));
        // The null default means a missing key would fail this check, so the values must have been
        // written as empty strings.
        assertEquals("", SpUtils.getString(app, "token", null));
        assertEquals("", SpUtils.getString(app, "userid", null));
    }

    @Test
    public void telLinksDialAndTheFileChooserAnswersThePage() throws Exception {
        H5Activity page = openPage(H5Activity.class, pageIntent());
        WebView web = web(page);
        // A tel link is handed to the system as an ACTION_VIEW intent carrying the same address as
        // its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567");
        Intent dial = next(page);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        // An ordinary https link is loaded in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.learning.example/answers");
        assertEquals("https://h5.learning.example/answers", shadowOf(web).getLastLoadedUrl());

        // A holder array lets the anonymous callback pass the chosen files out.
        final Uri[][] chosen = new Uri[1][];
        // The file chooser params are null, and the page still starts an ACTION_CHOOSER intent.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://downloads/1");
        // receiveResult delivers RESULT_OK with one data Uri, and the page passes it to the
        // callback as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void introductionAndQuestionPages() throws Exception {
        // CourseDetailsIntroduceFragment: the introduction page's address as "about"
        H5Activity intro = openPage(WbActivity.class, new Intent(app, WbActivity.class)
                .putExtra("about", "https://h5.learning.example/course/101/intro"));
        // WbActivity loads the address given in its about extra.
        assertEquals("https://h5.learning.example/course/101/intro", shadowOf(web(intro)).getLastLoadedUrl());

        // LiveListActivity: url + token, for result 2001, which reloads the lessons on any data
        H5Activity question = openPage(QuestionWbActivity.class, new Intent(app, QuestionWbActivity.class)
                .putExtra("token", "tok-1").putExtra("url", "http://m.studysite.example/exam/record?categoryId=681"));
        assertEquals("http://m.studysite.example/exam/record?categoryId=681", shadowOf(web(question)).getLastLoadedUrl());
        // The token extra is set as a cookie for the question page's url as well.
        assertTrue(CookieManager.getInstance().getCookie("http://m.studysite.example/exam/record?categoryId=681").contains("token=tok-1"));
        // Going back finishes with RESULT_OK and a non-null result intent, which is the data that
        // makes LiveListActivity reload.
        question.onBackPressed();
        assertTrue(question.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
        assertTrue(shadowOf(question).getResultIntent() != null);
    }

    @Test
    public void splashShowsTheAdPageThenSkipsToTheMajorChoice() throws Exception {
        // The package's launch intent is the one a launcher tap would send to the splash screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        WebView web = web(splash);
        // The ad page loads at creation, while the close button stays hidden.
        assertEquals("http://user.example/uc/apiAPP/doubleEleven.do", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, splash.findViewById(R.id.close_advertising_bt).getVisibility());

        // Reporting progress 100 on the page hides the logo.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_iv_logo).getVisibility());
        splash.findViewById(R.id.close_advertising_bt).performClick();
        // Closing the ad first asks for a major. Only after an OK result from
        // MajorSelectionActivity does the splash start MainActivity and finish.
        Intent major = next(splash);
        assertEquals(MajorSelectionActivity.class.getName(), major.getComponent().getClassName());
        shadowOf(splash).receiveResult(major, Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dailyPopupShowsOnceItsImageIsInAndATapOpensItsPage() throws Exception {
        // The splash screen serves only as the activity that owns the dialog.
        SplashActivity owner = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomePageDialog popup = new HomePageDialog(owner);
        // the popup's image, as Glide gets it once downloaded
        java.io.File image = java.io.File.createTempFile("popup", ".png");
        java.nio.file.Files.copy(new java.io.File("src/main/res/drawable/acquiescent_img.png").toPath(), image.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The arguments are the image path, the page the popup opens, and the date the dialog
        // stores under calendar.
        popup.showHomePage(image.getAbsolutePath(),
                "https://h5.learning.example/share/award", "2026-12-17");
        // Polls for up to 10 s of real time, idling the main looper each round, because the dialog
        // shows only after the image load completes.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("2026-12-17", SpUtils.getString(app, "calendar", ""));
        // Tapping the image opens H5Activity with the popup's url and dismisses the dialog.
        shown.findViewById(R.id.main_img).performClick();
        Intent h5 = next(owner);
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.learning.example/share/award", h5.getStringExtra("url"));
        assertTrue(!shown.isShowing());
    }
}
