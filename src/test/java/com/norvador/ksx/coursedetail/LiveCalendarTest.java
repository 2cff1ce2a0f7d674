/*
 * Opens LiveCalendarActivity after storing a major id in preferences and checks the lives listed
 * for that major, their width and what a tap does. For major 68, a tapped lesson starts
 * LiveActivity with its course, lesson and room number. For major 72, a lesson that has not
 * started shows a waiting toast and major 68's lessons are absent. setUp clears CourseManager2
 * before each test.
 */
package com.norvador.ksx.coursedetail;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.modules.course.livecalendar.LiveCalendarActivity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.norvador.ksx.Screens.row;
import static com.norvador.ksx.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The live calendar (LiveCalendarActivity, opened from the home page with no extras): the major's lives by day, tap by status. */
@RunWith(RobolectricTestRunner.class)
public class LiveCalendarTest {

    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the instance keeps a manager from an earlier test out of this calendar's
        // loading.
        CourseManager2.instance = null;
    }


    private View calendarOf(String majorId) {
        // The screen reads the major from the majorId preference, so it must be written before the
        // activity is built.
        SpUtils.putString(app, "majorId", majorId);
        LiveCalendarActivity screen = Robolectric.buildActivity(LiveCalendarActivity.class, new Intent(app, LiveCalendarActivity.class)).setup().get();
        return screen.findViewById(R.id.rv_live_calendar);
    }

    @Test
    public void tappingALiveOfTheMajorJoinsItsRoom() throws Exception {
        View lives = calendarOf("68");
        // The rows for these two of major 68's lessons are looked up but not checked further.
        row(lives, "复式记账");
        row(lives, "资金时间价值");
        // Laid out in the screen's own window, the lives span its width.
        lives.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(lives.getRootView().getWidth(), row(lives, "复式记账").getWidth());

        // The click goes to ll_item inside the row, not to the row itself.
        row(lives, "会计要素与会计等式").findViewById(R.id.ll_item).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // Course, lesson and room number all come from the tapped live: the room number is the
        // lesson id followed by 001.
        assertEquals("101", next.getStringExtra("courseid"));
        assertEquals("10101", next.getStringExtra("lessonid"));
        assertEquals("10101001", ((LiveInfo) next.getSerializableExtra("liveInfo")).roomResponseVo.number);
    }

    @Test
    public void anotherMajorShowsOnlyItsLivesAndOneNotStartedWaits() throws Exception {
        View lives = calendarOf("72");
        row(lives, "物权总论").findViewById(R.id.ll_item).performClick();

        // Tapping a live that has not started shows a toast instead of starting an activity.
        assertEquals("直播即将开始,请耐心等待", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(lives).contains("会计要素与会计等式"));
    }
}
