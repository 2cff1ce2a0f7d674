/*
 * Drives the recorded-lesson screens end to end under Robolectric, against the server held by the
 * StandIn rule. The first test opens PlaybackActivity with the extras from courseIntent and checks
 * the chapter tree. It then plays a lesson and switches its definition, reads the watch report the
 * server got after the screen closed, and reopens the same lesson to see the resume note. The
 * second test stores the finished download from cachedLesson in the app database and opens it from
 * CacheListActivity into LocalCCPlayer. It then counts the reports sent as the 60-second lesson
 * passes 30 % and reaches its end. Both tests read reports through LiveRoutes.reports and count
 * from zero.
 */
package com.norvador.ksx.live;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.DbManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.DownLoadInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.modules.cache.CacheListActivity;
import com.norvador.ksx.modules.download.DownloadService;
import com.norvador.ksx.modules.live.playback.LocalCCPlayer;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.server.LiveRoutes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.norvador.ksx.live.LiveScreens.idle;
import static com.norvador.ksx.live.LiveScreens.login;
import static com.norvador.ksx.live.LiveScreens.texts;
import static com.norvador.ksx.live.LiveScreens.waitFor;
import static com.norvador.ksx.live.LiveScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recorded CC lessons: the course player (chapters from the server, play, definition, resume note) and a cached lesson played offline. */
@RunWith(RobolectricTestRunner.class)
public class CcPlaybackTest {
    /**
     * JUnit builds a new test instance, and so a new StandIn, for each test method; every report
     * the assertions count is read from this rule's server.
     */
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the LoginManager singleton so a session left by another test in the same process
        // does not carry over; login() then signs in again.
        LoginManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        login();
    }

    @Test
    public void theCoursePlayerListsChaptersPlaysALessonChangesTheDefinitionAndResumes() throws Exception {
        ActivityController<PlaybackActivity> first = Robolectric.buildActivity(PlaybackActivity.class, courseIntent()).setup();
        final PlaybackActivity player = first.get();
        // The chapter list is filled from the server's answer, so the test waits for the lesson
        // title 年金 to appear anywhere in the window before reading elv_lessons.
        waitFor(() -> texts(player.getWindow().getDecorView()).contains("年金"));
        List<String> shown = texts(player.findViewById(R.id.elv_lessons));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("第一章 财务管理基础", "第一节 货币时间价值", "复利终值与现值")));
        // The group count pins the top level to exactly two entries, so an extra or missing
        // chapter fails here even when the texts checked above are present.
        assertEquals(2, ((ExpandableListView) player.findViewById(R.id.elv_lessons)).getExpandableListAdapter().getGroupCount());

        Screens.tapLesson(player, "年金");
        // Three seconds of playing; with the two seconds idled after the definition change, they
        // make the 5 seconds that the report and the resume note expect.
        idle(3000);
        assertEquals("年金", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());

        // The definition control opens a dialog of choices, picked up as the latest dialog;
        // tapping tv_define_normal must both relabel tv_define and close the dialog, as the next
        // two asserts check.
        player.findViewById(R.id.tv_define).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.tv_define_normal).performClick();
        idle(2000);
        assertEquals("标清", ((TextView) player.findViewById(R.id.tv_define)).getText().toString());
        assertTrue(!choices.isShowing());

        player.findViewById(R.id.img_back).performClick();
        // After back and the rest of the lifecycle, exactly one report is expected: lesson 10222,
        // the one tapped above, with learntime 5 from the 3000 + 2000 ms idled while it played.
        first.pause().stop().destroy();
        waitFor(() -> LiveRoutes.reports(standIn.server()).size() == 1);
        JSONObject report = LiveRoutes.reports(standIn.server()).get(0);
        assertEquals("10222", report.getString("lessonid"));
        assertEquals("5", report.getString("learntime"));

        // Opened again at that lesson, it resumes where it was left and says so.
        Intent again = courseIntent().putExtra("childPosition", 2);
        // childPosition 2 under parentPosition 0 reopens the same lesson, as the title check below
        // confirms, and the note's 00:00:05 is the 5 s reported above.
        final PlaybackActivity resumed = Robolectric.buildActivity(PlaybackActivity.class, again).setup().get();
        // The resume note is a popup window rather than a dialog, so it is read through the
        // application shadow's latest popup and then its first text.
        waitFor(() -> Shadows.shadowOf(app).getLatestPopupWindow() != null);
        View note = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(texts(note).toString(), texts(note).get(0).contains("已经从上次结束00:00:05处开始播放"));
        assertEquals("年金", ((TextView) resumed.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aCachedCcLessonPlaysThroughTheDrmServerAndReportsTheWatch() throws Exception {
        // Removes any lesson and subject rows under user 1001 that an earlier test left in the
        // shared database, so saveDownload below starts from no row.
        DbManager db = DbManager.getInstance(app);
        db.deleteItem("10221", 1, "1001");
        db.deleteSubject("102", "1001");
        db.saveDownload(cachedLesson());
        // Android binds the app's own service for the cache list.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        final CacheListActivity cache = Robolectric.buildActivity(CacheListActivity.class).setup().get();
        waitFor(() -> withText(cache.getWindow().getDecorView(), "复利终值与现值") != null);
        View row = withText(cache.getWindow().getDecorView(), "复利终值与现值");
        // The view holding the title may not carry the click listener, so the loop climbs to the
        // nearest ancestor that does; if none has one, the cast or call fails at the top of the
        // tree.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The row click only records the started intent, and the player is built from that intent,
        // so it gets exactly the extras the cache list put in.
        Intent play = Shadows.shadowOf(cache).getNextStartedActivity();
        assertEquals(LocalCCPlayer.class.getName(), play.getComponent().getClassName());

        final LocalCCPlayer player = Robolectric.buildActivity(LocalCCPlayer.class, play).setup().get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.playerSurfaceView);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder does not call its callbacks itself, so each registered
        // callback gets surfaceCreated by hand before the test waits for the 00:01:00 total.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        waitFor(() -> "00:01:00".equals(((TextView) player.findViewById(R.id.tv_total_time)).getText().toString()));
        // Twenty seconds of main-looper time passes 30 % of the 60 s lesson, which is 18 s; that
        // is when the first watch record is expected.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        waitFor(() -> LiveRoutes.reports(standIn.server()).size() == 1);
        // A further 41 s brings the looper to 61 s, past the lesson's end, where two more reports
        // arrive: the finished progress and the closing watch record.
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        waitFor(() -> LiveRoutes.reports(standIn.server()).size() == 3);
        JSONObject at30 = LiveRoutes.reports(standIn.server()).get(0);
        // The last two are sent together: they may reach the server in either order.
        boolean progressFirst = AppConstants.UPLOAD_STUDY_PROGRESS.equals(LiveRoutes.reports(standIn.server()).get(1).getString("path"));
        JSONObject progress = LiveRoutes.reports(standIn.server()).get(progressFirst ? 1 : 2);
        JSONObject record = LiveRoutes.reports(standIn.server()).get(progressFirst ? 2 : 1);
        assertEquals(AppConstants.REPORT_WATCH_RECORD, at30.getString("path"));
        // Sent on the player's first progress tick (a real-time timer) past 30 % of the 60 s, before its end.
        int at = Integer.parseInt(at30.getString("currenttime"));
        // currenttime arrives as text and is parsed first; a tick at 20, for example, gives at =
        // 20, inside the range 18 ≤ at < 60.
        assertTrue(String.valueOf(at), at >= 18 && at < 60);
        assertEquals(AppConstants.UPLOAD_STUDY_PROGRESS, progress.getString("path"));
        assertEquals("10221", progress.getString("lessonid"));
        // finished is expected as "1" only in the progress report; the record's totaltime of 60
        // matches the 00:01:00 total the player showed.
        assertEquals("1", progress.getString("finished"));
        assertEquals(AppConstants.REPORT_WATCH_RECORD, record.getString("path"));
        assertEquals("60", record.getString("totaltime"));
    }

    /** As the course outline's replay row opens the course player (CourseDetailBottomFragment). */
    private static Intent courseIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class);
        intent.putExtra("Id", "102");
        intent.putExtra("courseId", "102");
        intent.putExtra("subject", "财务管理串讲");
        intent.putExtra("targetType", "course");
        intent.putExtra("isBuy", true);
        intent.putExtra("title", "财务管理串讲");
        intent.putExtra("picture", "");
        // These two positions pick the chapter and lesson the player opens at; the first test
        // overrides childPosition with 2 to reopen at the lesson it played.
        intent.putExtra("parentPosition", 0);
        intent.putExtra("childPosition", 0);
        return intent;
    }

    /** A lesson the download service finished: its row as the service saves it, its file on disk. */
    private DownLoadInfo cachedLesson() throws Exception {
        // Gives the row a video path that exists on disk; the temp file itself is empty.
        File file = File.createTempFile("lesson", ".pcm");
        SubjectInfo subject = new SubjectInfo();
        subject.setSubjectID("102");
        subject.setSubjectType("0");
        subject.setSubjectName("财务管理串讲");
        subject.setModuleID("102");
        subject.setModuleName("财务管理串讲");
        subject.setModuleCount(1);
        subject.setVodType(1);
        subject.setUserID("1001");
        CCInfo lesson = new CCInfo();
        lesson.setClassHourID("10221");
        lesson.setVideoID("CCV10221");
        lesson.setVideoTitle("复利终值与现值");
        lesson.setModuleID("102");
        lesson.setNumber(1);
        // State 4 is the value LessonDownloadTest waits for once a download completes, so this row
        // matches what a finished download leaves.
        lesson.setState(4);
        lesson.setUserID("1001");
        lesson.setVideoPath(file.getPath());
        // Subject and lesson ids (102, 10221) and user 1001 line up with the rows deleted before
        // saveDownload stores this pair.
        return new DownLoadInfo(subject, lesson);
    }
}
