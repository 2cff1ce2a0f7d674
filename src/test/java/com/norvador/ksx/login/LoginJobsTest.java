/*
 * Runs each login-related job through its real screens in Robolectric. A test starts a screen from
 * an explicit intent, types into fields and clicks. It then uses waitFor to poll the main looper
 * until the server's reply shows up as a toast, a finishing activity, a started intent or a
 * changed preference. Outcomes are checked in three places: the preferences through SpUtils, the
 * user records and sessions through standIn.server(), and the counts in Listener. SMS codes are
 * read from the server rather than assumed, and any wrong code is picked so that it differs from
 * the real one.
 */
package com.norvador.ksx.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.ActionCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.login.ForgetPassActivity;
import com.norvador.ksx.modules.login.ForgetPassActivityLevelTwo;
import com.norvador.ksx.modules.login.LoginActivity;
import com.norvador.ksx.modules.login.LoginMajorSelectionActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.login.LoginRegistActivity;
import com.norvador.ksx.modules.login.LoginTokenErrorReceiver;
import com.norvador.ksx.modules.login.RegistActivity;
import com.norvador.ksx.modules.login.RelevancePhoneActivity;
import com.norvador.ksx.modules.login.ResetPassActivity;
import com.norvador.ksx.modules.login.listener.LoginStateListener;
import com.norvador.ksx.modules.setting.AboutUsActivity;
import com.norvador.ksx.modules.setting.SettingsActivity;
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

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login jobs through their screens against the backend stand-in: SMS-code and password login,
 * registration with the major choice, password recovery and change, WeChat sign-in and binding,
 * session expiry, logout, and the legacy tabbed login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * server() gives the tests the sent SMS codes, the user records and the live sessions.
     */
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;
    /**
     * JUnit creates a fresh test instance for each test, so every test registers a new Listener
     * whose counts start at zero.
     */
    private final Listener listener = new Listener();

    /**
     * Tests assert exact counts, so a duplicated loginIn or loginOut notification makes them fail.
     */
    static class Listener implements LoginStateListener {
        int in, out;

        @Override
        public void loginIn() {
            in++;
        }

        @Override
        public void loginOut() {
            out++;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static singleton, so each test builds its LoginManager anew.
        LoginManager.instance = null;
        KsxApplication.getInstance().addLoginListener(listener);
    }


    // ---- helpers: type, click, wait for the stand-in's reply to reach the screen

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls in real time for up to 10 s and runs the main looper on each pass, so callbacks
        // posted from network threads get handled. The final assert checks once more, so a
        // condition that turns true during the last sleep still passes, and a failure names what
        // was awaited.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }

    /**
     * No looper run follows the typing; the next click does that.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The looper is run right after the click, so work posted by the click handler has happened
     * before the next assertion.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * peekNextStartedActivity leaves the intent queued while the class is compared;
     * getNextStartedActivity then removes it. An unrelated intent queued first keeps the peek
     * returning it, so the wait fails.
     */
    private Intent next(Activity from, Class<?> expected) throws InterruptedException {
        waitFor(expected.getSimpleName() + " started", () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(expected.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier matching toast does not count.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String sms(String mobile) throws InterruptedException {
        // The wait lasts until the server has recorded a code for this number; the latest code is
        // returned.
        waitFor("SMS code to " + mobile, () -> standIn.server().lastSmsCode(mobile) != null);
        return standIn.server().lastSmsCode(mobile);
    }

    /**
     * Logs in through LoginManager without any screen. A failure leaves done[0] false, so the test
     * fails on the "login" wait.
     */
    private void logIn(String mobile, String password) throws InterruptedException {
        final boolean[] done = new boolean[1];
        LoginManager.getInstance(app).loginByPassword(mobile, password, new ActionCallback() {
            public void onReqSuccess() { done[0] = true; }
            public void onReqFailed(String e) { }
            public void onComplete() { }
        });
        waitFor("login", () -> done[0]);
    }

    private String sp(String key) {
        // The default is "", which lets cleared or unset keys be compared with "".
        return SpUtils.getString(app, key, "");
    }

    // ---- jobs

    @Test
    public void smsCodeLoginFromTheMainScreen() throws Exception {
        // the intent MainActivity.goToLogin builds
        LoginNoPwdActivity screen = start(LoginNoPwdActivity.class,
                new Intent(app, LoginNoPwdActivity.class).putExtra("loginOut", true));
        type(screen, R.id.login_phone_et, "13900000011");
        click(screen, R.id.login_code_tv);
        String code = sms("13900000011");
        // The pattern accepts 60s or 59s, in case one tick of the countdown has passed before the
        // check.
        waitFor("countdown", () -> text(screen, R.id.login_code_tv).matches("(60|59)s后重发"));
        assertFalse(screen.findViewById(R.id.login_code_tv).isEnabled());

        // The wrong code is derived from the real one: 111111 if the code is 000000, otherwise
        // 000000, so it can never match.
        type(screen, R.id.login_pass_et, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.login_submit_bt);
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());
        // A rejected code must leave no token stored.
        assertEquals("", sp("token"));

        type(screen, R.id.login_pass_et, code);
        click(screen, R.id.login_submit_bt);
        waitFor("login", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("login", false));
        // The token is expected to be 32 characters long. The expected nickname carries the
        // number's last four digits, 0011.
        assertEquals(32, sp("token").length());
        assertEquals("13900000011", sp("mobile"));
        assertEquals("学员0011", sp("nickname"));
        assertEquals(standIn.server().user("13900000011").getString("id"), sp("userid"));
        assertEquals(1, listener.in);
        // The login hands the device's push registration and the app's version to the server.
        waitFor("device registration", () -> standIn.server().user("13900000011").containsKey("device"));
        com.alibaba.fastjson.JSONObject device = standIn.server().user("13900000011").getJSONObject("device");
        assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(app), device.getString("registrationId"));
        assertEquals("3.2.0", device.getString("appVersion"));
        // After a successful login, the screen also starts MainActivity with login_out set.
        assertTrue(next(screen, MainActivity.class).getBooleanExtra("login_out", false));
    }

    @Test
    public void passwordLoginAndItsLinks() throws Exception {
        LoginNoPwdActivity codeScreen = start(LoginNoPwdActivity.class, new Intent(app, LoginNoPwdActivity.class));
        // Switching to password login finishes the code screen at once; the LoginActivity intent
        // it started is then used to build the next screen.
        click(codeScreen, R.id.to_login_with_pwd);
        assertTrue(codeScreen.isFinishing());
        LoginActivity screen = start(LoginActivity.class, next(codeScreen, LoginActivity.class));

        // Each next() call removes its intent from the queue, so the register link's intent is
        // found after the forgot-password one.
        click(screen, R.id.login_forgot_pass_tv);
        next(screen, ForgetPassActivity.class);
        click(screen, R.id.login_regist_tv);
        next(screen, RegistActivity.class);

        type(screen, R.id.login_phone_et, "13800000001");
        type(screen, R.id.login_pass_et, "study2024");
        click(screen, R.id.login_submit_bt);
        waitFor("login", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("学员小林", sp("nickname"));
        assertEquals(1, listener.in);
    }

    @Test
    public void registerThenChooseTheMajor() throws Exception {
        RegistActivity screen = start(RegistActivity.class, new Intent(app, RegistActivity.class));
        type(screen, R.id.regist_phone_et, "13900000033");
        click(screen, R.id.regist_code_tv);
        type(screen, R.id.regist_code_et, sms("13900000033"));
        click(screen, R.id.ac_commit_phone);
        // A correct code reveals the password panel on the same screen; only then are the name and
        // password typed.
        waitFor("password step", () -> screen.findViewById(R.id.ac_regist_password).getVisibility() == View.VISIBLE);
        type(screen, R.id.regist_name_et, "新同学");
        type(screen, R.id.regist_pass_et, "abc123");
        click(screen, R.id.ac_commit_password);
        waitFor("registered", screen::isFinishing);
        assertEquals("新同学", sp("nickname"));
        // The server record stores the password exactly as typed.
        assertEquals("abc123", standIn.server().user("13900000033").getString("password"));

        LoginMajorSelectionActivity major = start(LoginMajorSelectionActivity.class, next(screen, LoginMajorSelectionActivity.class));
        GridView grid = major.findViewById(R.id.gridView);
        // The category grid fills asynchronously, so it is polled before scanning.
        waitFor("categories", () -> grid.getAdapter().getCount() > 0);
        // 法学 has no free course: still a valid choice.
        int law = 0;
        while (!"法学".equals(((com.norvador.ksx.model.GiveLessonsCategoryBean.RegistCategory) grid.getAdapter().getItem(law)).categoryName)) {
            law++;
        }
        // The item is clicked with a null view at position and id law, and the choice is stored as
        // majorId 72.
        grid.performItemClick(null, law, law);
        assertEquals("72", sp("majorId"));
        click(major, R.id.major_finish);
        Intent main = next(major, MainActivity.class);
        assertTrue(main.getBooleanExtra("giftDialog", false));
        assertTrue(main.getBooleanExtra("login_out", false));
        // idleFor advances the looper clock by 1 s and runs the delayed work that falls due,
        // before the login count and the server's stored major are checked.
        shadowOf(major.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, listener.in);
        assertEquals("72", standIn.server().user("13900000033").getString("major"));
    }

    @Test
    public void registrationRefusesAUsedPhoneAWrongCodeAndAsksAboutAWeakPassword() throws Exception {
        RegistActivity screen = start(RegistActivity.class, new Intent(app, RegistActivity.class));
        type(screen, R.id.regist_phone_et, "13800000001");
        click(screen, R.id.regist_code_tv);
        waitForToast("该手机号已注册");
        // A refused number starts no countdown, so the code button stays enabled.
        assertTrue(screen.findViewById(R.id.regist_code_tv).isEnabled());

        type(screen, R.id.regist_phone_et, "13900000044");
        click(screen, R.id.regist_code_tv);
        String code = sms("13900000044");
        type(screen, R.id.regist_code_et, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.ac_commit_phone);
        waitForToast("验证码错误");
        // With a wrong code, the password panel stays GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.ac_regist_password).getVisibility());

        type(screen, R.id.regist_code_et, code);
        click(screen, R.id.ac_commit_phone);
        waitFor("password step", () -> screen.findViewById(R.id.ac_regist_password).getVisibility() == View.VISIBLE);
        type(screen, R.id.regist_name_et, "新同学");
        type(screen, R.id.regist_pass_et, "123456");
        click(screen, R.id.ac_commit_password);
        // 123456 triggers the weak-password dialog instead of a request. Choosing the negative
        // button clears the password field, and no user is created for 13900000044.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的密码过于简单 , 确定要继续使用吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", text(screen, R.id.regist_pass_et));
        assertNull(standIn.server().user("13900000044"));
    }

    @Test
    public void recoverAForgottenPassword() throws Exception {
        ForgetPassActivity screen = start(ForgetPassActivity.class, new Intent(app, ForgetPassActivity.class));
        type(screen, R.id.forget_phone_et, "13800000001");
        click(screen, R.id.forget_code_tv);
        type(screen, R.id.forget_code_et, sms("13800000001"));
        click(screen, R.id.login_submit_bt);
        // Recovery takes two screens: the first checks the number and code, and the second sets
        // the new password.
        ForgetPassActivityLevelTwo two = start(ForgetPassActivityLevelTwo.class, next(screen, ForgetPassActivityLevelTwo.class));

        type(two, R.id.forget_pass_et, "renew2025");
        type(two, R.id.forget_pass_et1, "renew2025");
        click(two, R.id.login_submit_bt);
        // Setting the new password also logs the user in, as the nickname and the single loginIn
        // show.
        waitFor("logged in", two::isFinishing);
        next(two, MainActivity.class);
        assertEquals("renew2025", standIn.server().user("13800000001").getString("password"));
        assertEquals("学员小林", sp("nickname"));
        assertEquals(1, listener.in);
    }

    @Test
    public void changeThePasswordWhileLoggedIn() throws Exception {
        logIn("13800000001", "study2024");
        ResetPassActivity screen = start(ResetPassActivity.class, new Intent(app, ResetPassActivity.class));
        // Once logged in, the phone field is prefilled from the login.
        assertEquals("13800000001", text(screen, R.id.forget_phone_et));
        click(screen, R.id.forget_code_tv);
        type(screen, R.id.forget_code_et, sms("13800000001"));
        type(screen, R.id.forget_pass_et, "change42");
        type(screen, R.id.forget_pass_et1, "change42");
        click(screen, R.id.amend_submit_bt);
        waitFor("changed", screen::isFinishing);
        // The toast is read right after the screen finishes, with no wait for it.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("change42", standIn.server().user("13800000001").getString("password"));
    }

    @Test
    public void weChatSignInIsNotThereAndTheBindScreenBindsAPhone() throws Exception {
        LoginNoPwdActivity login = start(LoginNoPwdActivity.class, new Intent(app, LoginNoPwdActivity.class));
        // The WeChat button only shows a toast in this build, and the login screen stays open.
        click(login, R.id.iv_weixin_login);
        waitForToast("此版本未集成第三方平台");
        assertFalse(login.isFinishing());

        // a WeChat id the server does not know: LoginManager opens the bind screen by its action
        LoginManager.getInstance(app).loginByWechat("微信 同学", "refresh-1", "access-1", "open-1", new ActionCallback() {
            public void onReqSuccess() { }
            public void onReqFailed(String e) { }
            public void onComplete() { }
        });
        // The bind screen is started from the application context and carries only an action;
        // resolveActivity confirms that this action leads to RelevancePhoneActivity.
        waitFor("bind screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.activity.xueersen.REGIST_ACTION", bind.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(bind, 0);
        assertEquals(RelevancePhoneActivity.class.getName(), target.activityInfo.name);

        // setClass gives the intent an explicit component, so Robolectric can build the activity
        // from it.
        RelevancePhoneActivity screen = start(RelevancePhoneActivity.class, bind.setClass(app, RelevancePhoneActivity.class));
        type(screen, R.id.relevance_phone_et, "13900000066");
        click(screen, R.id.regist_code_tv);
        type(screen, R.id.relevance_code_et, sms("13900000066"));
        click(screen, R.id.ac_commit_phone);
        waitFor("name and password panel", () -> screen.findViewById(R.id.ac_relevance_password).getVisibility() == View.VISIBLE);
        // The name field shows 微信同学 for the WeChat name 微信 同学, so the space is dropped.
        assertEquals("微信同学", text(screen, R.id.relevance_name_et));
        type(screen, R.id.relevance_password_et, "wechat88");
        click(screen, R.id.ac_commit_password);
        waitFor("bound", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("微信同学", sp("nickname"));
        // Binding stores the WeChat open id open-1 under openIds.wx in the new user's record.
        assertEquals("open-1", standIn.server().user("13900000066").getJSONObject("openIds").getString("wx"));
        assertEquals(1, listener.in);
    }

    /** The bind screen's name field drops a punctuation mark from the WeChat name and keeps the character after it. */
    @Test
    public void theBindScreenDropsAPunctuationMarkFromTheNameOnly() throws Exception {
        RelevancePhoneActivity screen = start(RelevancePhoneActivity.class,
                new Intent(app, RelevancePhoneActivity.class).putExtra("name", "微信·同学"));
        assertEquals("微信同学", text(screen, R.id.relevance_name_et));
    }

    @Test
    public void anExpiredSessionEndsInTheLoginScreen() throws Exception {
        // The test plants a session by hand, with no login, and then triggers a server call that
        // uses its token.
        SpUtils.putString(app, "token", "a-token-the-server-forgot");
        SpUtils.putString(app, "userid", "1001");
        SpUtils.putString(app, "mobile", "13800000001");
        ResetPassActivity screen = start(ResetPassActivity.class, new Intent(app, ResetPassActivity.class));
        click(screen, R.id.forget_code_tv);
        type(screen, R.id.forget_code_et, sms("13800000001"));
        type(screen, R.id.forget_pass_et, "change42");
        type(screen, R.id.forget_pass_et1, "change42");
        click(screen, R.id.amend_submit_bt);

        // The login screen is started from the application context, not from the reset screen.
        waitFor("login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        // The token and userid are cleared, and exactly one logout is reported.
        assertEquals("", sp("token"));
        assertEquals("", sp("userid"));
        assertEquals(1, listener.out);
        Intent expired = null;
        // The last broadcast with this action is kept; the test checks that it resolves to
        // LoginTokenErrorReceiver.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("TOKEN_ERRROR_HANPPEND".equals(sent.getAction())) expired = sent;
        }
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(expired, 0);
        assertEquals(LoginTokenErrorReceiver.class.getName(), receivers.get(0).activityInfo.name);

        assertEquals(LoginNoPwdActivity.class.getName(), app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        LoginNoPwdActivity loginScreen = start(LoginNoPwdActivity.class, login.setClass(app, LoginNoPwdActivity.class));
        click(loginScreen, R.id.ac_regist_close);
        next(loginScreen, MainActivity.class);
        // The password change was not applied; the old password stands.
        assertEquals("study2024", standIn.server().user("13800000001").getString("password"));
    }

    @Test
    public void logOutFromSettingsAndFromTheAboutPage() throws Exception {
        logIn("13800000001", "study2024");
        String token = sp("token");
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, R.id.settings_logout_bt);
        // Logging out finishes the settings screen, clears the token and notifies the listener
        // before any wait, while the server session ends later.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("", sp("token"));
        assertEquals(1, listener.out);
        waitFor("server session ended", () -> !standIn.server().hasSession(token));

        // A second login gives a new token, so the About page's logout is checked against its own
        // session.
        logIn("13800000001", "study2024");
        String token2 = sp("token");
        settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, R.id.rl_about_us);
        AboutUsActivity about = start(AboutUsActivity.class, next(settings, AboutUsActivity.class));
        click(about, R.id.settings_logout_bt);
        assertEquals("", sp("token"));
        // The count of 2 includes the logout from settings above.
        assertEquals(2, listener.out);
        Intent login = next(about, LoginNoPwdActivity.class);
        waitFor("server session ended", () -> !standIn.server().hasSession(token2));
        LoginNoPwdActivity loginScreen = start(LoginNoPwdActivity.class, login);
        click(loginScreen, R.id.ac_regist_close);
        // Closing the login screen that follows a logout opens MainActivity with login_out set.
        assertTrue(next(loginScreen, MainActivity.class).getBooleanExtra("login_out", false));
    }

    @Test
    public void legacyTabbedLoginScreen() throws Exception {
        LoginRegistActivity screen = start(LoginRegistActivity.class, new Intent(app, LoginRegistActivity.class));
        ShadowLooper.idleMainLooper();
        click(screen, R.id.login_forgot_pass_tv);
        next(screen, ForgetPassActivity.class);

        type(screen, R.id.login_phone_et, "13800000001");
        type(screen, R.id.login_pass_et, "study2024");
        // The legacy screen logs in with the same account and yields the same nickname as
        // LoginActivity.
        click(screen, R.id.login_submit_bt);
        waitFor("login", screen::isFinishing);
        assertEquals("学员小林", sp("nickname"));
        assertEquals(1, listener.in);
    }
}
