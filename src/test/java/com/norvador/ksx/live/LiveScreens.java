package com.norvador.ksx.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.modules.live.LiveListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;


/** What the live tests do to the screens: log in, open a lesson list, tap, read, wait. */
final class LiveScreens {
    private LiveScreens() {
    }

    static void login() throws Exception {
        Screens.loginWithNewManager(LiveScreens::step);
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
        return Screens.withText(view, text);
    }

    static List<String> texts(View view) {
        return Screens.texts(view);
    }

    /** Lets the main looper run (replies come from other threads) until the condition holds, at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        Screens.waitFor(condition, LiveScreens::step);
    }

    private static void step() throws InterruptedException {
        idle(20);
    }

    /** Runs the main looper for this long, in real time (for the replies) and on its clock (for the delayed work). */
    static void idle(long millis) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
