/*
 * Drives the open-class screens in Robolectric against the server that the StandIn rule provides.
 * Two tests reach a class the way a user does: fromTheHome picks a major, builds MainActivity and
 * clicks the course card, and the test then builds the started activity from the captured intent.
 * The third test builds LiveUnnormalActivity directly from its extras. Every wait on a server
 * reply goes through LiveScreens.waitFor. setUp clears LoginManager.instance first, so a login
 * left in the static field by an earlier test is dropped.
 */
package com.norvador.ksx.live;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.course.FragmentListManager;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.live.LiveChatAdapter;
import com.norvador.ksx.modules.live.LiveUnnormalActivity;
import com.norvador.ksx.modules.live.LiveWithIntroActivity;
import com.norvador.ksx.modules.live.VodWithIntroActivity;
import com.norvador.ksx.modules.live.chat.ChatItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.norvador.ksx.live.LiveScreens.idle;
import static com.norvador.ksx.live.LiveScreens.login;
import static com.norvador.ksx.live.LiveScreens.onWifi;
import static com.norvador.ksx.live.LiveScreens.texts;
import static com.norvador.ksx.live.LiveScreens.waitFor;
import static com.norvador.ksx.live.LiveScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Open classes: on air with their introduction and chat (LiveWithIntroActivity), not on air (LiveUnnormalActivity). */
@RunWith(RobolectricTestRunner.class)
public class OpenClassTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();

    @Before
    public void setUp() throws Exception {
        LoginManager.instance = null;
    }

    @Test
    public void anOpenClassOnAirShowsItsIntroKeepsTheFavouriteAndChats() throws Exception {
        login();
        onWifi();
        Intent intent = fromTheHome("公开课：税法新规解读");
        // The card of an on-air open class must open LiveWithIntroActivity, not the replay screen
        // used by the next test.
        assertEquals(LiveWithIntroActivity.class.getName(), intent.getComponent().getClassName());
        final LiveWithIntroActivity live = Robolectric.buildActivity(LiveWithIntroActivity.class, intent).setup().get();
        // The title appearing shows that the class details have been drawn, so the 正在直播 badge is
        // only checked after that.
        waitFor(() -> texts(live.getWindow().getDecorView()).contains("公开课：税法新规解读"));
        assertTrue(texts(live.getWindow().getDecorView()).contains("正在直播"));
        final TextView favourites = (TextView) live.findViewById(R.id.favoriteNum_tv);
        assertEquals("收藏(0)", favourites.getText().toString());

        // The first tap turns the label into 已收藏(1) and the second tap returns it to 收藏(0). Each
        // change is waited for rather than asserted, because the label updates asynchronously.
        live.findViewById(R.id.gesee_collect).performClick();
        waitFor(() -> "已收藏(1)".equals(favourites.getText().toString()));
        live.findViewById(R.id.gesee_collect).performClick();
        waitFor(() -> "收藏(0)".equals(favourites.getText().toString()));

        live.findViewById(R.id.gesee_commit_ll).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so later checks
        // on this activity do not see it again.
        assertEquals(H5Activity.class.getName(), Shadows.shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        idle(1500);
        // withText returns null when no visible view shows 讨论, so a missing tab fails here with a
        // NullPointerException.
        withText(live.getWindow().getDecorView(), "讨论").performClick();
        idle(100);
        ((TextView) live.findViewById(R.id.et_msg_input)).setText("请问讲义在哪下载");
        idle(300);
        live.findViewById(R.id.btn_send).performClick();
        // The discussion list holds the message once, through the app's own echo under the local nickname (the room sends
        // no copy back; the pane is too short here to draw rows).
        final RecyclerView.Adapter<?> chat = ((RecyclerView) live.findViewById(R.id.rc_list_msg)).getAdapter();
        // The test waits for the first item and then runs 300 ms more, so that a second copy, had
        // one arrived, would be counted before the exact count of 1 is asserted.
        waitFor(() -> chat.getItemCount() > 0);
        idle(300);
        assertEquals(1, chat.getItemCount());
        assertEquals("请问讲义在哪下载", ((ChatItem) ((LiveChatAdapter) chat).getItem(0)).getRichText());
        assertEquals("学员小林", ((ChatItem) ((LiveChatAdapter) chat).getItem(0)).getSender());
    }

    @Test
    public void anOpenClassReplayFromTheHomePlaysAndPausesOnTheFirstTap() throws Exception {
        login();
        onWifi();
        Intent intent = fromTheHome("公开课：三步读懂财务报表");
        assertEquals(VodWithIntroActivity.class.getName(), intent.getComponent().getClassName());
        final VodWithIntroActivity vod = Robolectric.buildActivity(VodWithIntroActivity.class, intent).setup().get();
        // The total time reads 00:01:00, a 60 s replay, once the replay's length is known. The
        // pause button is only tapped after that.
        waitFor(() -> "00:01:00".equals(((TextView) vod.findViewById(R.id.tv_total_time)).getText().toString()));
        final ImageView pause = (ImageView) vod.findViewById(R.id.iv_menu_pause);

        pause.performClick();
        // The icon is identified through the shadow drawable's source resource. menu_play means
        // that playback is paused.
        waitFor(() -> Shadows.shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.menu_play);
    }

    /** The screen that the home's card of this open course starts (major 会计学, logged in). */
    private static Intent fromTheHome(String title) throws Exception {
        // The major is set before MainActivity is built, so the home list is the one for major 68.
        Screens.chooseMajor("68", "会计学");
        FragmentListManager.getInstance().onActivityDestroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rv_main can be absent just after setup, so the test polls for it before searching rows.
        waitFor(() -> main.findViewById(R.id.rv_main) != null);
        View card = Screens.withText(Screens.row(main.findViewById(R.id.rv_main), title), title);
        // This climbs from the title's TextView up to the direct child of ll_horizontal_container,
        // which is the card whose click starts the screen. It assumes that the title lies inside
        // that container.
        while (((View) card.getParent()).getId() != R.id.ll_horizontal_container) {
            card = (View) card.getParent();
        }
        // Earlier started intents are drained first, so started() returns the one produced by this
        // click.
        Screens.drainStarted();
        card.performClick();
        return Screens.started();
    }

    @Test
    public void anOpenClassNotOnAirShowsItsIntro() throws Exception {
        // No login and no Wi-Fi here; the screen is built from courseid 202 and liveStatus 1
        // alone, and the test expects the 即将开始 label for that status.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveUnnormalActivity.class);
        intent.putExtra("courseid", "202");
        intent.putExtra("liveStatus", "1");
        final LiveUnnormalActivity screen = Robolectric.buildActivity(LiveUnnormalActivity.class, intent).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("公开课：合同纠纷常见问题"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("即将开始"));
    }
}
