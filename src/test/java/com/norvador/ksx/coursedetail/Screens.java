package com.norvador.ksx.coursedetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** What the course-detail tests do to the screens: log in, wait for replies, read and tap views. */
final class Screens {
    private Screens() {
    }

    /** Logs the seed user in through LoginManager, as the login screen does. */
    static void login() throws Exception {
        final boolean[] done = new boolean[2];
        LoginManager.instance = null;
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

    /** Waits until the view shows this text, and returns the view that shows it. */
    static TextView waitForText(final View root, final String text) throws Exception {
        waitFor(() -> withText(root, text) != null);
        return withText(root, text);
    }

    static TextView waitForText(Activity activity, String text) throws Exception {
        return waitForText(activity.getWindow().getDecorView(), text);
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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The row (a direct child of the list, laid out in full) that shows this text. */
    static View row(final View list, final String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (withText(list, text) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            Thread.sleep(20);
        }
        View shown = withText(list, text);
        assertTrue("no row shows " + text + ": " + texts(list), shown != null);
        while (shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        return shown;
    }
}
