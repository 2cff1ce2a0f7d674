/*
 * Robolectric tests that follow messages from the about screen's unread tag into the message list,
 * then check which screen each row opens and which extras it carries. They also check that a
 * broadcast push message reaches an `UnreadMsgReceiver`, and that an opened-notification broadcast
 * opens either the message list or a web page. Each test starts by dropping the setting managers
 * and logging in. It ends by settling outstanding answers and dropping the managers again, so
 * state in process-wide managers does not carry from one test into the next. List rows are reached
 * only through `row`, which scrolls and idles the main looper before looking the holder up.
 */
package com.norvador.ksx.setting;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.JPushManager;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;
import com.norvador.ksx.modules.course.UnreadMsgReceiver;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.live.LiveActivity;
import com.norvador.ksx.modules.live.VodActivity;
import com.norvador.ksx.modules.setting.AboutUsActivity;
import com.norvador.ksx.modules.setting.MessageActivity;
import com.norvador.ksx.modules.setting.SettingsActivity;
import com.norvador.ksx.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Messages and push messages (jobs 13 and 24 of the inventory) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Applied by JUnit around every test in this class.
     */
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void start() throws Exception {
        // Runs before the login so that the login and the test body do not start from managers a
        // previous test left behind.
        Screens.dropSettingManagers();
        app = RuntimeEnvironment.getApplication();
        Screens.login(Screens.CLOCK_STILL);
    }

    @After
    public void stop() {
        // The answers still on their way reach this test's managers before they are dropped.
        Screens.StandIn.settle();
        Screens.dropSettingManagers();
    }

    /** The row at this position, scrolled into view once the next frame has laid the list out. */
    private static View row(RecyclerView rows, int position) {
        // `findViewHolderForAdapterPosition` gives null for a position that has not been laid out.
        // Scrolling and then idling the main looper for 20 ms lets the layout pass bind the row
        // first.
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // Null, rather than an exception, lets a polling condition such as the one in
        // `messagesShowUnreadDotsAndOpenByType` retry until the row exists.
        return holder == null ? null : holder.itemView;
    }

    /**
     * Expects the row to be laid out already. Index 2 of `getCompoundDrawables` is the right-hand
     * drawable, which the tests treat as the unread dot.
     */
    private static TextView title(RecyclerView rows, int position) {
        return (TextView) row(rows, position).findViewById(R.id.msg_tv);
    }

    @Test
    public void messagesShowUnreadDotsAndOpenByType() throws Exception {
        AboutUsActivity about = Screens.open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        // The tag must show before the list is opened; the last check in this test expects it
        // hidden after every message has been opened.
        Screens.waitFor(() -> about.findViewById(R.id.on_msg_tag).isShown(), Screens.CLOCK_STILL);
        about.findViewById(R.id.on_msg).performClick();
        MessageActivity messages = Screens.open(MessageActivity.class, Screens.next());
        RecyclerView rows = (RecyclerView) messages.findViewById(R.id.fm_message_rv);
        // Waits for both four items and a bound last row, so that every later `row` call has
        // something to click.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 4 && row(rows, 3) != null, Screens.CLOCK_STILL);
        assertEquals("新学期开课通知", title(rows, 0).getText().toString());
        // Before the click the first title carries its dot; after the click the check below
        // expects it gone.
        assertNotNull(title(rows, 0).getCompoundDrawables()[2]);

        // The first message opens a web page whose token extra must equal the token saved at
        // login.
        row(rows, 0).performClick();
        Intent page = Screens.next();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.learning.example/notice/term", page.getStringExtra("url"));
        assertEquals(SpUtils.getString(app, "token", ""), page.getStringExtra("token"));
        assertNull(title(rows, 0).getCompoundDrawables()[2]);

        // The second message is a live lesson: its course id and its join URL and token are read
        // from the serialized `LiveInfo` extra.
        row(rows, 1).performClick();
        Intent live = Screens.next();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("203", live.getStringExtra("courseid"));
        // The room to join and the replay to play, as the lesson lists give them.
        LiveInfo.RoomResponseVo room = ((LiveInfo) live.getSerializableExtra("liveInfo")).roomResponseVo;
        assertEquals("http://gensee.learning.example/training/room203", room.studentJoinUrl);
        assertEquals("join-room203", room.studentClientToken);
        // The third message is a replay and carries a `LiveCourseWare` as `recInfo`.
        row(rows, 2).performClick();
        Intent replay = Screens.next();
        assertEquals(VodActivity.class.getName(), replay.getComponent().getClassName());
        ContentRecCourseBeans.LiveCourseWare ware = (ContentRecCourseBeans.LiveCourseWare) replay.getSerializableExtra("recInfo");
        assertEquals("http://gensee.learning.example/training/ware201", ware.url);
        assertEquals("vod-ware201", ware.token);
        // The fourth message starts nothing; it only shows the not-started toast.
        row(rows, 3).performClick();
        assertEquals(app.getString(R.string.live_list_unstart), ShadowToast.getTextOfLatestToast());

        // A fresh about screen must hide the tag now that all four messages have been opened.
        AboutUsActivity again = Screens.open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        Screens.waitFor(() -> !again.findViewById(R.id.on_msg_tag).isShown(), Screens.CLOCK_STILL);
    }

    @Test
    public void aPushedMessageReachesTheUnreadReceivers() throws Exception {
        // The push set-up of KsxApplication.onCreate, on this test's application (the managers are
        // process-wide singletons, so the one onCreate found may belong to an earlier test's).
        JPushManager.getInstance(app).initPush();
        // A one-element array lets the lambda count calls while still being effectively final.
        final int[] asked = new int[1];
        new UnreadMsgReceiver(() -> asked[0]++).register(app);
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName());
        push.putExtra("cn.jpush.android.MESSAGE", "新消息");
        push.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\",\"inTime\":\"2025-03-07 08:00:00\",\"msgId\":7,\"title\":\"新消息\",\"content\":\"课程已更新\"}");

        // Robolectric's `ShadowAlarmManager` never fires alarms by itself. The test therefore
        // waits for the alarm the broadcast schedules and fires it by hand before waiting for the
        // receiver's callback.
        app.sendBroadcast(push);
        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        Screens.waitFor(() -> alarms.peekNextScheduledAlarm() != null, Screens.CLOCK_STILL);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());

        Screens.waitFor(() -> asked[0] > 0, Screens.CLOCK_STILL);
    }

    @Test
    public void anOpenedNotificationShowsItsPageOrTheMessages() throws Exception {
        Screens.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName());

        // An extra with no `url` key opens the message list.
        app.sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "{}"));
        assertEquals(MessageActivity.class.getName(), Screens.next().getComponent().getClassName());

        // The same intent is sent again; `putExtra` replaces the previous extra with one that has
        // a `url`, and that URL is passed on to `H5Activity`.
        app.sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "{\"url\":\"https://h5.learning.example/notice/term\"}"));
        Intent page = Screens.next();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.learning.example/notice/term", page.getStringExtra("url"));
    }
}
