/*
 * Checks what tapping a lesson in LiveListActivity does for courses 101 and 102 and classroom 103.
 * It covers which screen each row opens and with what extras, and what a not-started row, a test
 * lesson, a signed-out user and an unbought course get instead. Two tests go on into the opened
 * screens: ReplayPlayActivity's time display through pause and resume, and LiveActivity's join
 * report and chat echo. Results are read from started intents, dialogs, toasts and the reports the
 * server received.
 */
package com.norvador.ksx.live;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.live.LiveListActivity;
import com.norvador.ksx.modules.live.ReplayPlayActivity;
import com.norvador.ksx.modules.live.VodActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.server.LiveRoutes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.norvador.ksx.live.LiveScreens.idle;
import static com.norvador.ksx.live.LiveScreens.lessonList;
import static com.norvador.ksx.live.LiveScreens.login;
import static com.norvador.ksx.live.LiveScreens.onWifi;
import static com.norvador.ksx.live.LiveScreens.tap;
import static com.norvador.ksx.live.LiveScreens.tapRow;
import static com.norvador.ksx.live.LiveScreens.texts;
import static com.norvador.ksx.live.LiveScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A course's live lessons (LiveListActivity, opened as the course outline opens it) and the Gensee screens they open,
 * against the backend stand-in and the live-SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLessonsTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();

    @Before
    public void setUp() throws Exception {
        // Only the login singleton is reset here; each test calls login() itself except
        // lessonsNeedALoginThenThePurchase, which must start signed out.
        LoginManager.instance = null;
    }

    @Test
    public void aTapOpensTheScreenForTheLessonsStatusAndForm() throws Exception {
        login();
        LiveListActivity<?> list = lessonList("101", "course");
        Intent live = tap(list, "会计要素与会计等式");
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("10101", live.getStringExtra("lessonid"));
        // The join URL is read from the LiveInfo passed as a serializable extra, under its
        // roomResponseVo.
        assertEquals("http://gensee.learning.example/training/10101001",
                ((LiveInfo) live.getSerializableExtra("liveInfo")).roomResponseVo.studentJoinUrl);
        // The row's status text must be 9:00 today in Beijing time, formatted with this pattern in
        // the default time zone, followed by the live label.
        String startsAt = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Screens.beijingToday(9, 0));
        assertTrue(texts(list.getWindow().getDecorView()).contains(startsAt + " 正在直播"));
        Intent replay = tap(list, "复式记账");
        assertEquals(VodActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("101", replay.getStringExtra("courseid"));

        LiveListActivity<?> classroom = lessonList("103", "classroom");
        // In a classroom the replay row opens ReplayPlayActivity, where course 101's replay row
        // opened VodActivity.
        assertEquals(ReplayPlayActivity.class.getName(), tap(classroom, "民事法律关系").getComponent().getClassName());
        tapRow(classroom, "物权总论");
        // A lesson not yet started answers with the live_list_unstart toast.
        assertEquals(classroom.getString(R.string.live_list_unstart), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCcReplayLogsInAndPlays() throws Exception {
        login();
        Intent intent = tap(lessonList("103", "classroom"), "民事法律关系");
        ActivityController<ReplayPlayActivity> replay = Robolectric.buildActivity(ReplayPlayActivity.class, intent).setup();
        final TextView time = (TextView) replay.get().findViewById(R.id.tv_replay_time);
        // Before the replay loads, the time view shows the loading text; the wait then holds until
        // position zero of the 60 s replay is shown.
        assertEquals("回放加载中", time.getText().toString());
        waitFor(() -> "00:00:00 / 00:01:00".equals(time.getText().toString()));
        // The time shown moves each second (half a second of slack for the screen's ticks).
        idle(2500);
        assertEquals("00:00:02 / 00:01:00", time.getText().toString());
        // Paused, the replay stands still; resumed, it goes on from where it was.
        replay.pause();
        idle(3000);
        assertEquals("00:00:02 / 00:01:00", time.getText().toString());
        replay.resume();
        idle(2500);
        assertEquals("00:00:03 / 00:01:00", time.getText().toString());
        // Runs the rest of the lifecycle so the replay screen is destroyed before the test ends.
        replay.pause().stop().destroy();
    }

    @Test
    public void aTestLessonAsksThenOpensItsExercise() throws Exception {
        login();
        LiveListActivity<?> classroom = lessonList("103", "classroom");
        tapRow(classroom, "民法学真题卷");
        // The wait checks that the latest dialog is the one with the exercise button, not merely
        // that some dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_excerises) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("【民法学真题卷】"));
        // The dialog shows the paper's title in brackets and its question count and total score.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("共40题  总分100分"));
        ask.findViewById(R.id.tv_do_excerises).performClick();
        Intent exercise = Shadows.shadowOf(classroom).getNextStartedActivity();
        assertEquals(QuestionWbActivity.class.getName(), exercise.getComponent().getClassName());
        // The exercise URL carries the lesson's test paper and library ids, with port=course.
        assertEquals("http://m.studysite.example/exam/question?testpaperId=402&libraryId=721&port=course", exercise.getStringExtra("url"));
    }

    @Test
    public void lessonsNeedALoginThenThePurchase() throws Exception {
        LiveListActivity<?> list = lessonList("101", "course");
        tapRow(list, "会计要素与会计等式");
        // Signed out, the row asks to log in; button1 is the positive button, and
        // LoginNoPwdActivity is expected once the main looper has run.
        Dialog askLogin = ShadowDialog.getLatestDialog();
        assertTrue(texts(askLogin.getWindow().getDecorView()).contains(list.getString(R.string.live_login_alert)));
        ((TextView) askLogin.findViewById(android.R.id.button1)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginNoPwdActivity.class.getName(), Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        login();
        // Course 102 is not bought, so the row shows the alert_no_buy_play_text dialog and starts
        // no activity.
        LiveListActivity<?> notBought = lessonList("102", "course");
        tapRow(notBought, "资金时间价值");
        Dialog askToBuy = ShadowDialog.getLatestDialog();
        assertTrue(texts(askToBuy.getWindow().getDecorView()).contains(notBought.getString(R.string.alert_no_buy_play_text)));
        assertNull(Shadows.shadowOf(notBought).getNextStartedActivity());
    }

    @Test
    public void aGenseeLiveClassJoinsEchoesChatAndReportsTheWatchTime() throws Exception {
        login();
        onWifi();
        Intent intent = tap(lessonList("101", "course"), "会计要素与会计等式");
        final LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // Joining the class sends one report carrying course 101, lesson 10101 and the logged-in
        // user.
        waitFor(() -> LiveRoutes.reports(standIn.server()).size() == 1);
        JSONObject report = LiveRoutes.reports(standIn.server()).get(0);
        assertEquals("101", report.getString("courseid"));
        assertEquals("10101", report.getString("lessonid"));
        assertEquals("13800000001", report.getString("user"));

        ((TextView) live.findViewById(R.id.et_msg_input)).setText("老师好");
        idle(300);
        live.findViewById(R.id.btn_send).performClick();
        final RecyclerView chat = (RecyclerView) live.findViewById(R.id.rc_list_msg);
        waitFor(() -> texts(chat).contains("老师好"));
        idle(300);
        // Counting after a further 300 ms checks that the sent message appears once in the chat,
        // not once for the send and again for its echo.
        assertEquals(1, Collections.frequency(texts(chat), "老师好"));
        // The sender's display name is shown with the message.
        assertTrue(texts(chat).contains("学员小林"));
    }
}
