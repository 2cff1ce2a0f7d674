/*
 * Tests the two players end to end against the StandIn server. The Gensee replay is reached by
 * tapping a lesson in course 101's lesson list. It is paused, resumed and seeked, and then the
 * learning reports the server received are read back through LiveRoutes.reports. For the CC live
 * class, the course data is first loaded through CourseManager2 and the lesson's ccLive is passed
 * to CCLoginHelper.loginLive; LivePlayActivity is built only after that login succeeds. Callback
 * results go into one-element arrays, because the waitFor lambdas can only capture effectively
 * final locals.
 */
package com.norvador.ksx.live;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.bokecc.livemodule.live.chat.LiveChatComponent;
import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.live.LivePlayActivity;
import com.norvador.ksx.modules.live.VodActivity;
import com.norvador.ksx.modules.live.login.CCLoginHelper;
import com.norvador.ksx.modules.live.login.LoginCallback;
import com.norvador.ksx.server.LiveRoutes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static com.norvador.ksx.live.LiveScreens.idle;
import static com.norvador.ksx.live.LiveScreens.lessonList;
import static com.norvador.ksx.live.LiveScreens.login;
import static com.norvador.ksx.live.LiveScreens.onWifi;
import static com.norvador.ksx.live.LiveScreens.tap;
import static com.norvador.ksx.live.LiveScreens.texts;
import static com.norvador.ksx.live.LiveScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A Gensee replay (VodActivity) from the lesson list, and a CC live class (LivePlayActivity) after its login. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();

    @Before
    public void setUp() throws Exception {
        LoginManager.instance = null;
    }

    @Test
    public void aGenseeReplayPausesOnTheFirstTapSeeksAndReportsWhatWasWatched() throws Exception {
        login();
        onWifi();
        // lessonList waits until rows are drawn. tap finds the row showing 复式记账 and returns the
        // intent that the row starts.
        Intent intent = tap(lessonList("101", "course"), "复式记账");
        final VodActivity vod = Robolectric.buildActivity(VodActivity.class, intent).setup().get();
        waitFor(() -> texts(vod.getWindow().getDecorView()).contains("00:01:00"));
        ImageView pause = (ImageView) vod.findViewById(R.id.iv_menu_pause);

        // The first tap pauses (the icon becomes menu_play) and the second resumes (menu_pause).
        // This shows that one tap is enough in each direction.
        pause.performClick();
        waitFor(() -> Shadows.shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.menu_play);
        pause.performClick();
        waitFor(() -> Shadows.shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.menu_pause);
        SeekBar bar = (SeekBar) vod.findViewById(R.id.pb_menu_playbar);
        bar.setProgress(58000);
        // setProgress alone does not call the app's listener, so onStopTrackingTouch is invoked by
        // hand, as the end of a drag would do.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> Shadows.shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.menu_play);
        // This extra run lets the last report reach the server before the reports are counted.
        idle(500);

        List<JSONObject> reports = LiveRoutes.reports(standIn.server());
        // Exactly two reports are expected, both for lesson 10102. The first carries learntime 1;
        // the second carries learntime 60, lastWatchTime 60 and finished 1, which matches the 60 s
        // total shown above.
        assertEquals(2, reports.size());
        assertEquals("10102", reports.get(0).getString("lessonid"));
        assertEquals("1", reports.get(0).getString("learntime"));
        assertEquals("60", reports.get(1).getString("learntime"));
        assertEquals("60", reports.get(1).getString("lastWatchTime"));
        assertEquals("1", reports.get(1).getString("finished"));
    }

    @Test
    public void aCcLiveClassLogsInWithTheLessonsIdsAndOpens() throws Exception {
        login();
        final CourseManager2 courses = CourseManager2.getInstance(RuntimeEnvironment.getApplication());
        final boolean[] loaded = new boolean[1];
        // onReqFailed leaves loaded[0] false, so a failed load shows up only as the wait below
        // running out.
        courses.loadLiveCourses("102", false, "102", new BaseCallback() {
            @Override
            public void onReqSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onReqFailed(String errInfo) {
            }
        });
        waitFor(() -> loaded[0]);
        // The test takes the first lesson of the loaded course and insists that it is a CC lesson
        // before logging in with its ids.
        ContentRecCourseBeans.CourseLessonAndLiveRoom lesson = courses.getLiveCourses().course.courseLessonAndLiveRooms.get(0);
        assertEquals("CC", lesson.liveform);
        // As the lesson list, my courses and the timetable open a CC class on air.
        LiveInfo info = new LiveInfo();
        // Only ccLive is copied into a fresh LiveInfo; the CC login below receives nothing else
        // about the lesson.
        info.ccLive = lesson.ccLive;
        final boolean[] in = new boolean[1];
        CCLoginHelper.loginLive(info, "学员小林", new LoginCallback() {
            @Override
            public void success() {
                in[0] = true;
            }

            @Override
            public void fail() {
            }
        });
        // fail() sets nothing, so a refused login also ends in the wait running out.
        waitFor(() -> in[0]);

        // The activity is built with no intent, after the CC login callback has succeeded.
        LivePlayActivity live = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        live.findViewById(R.id.live_portrait_info_chat).performClick();
        idle(100);
        // getChildAt(getCurrentItem()) assumes that the pager's child order matches its page
        // order. The check is that tapping the chat tab makes the visible page a
        // LiveChatComponent.
        assertEquals(LiveChatComponent.class, ((ViewPager) live.findViewById(R.id.live_portrait_container_viewpager)).getChildAt(
                ((ViewPager) live.findViewById(R.id.live_portrait_container_viewpager)).getCurrentItem()).getClass());
        assertFalse(live.isFinishing());
    }
}
