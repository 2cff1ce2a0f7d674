/*
 * Runs the app's start path: the launcher intent must name SplashActivity, and splash() moves the
 * rx TestScheduler installed in start() through the countdown and returns the intent the splash
 * started. That intent decides the next step, either the two-level major picker driven by
 * AppStart.pickMajor or MainActivity, whose tabs mainScreen() and assertShown() check by radio
 * button and fragment tag. start() and stop() reset process-wide state around each test: the
 * computation scheduler hook, the LoginManager singleton and the page list.
 */
package com.norvador.ksx;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.SplashActivity;
import com.norvador.ksx.modules.course.FindCourseFragment;
import com.norvador.ksx.modules.course.FragmentListManager;
import com.norvador.ksx.modules.course.MyCourseFragment;
import com.norvador.ksx.modules.course.QuestionBankFragment2;
import com.norvador.ksx.modules.course.classroom.ClassRoomFragment;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionLevelTwoActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher's splash, its countdown, the major picker on a first start, the main
 * screen and its four tabs, against the backend stand-in. The countdown's clock is an rx
 * TestScheduler, so its five seconds pass at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;
    /**
     * After start(), every rx timer on the computation scheduler runs on this clock, so time
     * stands still until advanceTimeBy moves it.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Kept so stop() can destroy the main screen; stays null in tests that never call
     * mainScreen().
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The hook is consulted each time the computation scheduler is looked up, so it must be in
        // place before the splash builds its countdown.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Dropping the shared manager keeps a session from an earlier test out of this one.
        LoginManager.instance = null;
        // The page list is process-wide; a main screen left by an earlier test would lend its pages.
        FragmentListManager.getInstance().onActivityDestroy();
    }

    @After
    public void stop() {
        if (main != null) {
            main.destroy();
        }
        // Restores rx's default schedulers so the TestScheduler does not carry into later tests in
        // the same process.
        RxJavaPlugins.reset();
    }

    /** Starts the launcher activity and lets its countdown run to the end; returns what it opens. */
    private Intent splash() {
        // Resolving the launch intent from the package checks the manifest's launcher entry
        // instead of building the splash by name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Four of the five seconds pass first and nothing may start yet; the last second must then
        // start the next screen. Idling the main looper after each step runs whatever the timer
        // posted there.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertNull("opened before the countdown ended", Shadows.shadowOf(app).getNextStartedActivity());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the intent off the queue, so a later splash() call sees
        // only its own; null means the countdown opened nothing.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Keeps the controller for stop() and idles the main looper so posted fragment work is done
     * before the four tabs and the first page are checked.
     */
    private MainActivity mainScreen(Intent intent) {
        this.main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = this.main.get();
        ShadowLooper.idleMainLooper();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg);
        assertEquals(4, tabs.getChildCount());
        assertShown(main, 0, FindCourseFragment.class);
        return main;
    }

    private static void assertShown(MainActivity main, int tab, Class<? extends Fragment> page) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg);
        assertTrue(((RadioButton) tabs.getChildAt(tab)).isChecked());
        // Pages are tagged with their tab index as a string, so tab 2 is found under "2".
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("" + tab);
        assertTrue(page.isInstance(shown));
        assertTrue(shown.isVisible() && shown.getView() != null);
    }

    /**
     * With nothing saved the splash opens the picker; position 0 at both levels saves the titles
     * and ids checked below, and the main screen then shows the major's title.
     */
    @Test
    public void firstStartChoosesAMajorThenShowsTheMainScreen() throws Exception {
        Intent next = splash();
        assertOpens(MajorSelectionActivity.class, next);

        // pickMajor is given a picker screen and a position and returns the intent started next.
        next = AppStart.pickMajor(Robolectric.buildActivity(MajorSelectionActivity.class, next).setup().get(), 0);
        assertOpens(MajorSelectionLevelTwoActivity.class, next);
        MajorSelectionLevelTwoActivity levelTwo = Robolectric.buildActivity(MajorSelectionLevelTwoActivity.class, next).setup().get();
        next = AppStart.pickMajor(levelTwo, 0);
        assertOpens(MainActivity.class, next);
        assertEquals("会计学", SpUtils.getString(app, "majorTitle", ""));
        assertEquals("68", SpUtils.getString(app, "majorId", ""));
        assertEquals("基础会计", SpUtils.getString(app, "secondTitle", ""));
        assertEquals("681", SpUtils.getString(app, "secondId", ""));

        assertTrue(AppStart.texts(mainScreen(next)).contains("会计学"));
    }

    @Test
    public void savedMajorGoesStraightToTheMainScreen() {
        SpUtils.putString(app, "majorTitle", "法学");
        SpUtils.putString(app, "secondTitle", "民法学");
        assertOpens(MainActivity.class, splash());
    }

    @Test
    public void aMajorWithoutChildrenIsChosenOnce() throws Exception {
        // Position 2 has no second level, so one pick saves the major and opens the main screen.
        Intent next = AppStart.pickMajor(Robolectric.buildActivity(MajorSelectionActivity.class, splash()).setup().get(), 2);
        assertOpens(MainActivity.class, next);
        assertEquals("英语", SpUtils.getString(app, "majorTitle", ""));
        // With null as the default, an empty result cannot come from the default.
        assertEquals("", SpUtils.getString(app, "secondTitle", null));
        assertOpens(MainActivity.class, splash());

        // A major with children still wants its second level.
        SpUtils.putString(app, "majorId", "68");
        // The saved second title is still empty, but with id 68, which has a second level in the
        // first test, the splash opens the picker again.
        assertOpens(MajorSelectionActivity.class, splash());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = mainScreen(new Intent(app, MainActivity.class));
        // The question bank asks for a login first.
        main.findViewById(R.id.rb_question_bank).performClick();
        ShadowLooper.idleMainLooper();
        // Without a login the click starts the login screen and leaves the first tab checked and
        // showing.
        assertOpens(LoginNoPwdActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        assertShown(main, 0, FindCourseFragment.class);

        login();
        int[] ids = {R.id.rb_class_room, R.id.rb_question_bank, R.id.rb_my_course, R.id.rb_find_course};
        Class<?>[] pages = {ClassRoomFragment.class, QuestionBankFragment2.class, MyCourseFragment.class, FindCourseFragment.class};
        // The arrays line up by index: clicking ids[i] must show pages[i] under tab tabs[i];
        // ending on the find-course button checks the first page again after it was hidden.
        int[] tabs = {1, 2, 3, 0};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertShown(main, tabs[i], pages[i].asSubclass(Fragment.class));
        }
    }

    private void login() throws InterruptedException {
        // A one-slot array lets the anonymous callback hand back "ok" or the error text.
        final String[] outcome = new String[1];
        LoginManager.getInstance(app).loginByPassword("13800000001", "study2024", new BaseCallback() {
            @Override
            public void onReqSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onReqFailed(String errInfo) {
                outcome[0] = errInfo;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // The callback may be posted to the main looper, so it is idled every 20 ms for up to ten
        // seconds of wall time; a timeout leaves null, and an error reply fails the check with its
        // message.
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("ok", outcome[0]);
    }
}
