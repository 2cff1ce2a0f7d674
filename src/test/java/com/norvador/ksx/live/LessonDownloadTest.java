/*
 * Covers downloading a live-lesson replay for offline use. Each test logs in and opens course
 * 101's lesson list on wifi, then picks its only lesson in the download sheet. It then watches the
 * GenseeInfo row for lesson 10102 in the app database. One test checks the finished file and row,
 * one deletes the lesson through the cache list, one plays it from disk in VodActivity and checks
 * the watch report, and one stops the server first so the row ends as failed. setUp clears that
 * row and binds DownloadService, so each test starts with no download and a bindable service.
 */
package com.norvador.ksx.live;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.DbManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.modules.cache.CacheListActivity;
import com.norvador.ksx.modules.download.DownloadService;
import com.norvador.ksx.modules.live.LiveListActivity;
import com.norvador.ksx.modules.live.VodActivity;
import com.norvador.ksx.server.LiveRoutes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.norvador.ksx.live.LiveScreens.idle;
import static com.norvador.ksx.live.LiveScreens.lessonList;
import static com.norvador.ksx.live.LiveScreens.login;
import static com.norvador.ksx.live.LiveScreens.onWifi;
import static com.norvador.ksx.live.LiveScreens.texts;
import static com.norvador.ksx.live.LiveScreens.waitFor;
import static com.norvador.ksx.live.LiveScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Offline downloads: a lesson picked in the lesson list's download sheet, fetched by DownloadService from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LessonDownloadTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test logs in itself through pickInTheSheet or login(); clearing the singleton first
        // keeps an earlier test's session out.
        LoginManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        // The app's database outlives a test (its helpers are singletons): start without the lesson.
        DbManager.getInstance(app).deleteItem("10102", 2, "1001");
        DbManager.getInstance(app).deleteSubject("101", "1001");
        // Android binds the app's own service for the lesson list.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Robolectric does not start real services on bindService; registering the binder from
        // onBind under DownloadService's component name hands it to any activity that binds that
        // service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    @Test
    public void aLessonPickedInTheSheetIsOnDiskAndItsRowSaysDone() throws Exception {
        pickInTheSheet("复式记账");
        final DbManager db = DbManager.getInstance(app);
        // The null check comes first because findGensee gives null until the row is saved; state 4
        // is what this test takes as finished.
        waitFor(() -> db.findGensee("10102", "1001") != null && db.findGensee("10102", "1001").getState() == 4);
        GenseeInfo row = db.findGensee("10102", "1001");
        // The file on disk and the row's downloaded length must agree, both at 4096 bytes.
        assertEquals(4096, new File(row.getVideoPath()).length());
        assertEquals(4096, row.getDownLength());
    }

    @Test
    public void theCacheListShowsTheLessonByCourseAndDeletesIt() throws Exception {
        pickInTheSheet("复式记账");
        final DbManager db = DbManager.getInstance(app);
        waitFor(() -> db.findGensee("10102", "1001") != null && db.findGensee("10102", "1001").getState() == 4);
        // Kept before deleting so the test can check afterwards that the file itself is gone, not
        // just its row.
        File file = new File(db.findGensee("10102", "1001").getVideoPath());

        final CacheListActivity cache = Robolectric.buildActivity(CacheListActivity.class).setup().get();
        waitFor(() -> texts(cache.getWindow().getDecorView()).contains("复式记账"));
        assertTrue(texts(cache.getWindow().getDecorView()).contains("直播课"));
        // Enters delete mode, selects all, deletes all, then confirms with the dialog's positive
        // button; the row, the list text and the file must all go.
        cache.findViewById(R.id.rl_delete_container).performClick();
        cache.findViewById(R.id.tv_select_all).performClick();
        cache.findViewById(R.id.tv_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> db.findGensee("10102", "1001") == null);
        waitFor(() -> !texts(cache.getWindow().getDecorView()).contains("复式记账"));
        assertFalse(file.exists());
    }

    @Test
    public void aDownloadedGenseeLessonPlaysFromItsFileAndReportsTheWatch() throws Exception {
        pickInTheSheet("复式记账");
        final DbManager db = DbManager.getInstance(app);
        waitFor(() -> db.findGensee("10102", "1001") != null && db.findGensee("10102", "1001").getState() == 4);
        final CacheListActivity cache = Robolectric.buildActivity(CacheListActivity.class).setup().get();
        waitFor(() -> withText(cache.getWindow().getDecorView(), "复式记账") != null);
        View row = withText(cache.getWindow().getDecorView(), "复式记账");
        // Climbs from the title's view to the ancestor that holds the row's click listener, as in
        // the cached CC lesson test.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent play = Shadows.shadowOf(cache).getNextStartedActivity();
        // The cache list marks the intent as local, and VodActivity is then built from this same
        // intent.
        assertTrue(play.getBooleanExtra("isLocal", false));

        final VodActivity vod = Robolectric.buildActivity(VodActivity.class, play).setup().get();
        waitFor(() -> texts(vod.getWindow().getDecorView()).contains("00:01:00"));
        SeekBar bar = (SeekBar) vod.findViewById(R.id.pb_menu_playbar);
        // 59000 is one second short of the 60 s total shown; setProgress alone never calls the
        // listener's stop-tracking method, so the test calls it directly, and the report then
        // gives learntime 60.
        bar.setProgress(59000);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> LiveRoutes.reports(standIn.server()).size() == 1);
        assertEquals("60", LiveRoutes.reports(standIn.server()).get(0).getString("learntime"));
        assertEquals("101", LiveRoutes.reports(standIn.server()).get(0).getString("courseid"));
        assertEquals("10102", LiveRoutes.reports(standIn.server()).get(0).getString("lessonid"));
    }

    @Test
    public void aDownloadTheServerCannotAnswerIsMarkedFailed() throws Exception {
        login();
        onWifi();
        LiveListActivity<?> list = lessonList("101", "course");
        // Stopping the server after the list has loaded but before the pick leaves the download
        // unanswered, so the row is expected to reach state 5 instead of 4.
        standIn.server().stop();
        openTheSheetAndPick(list, "复式记账");
        final DbManager db = DbManager.getInstance(app);
        waitFor(() -> db.findGensee("10102", "1001") != null && db.findGensee("10102", "1001").getState() == 5);
    }

    /**
     * Shared start for the three tests that download: log in, go on wifi, open course 101's list,
     * then pick the lesson.
     */
    private void pickInTheSheet(String title) throws Exception {
        login();
        onWifi();
        openTheSheetAndPick(lessonList("101", "course"), title);
    }

    /** The download sheet ("tv_to_cache"), as the lesson list opens it; it lists the replays to download. */
    private static void openTheSheetAndPick(LiveListActivity<?> list, String title) throws Exception {
        // The sheet's button must be showing before it is tapped, so a list that hides it fails
        // here.
        assertTrue(list.findViewById(R.id.tv_to_cache).isShown());
        list.findViewById(R.id.tv_to_cache).performClick();
        // A short idle lets the sheet's dialog come up before getLatestDialog reads it.
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView lessons = (RecyclerView) sheet.findViewById(R.id.select_couse);
        // Exactly one downloadable row is expected, and its first text must be the title asked
        // for, so a different lesson fails here instead of downloading.
        waitFor(() -> lessons.getChildCount() == 1);
        assertEquals(title, texts(lessons).get(0));
        lessons.getChildAt(0).performClick();
    }
}
