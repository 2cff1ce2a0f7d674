package com.norvador.ksx.setting;

import android.app.Activity;
import android.content.Intent;

import com.norvador.ksx.AppStart;
import com.norvador.ksx.biz.JPushManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.MessageManager;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** What the settings-area tests do: start the stand-in, log in, wait for replies, follow started screens. */
final class Screens {
    private Screens() {
    }

    /** The stand-in server, with the managers (process-wide singletons) bound to this test's application. */
    static StubServer start() throws Exception {
        resetManagers();
        return AppStart.startServer();
    }

    static void stop(StubServer server) {
        resetManagers();
        server.stop();
        System.clearProperty("ksx.api.base");
        System.clearProperty("ksx.sms.base");
    }

    private static void resetManagers() {
        SettingManager.instance = null;
        MessageManager.instance = null;
        LoginManager.instance = null;
        JPushManager.instance = null;
    }

    /** Logs the seed user in through LoginManager, as the login screen does. */
    static void login() throws Exception {
        final boolean[] done = new boolean[2];
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).loginByPassword("13800000001", "study2024", new BaseCallback() {
            @Override
            public void onReqSuccess() {
                done[0] = done[1] = true;
            }

            @Override
            public void onReqFailed(String errInfo) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        assertTrue("login failed", done[1]);
    }

    /** Lets the main looper run (replies come from the network threads) until the condition holds, at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The next screen started (by a tap or a reply), waiting for it. */
    static Intent next() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null
                || (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the screen an intent names, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
