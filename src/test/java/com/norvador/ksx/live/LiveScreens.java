package com.norvador.ksx.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.live.LiveListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** What the live tests do to the screens: log in, open a lesson list, tap, read, wait. */
final class LiveScreens {
    private LiveScreens() {
    }


    static void login() throws Exception {
        LoginManager.instance = null;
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

    /** The device on Wi-Fi (on mobile data the players first ask to use it). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The lesson list as the course outline opens it for a course's live module. */
    static LiveListActivity<?> lessonList(String id, String targetType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class);
        intent.putExtra("Id", id);
        intent.putExtra("courseId", id);
        intent.putExtra("subject", "课程");
        intent.putExtra("targetType", targetType);
        intent.putExtra("isBuy", false);
        intent.putExtra("title", "直播课");
        intent.putExtra("picture", "");
        final LiveListActivity<?> list = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.live_list_rv);
        waitFor(() -> rows.getChildCount() > 0);
        return list;
    }

    /** Taps a lesson and returns the screen it starts. */
    static Intent tap(final Activity list, String title) throws Exception {
        tapRow(list, title);
        waitFor(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    static void tapRow(Activity list, String title) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.live_list_rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(title)) {
                rows.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no lesson " + title + " in " + texts(rows));
    }

    /** The visible view showing exactly this text, or null. */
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

    /** Lets the main looper run (replies come from other threads) until the condition holds, at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Runs the main looper for this long, in real time (for the replies) and on its clock (for the delayed work). */
    static void idle(long millis) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
