package com.norvador.ksx.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/** What the tests of the "mine" area do to the screens: log in, wait for replies, read and tap views. */
final class Screens {
    private Screens() {
    }

    /** A manager call with a callback: waits for its reply; true when it succeeded. */
    static boolean call(Consumer<BaseCallback> request) throws Exception {
        final boolean[] done = new boolean[2];
        request.accept(new BaseCallback() {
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
        return done[1];
    }

    /** Logs the seed user in through LoginManager, as the login screen does. */
    static void login() throws Exception {
        LoginManager.instance = null;
        assertTrue("login failed", call(cb -> LoginManager.getInstance(RuntimeEnvironment.getApplication())
                .loginByPassword("13800000001", "study2024", cb)));
    }

    /** Registers and logs in a new number with the SMS code the stand-in "sent", as the code login screen does. */
    static void register(String mobile, StubServer server) throws Exception {
        LoginManager.instance = null;
        LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(call(cb -> login.bindMobile(mobile, "loginRegister", cb)));
        assertTrue(call(cb -> login.loginByCode(mobile, server.lastSmsCode(mobile), "68", cb)));
    }

    /**
     * Lets the main looper run, its clock moving on so that views get laid out (replies come from
     * the network threads), until the condition holds, at most 10 s.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits until the screen shows this text, and returns the view that shows it. */
    static TextView waitForText(final Activity activity, final String text) throws Exception {
        try {
            waitFor(() -> withText(activity.getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" among " + texts(activity.getWindow().getDecorView()));
        }
        return withText(activity.getWindow().getDecorView(), text);
    }

    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The enclosing view with this id (a list row) of a view. */
    static View rowOf(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The screen the last tap started, or null. */
    static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
