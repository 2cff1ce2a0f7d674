/*
 * Builds the course screens on a 360 by 3000 dp window and checks them against the data served
 * through the Screens.StandIn rule, waiting on visible text with the Screens helpers. Before each
 * test, cached course managers are dropped and major 68 is saved as the current choice, so lists
 * load for that major unless a test saves another. Taps go through what a user would touch: list
 * rows found by their title, grid cells, tabs and popups. The intent a tap started is read with
 * Screens.started().
 */
package com.norvador.ksx.course;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.course.FreeCourseActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionLevelTwoActivity;
import com.norvador.ksx.modules.homePage.SearchActivity;
import com.norvador.ksx.modules.live.LiveUnnormalActivity;
import com.norvador.ksx.modules.live.LiveWithIntroActivity;
import com.norvador.ksx.modules.live.VodWithIntroActivity;
import com.norvador.ksx.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open courses, search, major choice and the classroom tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CourseListsTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.dropCourseManagers();
        Screens.chooseMajor("68", "会计学");
    }

    @Test
    public void allOpenCoursesPageToTheEndAndOpenByStatus() throws Exception {
        // Logged in, the home page shows open courses; "全部 ›" opens the full list, which lacks the
        // later courses until it is dragged.
        Screens.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitForText(main, "公开课：税法新规解读");
        // Emptied first so the next started() returns the intent from this click.
        Screens.drainStarted();
        Screens.waitForText(main, "全部 ›").performClick();
        Activity open = Robolectric.buildActivity(FreeCourseActivity.class, Screens.started()).setup().get();
        Screens.waitForText(open, "公开课：税法新规解读");
        assertFalse(Screens.texts(open).contains("公开课：成本核算入门"));

        // Each upward drag asks for the next page: the first brings the missing course, the second
        // ends with the "没有更多数据了" toast.
        Screens.dragUp(open.findViewById(R.id.public_trl));
        Screens.waitForText(open, "公开课：成本核算入门");
        Screens.dragUp(open.findViewById(R.id.public_trl));
        Screens.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // Emptied again so each assertOpens below reads only the intent of its own tap.
        Screens.drainStarted();
        // Courses open different screens: two go to LiveUnnormalActivity with liveStatus "1" and
        // "3", the others carry no liveStatus.
        assertOpens(open, "公开课：三步读懂财务报表", VodWithIntroActivity.class, null);
        assertOpens(open, "公开课：合同纠纷常见问题", LiveUnnormalActivity.class, "1");
        assertOpens(open, "公开课：税法新规解读", LiveWithIntroActivity.class, null);
        assertOpens(open, "公开课：成本核算入门", LiveUnnormalActivity.class, "3");
    }

    @Test
    public void searchShowsHotWordsHistoryResultsAndAnEmptyResult() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Tapping the hot word fills the box with it and runs the search.
        Screens.waitForText(search, "民法").performClick();
        Screens.waitForText(search, "民法学系统班");
        EditText box = search.findViewById(R.id.search_edit_include);
        assertEquals("民法", box.getText().toString());

        // With the box cleared, the history shows the word just searched; searching on empty text
        // only shows a toast.
        box.setText("");
        assertTrue(Screens.texts(search.findViewById(R.id.search_history)).contains("民法"));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        box.setText("化学");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word with no results shows the empty-result layout, and the earlier results are gone.
        Screens.waitFor(() -> search.findViewById(R.id.search_null_rl).getVisibility() == View.VISIBLE);
        assertFalse(Screens.texts(search).contains("民法学系统班"));
    }

    /** A search that is part of an earlier, longer one is still kept in the history. */
    @Test
    public void aSearchInsideAnEarlierOneIsAddedToTheHistory() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_edit_include);
        // The longer term is searched first, then the hot word "民法" that it contains; both must
        // end up in the history.
        box.setText("民法学");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitForText(search, "民法学系统班");
        box.setText("");
        Screens.waitForText(search.findViewById(R.id.id_flowlayout), "民法", Screens.CLOCK_MOVES).performClick();
        Screens.waitForText(search, "民法学系统班");
        box.setText("");
        assertTrue(Screens.texts(search.findViewById(R.id.search_history)).containsAll(Arrays.asList("民法学", "民法")));
    }

    @Test
    public void aChosenMajorIsSavedAndTheHomeLoadsForIt() throws Exception {
        Screens.chooseMajor("", "");
        Activity majors = Robolectric.buildActivity(MajorSelectionActivity.class).setup().get();
        tapGridItem(majors, "会计学");
        Intent next = Screens.started();
        assertEquals(MajorSelectionLevelTwoActivity.class.getName(), next.getComponent().getClassName());
        Activity second = Robolectric.buildActivity(MajorSelectionLevelTwoActivity.class, next).setup().get();
        tapGridItem(second, "财务管理");
        // After the second-level pick, the start button opens the main screen with both levels
        // saved.
        second.findViewById(R.id.rl_startstudy).performClick();
        assertEquals(MainActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals("68", SpUtils.getString(app, "majorId", ""));
        assertEquals("财务管理", SpUtils.getString(app, "secondTitle", ""));

        // A major without children is saved at once, with no second level.
        majors = Robolectric.buildActivity(MajorSelectionActivity.class).setup().get();
        // "英语" has no second level, so the tap itself opens the main screen, saves id 75 and
        // leaves the second title empty.
        tapGridItem(majors, "英语");
        Intent main = Screens.started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("75", SpUtils.getString(app, "majorId", ""));
        assertEquals("", SpUtils.getString(app, "secondTitle", null));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Screens.waitForText(home, "听力技巧");
        // The home now loads for the new major: its course shows and no view's text equals "公开课".
        assertFalse(Screens.texts(home).contains("公开课"));
    }

    @Test
    public void classroomShowsMyCoursesAndTheMajorsListByCategoryAndMajor() throws Exception {
        Screens.login();
        Activity majors = Robolectric.buildActivity(MajorSelectionActivity.class).setup().get();
        // The picker is opened and its first major awaited before the main screen is built.
        Screens.waitForText(majors, "会计学");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_class_room).performClick();
        // The classroom page is built after the click, so its pager is awaited before any text.
        Screens.waitFor(() -> main.findViewById(R.id.viewpager_classsroom) != null);
        Screens.waitForText(main, "民法学系统班");
        Screens.waitForText(main, "基础会计精讲班");

        ((ViewPager) main.findViewById(R.id.viewpager_classsroom)).setCurrentItem(1);
        // Page 1 of the pager lists the major's courses; tapping the "基础会计" category must drop
        // "财务管理串讲", and a drag then finds nothing more.
        Screens.waitForText(main, "财务管理串讲");
        Screens.waitForText(main, "基础会计").performClick();
        Screens.waitFor(() -> !Screens.texts(main).contains("财务管理串讲"));
        Screens.dragUp(main.findViewById(R.id.public_trl));
        Screens.waitFor(() -> "没有更多内容了！".equals(ShadowToast.getTextOfLatestToast()));

        // Another major, one without children, from the tab's popup.
        main.findViewById(R.id.iv_arrow_classroom).performClick();
        // The popup's list fills after it opens, so the entry is awaited before it is tapped.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Screens.waitFor(() -> Screens.withText(popup.getContentView(), "英语") != null);
        Screens.withText(popup.getContentView(), "英语").performClick();
        Screens.waitForText(main, "大学英语四级冲刺");
        // Searched from the decor view, so the old major's category may not appear anywhere in the
        // window.
        assertNull(Screens.withText(main.getWindow().getDecorView(), "基础会计"));
        assertEquals("75", SpUtils.getString(app, "majorId", ""));
        assertEquals("", SpUtils.getString(app, "secondTitle", null));
    }

    /** Logging in while the classroom tab shows its login prompt lists each of my courses once. */
    @Test
    public void aLoginOnTheClassroomTabListsMyCoursesOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_class_room).performClick();
        // The prompt must be on screen first, so the login reaches a tab that already shows it.
        Screens.waitFor(() -> main.findViewById(R.id.rl_not_login) != null && main.findViewById(R.id.rl_not_login).isShown());
        Screens.login();
        // The login happens outside the screens, so the app is told of it directly.
        KsxApplication.getInstance().notifyLoginIn();
        Screens.waitForText(main, "民法学系统班");
        // Fifty more steps of Screens.CLOCK_MOVES give any second load the chance to add rows
        // before the count.
        for (int i = 0; i < 50; i++) Screens.CLOCK_MOVES.run();
        // The course must appear once, not once per load.
        assertEquals(1, Collections.frequency(Screens.texts(main), "民法学系统班"));
    }

    /** Offline, the classroom tab closes its refresh header. */
    @Test
    public void anOfflineClassroomTabStopsLoading() throws Exception {
        Screens.login();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tab sees the device as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_class_room).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.ptr_timetable) != null);
        PtrFrameLayout header = main.findViewById(R.id.ptr_timetable);
        // Passes only once the header is no longer refreshing.
        Screens.waitFor(() -> !header.isRefreshing());
    }

    /** Taps the row that shows this title; the screen it opened must be this one. */
    private static void assertOpens(Activity list, String title, Class<?> screen, String liveStatus) throws Exception {
        // The title must sit inside a RecyclerView row; the walk climbs to the RecyclerView's
        // direct child and clicks it, and the title is the failure message when the opened class
        // differs. A null liveStatus means the intent carries no such extra.
        View row = Screens.waitForText(list, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent started = Screens.started();
        assertEquals(title, screen.getName(), started.getComponent().getClassName());
        assertEquals(liveStatus, started.getStringExtra("liveStatus"));
    }

    /**
     * Climbs from the label to the grid's direct child, finds its position and calls
     * performItemClick, which reaches the grid's item listener the way a tap on that cell would.
     */
    private static void tapGridItem(Activity majors, String name) throws Exception {
        View item = Screens.waitForText(majors, name);
        GridView grid = majors.findViewById(R.id.gridView);
        while (item.getParent() != grid) item = (View) item.getParent();
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
    }
}
