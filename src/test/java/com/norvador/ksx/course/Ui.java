package com.norvador.ksx.course;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.ksx.biz.CourseManager;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.course.FragmentListManager;
import com.norvador.ksx.utils.SpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** What the course-area tests do to the screens: choose a major, log in, wait, read and tap views. */
final class Ui {
    private Ui() {
    }

    /** Drops the process-wide managers and page list an earlier test's app and main screen left. */
    static void reset() {
        LoginManager.instance = null;
        CourseManager.instance = null;
        CourseManager2.instance = null;
        FragmentListManager.getInstance().onActivityDestroy();
    }

    /** The major as MajorSelectionActivity saves a choice without children. */
    static void chooseMajor(String id, String title) {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putString(app, "majorTitle", title);
        SpUtils.putString(app, "majorId", id);
        SpUtils.putString(app, "secondTitle", "");
        SpUtils.putString(app, "secondId", "");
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

    /**
     * Lets the main looper run, its clock 20 ms a step (frames lay lists out), while replies come
     * from the network threads, until the condition holds, at most 10 s.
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
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + " " + texts(activity));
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

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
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

    /** The screen started last since the previous call, or null. */
    static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drainStarted() {
        while (started() != null) {
        }
    }

    /** A finger dragged up the view (a list's load-more pull). */
    static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}
