package com.norvador.ksx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.JPushManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.MessageManager;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.course.FragmentListManager;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.server.StubServer;
import com.norvador.ksx.utils.SpUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/**
 * What the tests do to the app: start and stop the backend stand-in, log in through LoginManager,
 * let the main looper run until something holds, read and tap the views, follow started screens.
 */
public final class Screens {
    private Screens() {
    }

    /** The seed user's mobile number and password. */
    public static final String SEED_MOBILE = "13800000001";
    public static final String SEED_PASSWORD = "study2024";

    /** How the main looper runs between two looks at a condition (replies come from the network threads meanwhile). */
    public interface Step {
        void run() throws InterruptedException;
    }

    /** The looper's clock moves on 20 ms a step (frames lay lists out, delayed work runs), 20 ms real time. */
    public static final Step CLOCK_MOVES = () -> {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    };

    /** Only the work already due runs (the looper's clock stands), 20 ms real time a step. */
    public static final Step CLOCK_STILL = () -> {
        ShadowLooper.idleMainLooper();
        Thread.sleep(20);
    };

    // ---- the backend stand-in ----

    /** Starts the backend stand-in and points the app's server settings at it. */
    public static StubServer startServer() throws Exception {
        return AppStart.startServer();
    }

    /** Stops the stand-in and takes the app's server settings back. */
    public static void stopServer(StubServer server) {
        server.stop();
        System.setProperty("ksx.api.base", "http://127.0.0.1:9");
        System.setProperty("ksx.sms.base", "http://127.0.0.1:9/thirdparty_api");
    }

    /**
     * The stand-in for one test, as a JUnit rule: started before the test's {@code @Before}
     * methods, stopped (the app's server settings taken back) after its {@code @After} methods.
     */
    public static final class StandIn extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() throws Throwable {
            server = startServer();
        }

        @Override
        protected void after() {
            settle();
            stopServer(server);
        }

        /**
         * Lets the work this test started end inside it, so that nothing posts to the main looper
         * while the next test's application is set up: the rx timers (countdowns) stop, and the
         * requests in flight get their answers, which the main looper then runs.
         */
        public static void settle() {
            io.reactivex.schedulers.Schedulers.shutdown();
            io.reactivex.schedulers.Schedulers.start();
            try {
                java.lang.reflect.Field field = com.norvador.ksx.model.callback.DownloadState.class.getDeclaredField("client");
                field.setAccessible(true);
                okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) field.get(null)).dispatcher();
                long end = System.currentTimeMillis() + 5000;
                // Quiet means no call for a while: an answer run on the main looper may start another.
                for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
                    org.robolectric.shadows.ShadowLooper.idleMainLooper();
                    Thread.sleep(20);
                    quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 ? 0 : quiet + 1;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public StubServer server() {
            return server;
        }
    }

    // ---- process-wide state an earlier test's application left ----

    /** Drops the managers and page list the course area's screens (an earlier test's app and main screen) left. */
    public static void dropCourseManagers() {
        LoginManager.instance = null;
        CourseManager.instance = null;
        CourseManager2.instance = null;
        FragmentListManager.getInstance().onActivityDestroy();
    }

    /** Drops the managers the settings area's screens use, so that they bind to this test's application. */
    public static void dropSettingManagers() {
        SettingManager.instance = null;
        MessageManager.instance = null;
        LoginManager.instance = null;
        JPushManager.instance = null;
    }

    /** The major as MajorSelectionActivity saves a choice without children. */
    public static void chooseMajor(String id, String title) {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putString(app, "majorTitle", title);
        SpUtils.putString(app, "majorId", id);
        SpUtils.putString(app, "secondTitle", "");
        SpUtils.putString(app, "secondId", "");
    }

    // ---- manager calls and login ----

    /** What reached a BaseCallback. */
    public static class Outcome implements BaseCallback {
        public volatile boolean done;
        public volatile boolean ok;
        public volatile String error;
        private final Step step;

        /** Waits letting the main looper run the work already due, 10 ms a step. */
        public Outcome() {
            this(() -> {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            });
        }

        public Outcome(Step step) {
            this.step = step;
        }

        @Override
        public void onReqSuccess() {
            ok = true;
            done = true;
        }

        @Override
        public void onReqFailed(String errInfo) {
            error = errInfo;
            done = true;
        }

        /** Lets the main looper run until the callback came, at most 10 s. */
        public Outcome await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                step.run();
            }
            assertTrue("no reply reached the callback", done);
            return this;
        }
    }

    /** A manager call with a callback: waits for its reply (the clock moving); true when it succeeded. */
    public static boolean call(Consumer<BaseCallback> request) throws Exception {
        return call(request, CLOCK_MOVES);
    }

    /** A manager call with a callback: waits for its reply, the looper running a step at a time; true when it succeeded. */
    public static boolean call(Consumer<BaseCallback> request, Step step) throws Exception {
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
        waitFor(() -> done[0], step);
        return done[1];
    }

    /** Logs the seed user in through LoginManager, as the login screen does (the clock moving while it waits). */
    public static void login() throws Exception {
        login(CLOCK_MOVES);
    }

    /** Logs the seed user in through the LoginManager there is, as the login screen does. */
    public static void login(Step step) throws Exception {
        assertTrue("login failed", call(cb -> LoginManager.getInstance(RuntimeEnvironment.getApplication())
                .loginByPassword(SEED_MOBILE, SEED_PASSWORD, cb), step));
    }

    /** Logs the seed user in through a new LoginManager (bound to this test's application). */
    public static void loginWithNewManager(Step step) throws Exception {
        LoginManager.instance = null;
        login(step);
    }

    /** Registers and logs in a new number with the SMS code the stand-in "sent", as the code login screen does. */
    public static void register(String mobile, StubServer server) throws Exception {
        LoginManager.instance = null;
        LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(call(cb -> login.sendLoginCode(mobile, "loginRegister", cb)));
        assertTrue(call(cb -> login.loginByCode(mobile, server.lastSmsCode(mobile), "68", cb)));
    }

    // ---- waiting ----

    /** Lets the main looper run, its clock moving on, until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, CLOCK_MOVES);
    }

    /** Lets the main looper run a step at a time until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition, Step step) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            step.run();
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits (the clock moving) until the screen shows this text, and returns the view that shows it. */
    public static TextView waitForText(Activity activity, String text) throws Exception {
        return waitForText(activity, text, CLOCK_MOVES);
    }

    public static TextView waitForText(Activity activity, String text, Step step) throws Exception {
        try {
            return waitForText(activity.getWindow().getDecorView(), text, step);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + " " + texts(activity));
        }
    }

    /** Waits until the view shows this text, and returns the view that shows it. */
    public static TextView waitForText(final View root, final String text, Step step) throws Exception {
        try {
            waitFor(() -> withText(root, text) != null, step);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" among " + texts(root));
        }
        return withText(root, text);
    }

    // ---- reading views ----

    /** The visible view showing exactly this text, or null. */
    public static TextView withText(View view, String text) {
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

    /** Today at this hour and minute, Beijing time: when the seed's lessons with "liveAt" start. */
    public static Date beijingToday(int hour, int minute) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts the view shows, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * The row (a direct child of the list, laid out in full) that shows this text, letting the main
     * looper run the work already due until it shows, at most 10 s.
     */
    public static View row(final View list, final String text) throws Exception {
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

    /** Taps the lesson with this title in the course player's chapter list. */
    public static void tapLesson(PlaybackActivity player, String title) {
        ExpandableListView list = (ExpandableListView) player.findViewById(R.id.elv_lessons);
        View row = withText(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The enclosing view with this id (a list row) of a view. */
    public static View rowOf(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    // ---- touching ----

    /** A finger dragged up the view (a list's load-more pull). */
    public static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    // ---- started screens ----

    /** The screen started last since the previous call, or null. */
    public static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the screens started so far. */
    public static void drainStarted() {
        while (started() != null) {
        }
    }

    /** The next screen started (by a tap or a reply), waiting for it with the clock still. */
    public static Intent next() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = started()) != null, CLOCK_STILL);
        return started[0];
    }

    /** Starts the screen an intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
