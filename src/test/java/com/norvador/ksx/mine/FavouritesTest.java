/*
 * Drives MyCollectActivity under Robolectric against the server that the standIn rule provides.
 * Each test logs in, adds a favourite through MyCollectManager the way a course screen would, then
 * builds the favourites screen and checks its rows, the details intent a row starts, removal and
 * paging. Every screen built by favourites() is kept in one list so that tearDown can destroy them
 * all. setUp clears the LoginManager and MyCollectManager singletons, so a test never reuses a
 * manager created by an earlier one.
 */
package com.norvador.ksx.mine;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.MyCollectManager;
import com.norvador.ksx.modules.collect.MyCollectActivity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Favourites (MyCollectActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FavouritesTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;
    private final List<ActivityController<MyCollectActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instances means the next getInstance call in this test does not hand
        // back a manager, and its login or favourites, left over from an earlier test.
        LoginManager.instance = null;
        MyCollectManager.instance = null;
    }

    @After
    public void tearDown() {
        // Destroys every screen built during the test, including the second screen opened after a
        // removal, so no activity stays alive into the next test.
        for (ActivityController<MyCollectActivity> screen : screens) screen.destroy();
    }

    /** What the course screens do when the user taps "collect". */
    private void collect(String id, String targetType) throws Exception {
        // The call must report true, so a failed add stops the test here instead of showing up
        // later as a missing row.
        assertTrue(Screens.call(cb -> MyCollectManager.getInstance(app).addFavorite(id, targetType, cb)));
    }

    private MyCollectActivity favourites() {
        // Each call builds a new activity through its whole lifecycle with setup(), so its list is
        // loaded again from the server. The controller is kept for tearDown, and the newest
        // activity is returned.
        screens.add(Robolectric.buildActivity(MyCollectActivity.class, new Intent(app, MyCollectActivity.class)).setup());
        return screens.get(screens.size() - 1).get();
    }

    @Test
    public void aCollectedCourseIsListedOpensItsDetailsAndCanBeRemoved() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        collect("101", "course");
        MyCollectActivity screen = favourites();
        View title = Screens.waitForText(screen, "基础会计精讲班");

        // The click goes to the item_classes_rl container reached from the title view, not to the
        // title itself. The started intent must name course 101 with class course.
        Screens.rowOf(title, R.id.item_classes_rl).performClick();
        Intent details = Screens.started();
        assertEquals(HomeCourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("id"));
        assertEquals("course", details.getStringExtra("class"));

        // Removing the only favourite must show the cancelled toast and switch this screen to its
        // empty text. A fresh screen built afterwards must also come up empty, which shows the
        // removal reached the server and not only the local list.
        screen.findViewById(R.id.delete).performClick();
        Screens.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        MyCollectActivity again = favourites();
        Screens.waitFor(() -> again.emptyText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noFavouritesShowsTheEmptyTextAndAnEmptyLaterPageEndsPaging() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        // Before anything is collected, the first screen must show its empty text. Only then is
        // openCourse 201 added, and a second screen is built to list it.
        MyCollectActivity empty = favourites();
        Screens.waitFor(() -> empty.emptyText.getVisibility() == View.VISIBLE);

        collect("201", "openCourse");
        MyCollectActivity screen = favourites();
        Screens.waitForText(screen, "公开课：三步读懂财务报表");
        // With one favourite, the page after the first comes back empty. That must raise the
        // no-more-data toast, and the row already shown must stay on screen.
        pullUp(screen.findViewById(R.id.public_trl));
        Screens.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitForText(screen, "公开课：三步读懂财务报表");
    }

    /** The user drags the list up past its end (load more). */
    private static void pullUp(View layout) throws Exception {
        // Sends one down event, two moves and one up, 10 ms apart, all at the view's horizontal
        // centre and starting 10 px above its bottom edge. For example, with a height of 1000 px
        // the drag runs from y 990 through 940 to 390, so the finger moves 600 px up in all.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}
