/*
 * Exercises the mine tab of MainActivity under Robolectric against the standIn rule's server. Most
 * tests set up a login state (logged out, the seeded login, a newly registered user, no network,
 * or a stopped server), open the tab through mineTab(), then check the texts shown and the screens
 * that its rows start. tap() pairs a click with the intent the click started. The paging test
 * calls CourseManager2 directly through titles() and list(), with no screen involved. The
 * controller kept by mineTab() is destroyed in tearDown, and setUp clears the two manager
 * singletons so every test starts without cached courses or login.
 */
package com.norvador.ksx.mine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioButton;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.LearningCourseModel;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.cache.CacheListActivity;
import com.norvador.ksx.modules.collect.MyCollectActivity;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.modules.order.MyOrderActivity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.modules.setting.MessageActivity;
import com.norvador.ksx.modules.setting.SettingsActivity;
import com.norvador.ksx.modules.setting.personal.PersonCenterActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "mine" tab (MyCourseFragment, tab 3) and continuing a course from it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MineTabTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clears the CourseManager2 and LoginManager singletons so that course pages and a login
        // from a previous test are not reused.
        CourseManager2.instance = null;
        LoginManager.instance = null;
    }

    @After
    public void tearDown() {
        // controller stays null in the paging test, which never opens the main screen, so it is
        // checked before destroy.
        if (controller != null) controller.destroy();
    }

    /** The main screen with the "mine" tab chosen. */
    private MainActivity mineTab() throws Exception {
        // setup() runs the whole lifecycle. The result of the first Screens.started() is dropped,
        // so the intents checked later belong to the clicks that follow.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Screens.started();
        main.findViewById(R.id.rb_my_course).performClick();
        // The null check must come first because the list view may not exist right after the
        // click. isShown() then requires the view and all of its parents to be visible.
        Screens.waitFor(() -> main.findViewById(R.id.rv_my_course) != null && main.findViewById(R.id.rv_my_course).isShown());
        return main;
    }

    /** Taps the view with this id and returns the screen it started. */
    private static Intent tap(MainActivity main, int id) {
        // Expects the id to be present on screen; a missing view throws NullPointerException here
        // instead of failing an assertion.
        main.findViewById(id).performClick();
        return Screens.started();
    }

    @Test
    public void loggedOutShowsTheLoginPrompt() throws Exception {
        MainActivity main = mineTab();
        Screens.waitForText(main, "未登录");
        Screens.waitForText(main, "请先登录后查看已购课程");

        // When logged out, even the favourites row leads to the login screen. The logged-in test
        // gets MyCollectActivity from the same id.
        assertEquals(LoginNoPwdActivity.class.getName(), tap(main, R.id.my_collect).getComponent().getClassName());
    }

    @Test
    public void loggedInShowsHeaderBannerMyCoursesAndTheRowsOpenTheirScreens() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        MainActivity main = mineTab();
        Screens.waitForText(main, "基础会计精讲班");
        Screens.waitForText(main, "民法学系统班");
        Screens.waitForText(main, "学员小林");
        Screens.waitForText(main, "会计要素与会计等式");
        // The live line is built from today's date at 09:00 through Screens.beijingToday and
        // formatted as month, day, hour and minute. The expected text therefore follows the run
        // date instead of being fixed.
        Screens.waitForText(main, new java.text.SimpleDateFormat("MM月-dd日 HH:mm").format(Screens.beijingToday(9, 0)) + " 直播");

        assertEquals(MyOrderActivity.class.getName(), tap(main, R.id.my_order).getComponent().getClassName());
        assertEquals(MyCollectActivity.class.getName(), tap(main, R.id.my_collect).getComponent().getClassName());
        assertEquals(MySingleTypeConfirActivity.class.getName(), tap(main, R.id.my_yhq).getComponent().getClassName());
        assertEquals(CacheListActivity.class.getName(), tap(main, R.id.my_download).getComponent().getClassName());
        assertEquals(PersonCenterActivity.class.getName(), tap(main, R.id.iv_head).getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), tap(main, R.id.iv_message).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), tap(main, R.id.iv_setting).getComponent().getClassName());
        Intent banner = tap(main, R.id.ll_main);
        assertEquals(H5Activity.class.getName(), banner.getComponent().getClassName());
        // The banner URL must end with the mappingid that SpUtils holds for this screen, or
        // nothing if none was stored. The check therefore follows whatever the login wrote.
        assertEquals("https://h5.learning.example/invite?mappingid=" + SpUtils.getString(main, "mappingid", ""), banner.getStringExtra("url"));
    }

    @Test
    public void continuingACourseOpensItsDetailsOrItsLiveRoom() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        MainActivity main = mineTab();
        Screens.waitForText(main, "基础会计精讲班");

        // withText searches only inside rv_my_course, and rowOf is given rl_course_item_main, the
        // container that receives the click. The details intent must carry course 101 with class
        // course.
        Screens.rowOf(Screens.withText(main.findViewById(R.id.rv_my_course), "基础会计精讲班"), R.id.rl_course_item_main).performClick();
        Intent details = Screens.started();
        assertEquals(HomeCourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("id"));
        assertEquals("course", details.getStringExtra("class"));

        // The live entry must start LiveActivity for course 101 and lesson 10101.
        Intent live = tap(main, R.id.ll_live);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("courseid"));
        assertEquals("10101", live.getStringExtra("lessonid"));
    }

    @Test
    public void myCoursesArePagedAndFollowWhatTheUserGets() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        // With a page size of 1, pages 1 and 2 each hold one course and page 3 is empty, so the
        // seeded user owns exactly two courses at this point.
        assertEquals(titles(1, 1), list("基础会计精讲班"));
        assertEquals(titles(2, 1), list("民法学系统班"));
        assertEquals(titles(3, 1), list());

        // the new-user gift of the major 会计学 (68) is its free course: it joins my courses
        Screens.call(cb -> LoginManager.getInstance(RuntimeEnvironment.getApplication()).sendLessons("68", cb));
        // After the gift, one page of 10 holds all three courses, with the gifted course last.
        assertEquals(list("基础会计精讲班", "民法学系统班", "财务管理串讲"), titles(1, 10));
    }

    @Test
    public void aUserWithoutCoursesIsSentToFindSome() throws Exception {
        // A user registered just now has no courses, which brings up the find-courses prompt. Its
        // button must leave rb_find_course checked.
        Screens.register("13900000003", standIn.server());
        MainActivity main = mineTab();
        Screens.waitForText(main, "还没有购买课程，去找找感兴趣的课程吧");
        main.findViewById(R.id.tv_to_find_course).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_find_course)).isChecked());
    }

    @Test
    public void offlineShowsTheNoNetworkRow() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        // Robolectric's ConnectivityManager shadow reports no active network after
        // setActiveNetworkInfo(null). This is done before mineTab(), so the tab loads while
        // offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = mineTab();
        Screens.waitForText(main, "哎呀！网络链接不到了");
        // Scoping the lookup to rv_my_course picks the settings view inside the list, not the
        // first iv_setting in the whole window.
        main.findViewById(R.id.rv_my_course).findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), Screens.started().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadEndsTheSpinnerWithTheError() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        // The server is stopped after the login, so the tab's own load fails. The test expects the
        // connect-failure toast, the latest dialog closed, and no course title anywhere in the
        // window.
        standIn.server().stop();
        MainActivity main = mineTab();
        Screens.waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(Screens.withText(main.getWindow().getDecorView(), "基础会计精讲班"));
    }

    private static List<String> list(String... titles) {
        List<String> out = new ArrayList<>();
        for (String t : titles) out.add(t);
        return out;
    }

    /** Titles of one page of my courses, as CourseManager2 loads them for the tab. */
    private static List<String> titles(int page, int size) throws Exception {
        // Loads one page through the shared CourseManager2 and waits for its callback with
        // Screens.call. It then reads the titles from getLearningCourse().listCourses, the list
        // the last load stored.
        CourseManager2 manager = CourseManager2.getInstance(RuntimeEnvironment.getApplication());
        Screens.call(cb -> manager.loadLearningCourse(page, size, cb));
        List<String> out = new ArrayList<>();
        for (LearningCourseModel.LearningCourseBean b : manager.getLearningCourse().listCourses) out.add(b.title);
        return out;
    }
}
