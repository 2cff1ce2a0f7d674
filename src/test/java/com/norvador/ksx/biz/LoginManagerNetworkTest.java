/*
 * Drives LoginManager's password, SMS-code and current-user calls over the network against the
 * server reached through the Screens.StandIn rule. Each test starts from a cleared singleton,
 * passes an Outcome as the callback and blocks on await(). It then checks the reported ok flag or
 * error and what the session left in saved preferences.
 */
package com.norvador.ksx.biz;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvador.ksx.Screens.Outcome;
import com.norvador.ksx.Screens;
import com.norvador.ksx.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LoginManager over HTTP: ApiService -> DownloadState -> RequestFactory -> the stand-in server on
 * loopback, and the reply back through BaseManager.handleResponse to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerNetworkTest {

    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the shared manager keeps one test's session out of the next.
        LoginManager.instance = null;
    }

    @Test
    public void passwordLoginFillsTheSession() throws Exception {
        Outcome outcome = new Outcome();
        LoginManager.getInstance(app).loginByPassword("13800000001", "study2024", outcome);

        assertTrue(outcome.await().ok);
        // Only the token's length, 32 characters, is checked, not its value.
        assertEquals(32, SpUtils.getString(app, "token", "").length());
        assertEquals("1001", SpUtils.getString(app, "userid", ""));
        assertEquals("学员小林", SpUtils.getString(app, "nickname", ""));
        assertTrue(LoginManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() throws Exception {
        Outcome outcome = new Outcome();
        LoginManager.getInstance(app).loginByPassword("13800000001", "not-my-password", outcome);

        assertEquals("用户名或密码错误", outcome.await().error);
        assertFalse(outcome.ok);
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void unknownTokenClearsTheSessionAndBroadcasts() throws Exception {
        // A token the server never issued, with a user id beside it, gives a logged-in session the
        // server must reject.
        SpUtils.putString(app, "token", "token-the-server-never-issued");
        SpUtils.putString(app, "userid", "1001");
        final boolean[] broadcast = new boolean[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = true;
            }
        }, new IntentFilter("TOKEN_ERRROR_HANPPEND"));

        Outcome outcome = new Outcome();
        LoginManager.getInstance(app).fetchCurrentUser(outcome);

        assertEquals("登录已失效，请重新登录！", outcome.await().error);
        // The broadcast may come after the callback, so the main looper is idled for up to ten
        // seconds until the receiver has run.
        long end = System.currentTimeMillis() + 10000;
        while (!broadcast[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(broadcast[0]);
        // With null defaults, the empty strings show both session keys were overwritten.
        assertEquals("", SpUtils.getString(app, "token", null));
        assertEquals("", SpUtils.getString(app, "userid", null));
    }

    @Test
    public void smsCodeLoginRegistersANewNumber() throws Exception {
        Outcome sent = new Outcome();
        LoginManager.getInstance(app).sendLoginCode("13900000002", "loginRegister", sent);
        assertTrue(sent.await().ok);
        // The code is read from the server, where sendLoginCode left it for this number.
        String code = standIn.server().lastSmsCode("13900000002");

        Outcome outcome = new Outcome();
        // A number that never logged in gets an account here; its nickname ends in the number's
        // last four digits, 0002.
        LoginManager.getInstance(app).loginByCode("13900000002", code, "68", outcome);

        assertTrue(outcome.await().ok);
        assertEquals("学员0002", SpUtils.getString(app, "nickname", ""));
        // No code is left for the number afterwards, so a used code cannot log in twice.
        assertNull(standIn.server().lastSmsCode("13900000002"));
    }
}
