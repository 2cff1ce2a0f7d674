/*
 * Drives MainActivity under Robolectric on a tall screen and checks four things: the home tab's
 * sections, the screens its taps start, the new-user free-course claim, and the popup the main
 * screen raises. Before every test, setUp drops the course managers and picks major 68, so the
 * home loads that major's content. The first test switches to major 72 and pauses and resumes the
 * activity to make the home reload. Every tap whose started intent is read with Screens.started()
 * comes after a Screens.drainStarted() call, so an earlier launch cannot be mistaken for it. The
 * helpers shownDialogWith, tapBanner and pageOnScreen find the dialogs and banner pages that the
 * tests tap.
 */
package com.norvador.ksx.course;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.comp.SuperBanner;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.modules.homePage.SearchActivity;
import com.norvador.ksx.modules.live.playback.PlaybackActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab (FindCourseFragment, tab 0), what it opens, and the main screen's popup, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomeJobsTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();

    @Before
    public void setUp() throws Exception {
        // The managers are dropped first so no course manager built by an earlier test is reused
        // when the home loads for major 68.
        Screens.dropCourseManagers();
        Screens.chooseMajor("68", "会计学");
    }

    @Test
    public void homeShowsTheMajorsSectionsAndReloadsForANewMajor() throws Exception {
        // The controller is kept, unlike in the other tests, because the test later pauses and
        // resumes the same activity to force a reload.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waiting on one of major 68's open classes shows that the sections have arrived. The
        // class checked as absent belongs to major 72 and must not show yet.
        Screens.waitForText(main, "公开课：税法新规解读");
        String texts = Screens.texts(main).toString();
        assertTrue(texts, texts.contains("复利终值与现值"));
        assertTrue(texts, texts.contains("新人专享"));
        assertFalse(texts, texts.contains("公开课：合同纠纷常见问题"));

        // Clears launches from startup so that started() below returns the intent of the guide
        // tap.
        Screens.drainStarted();
        Screens.waitForText(main, "报考指南").performClick();
        Intent h5 = Screens.started();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.learning.example/guide", h5.getStringExtra("url"));

        // Storing the new major changes nothing on screen by itself. The pause/resume cycle on the
        // next line is what makes the home load major 72's sections.
        Screens.chooseMajor("72", "法学");
        controller.pause().resume();
        Screens.waitForText(main, "公开课：合同纠纷常见问题");
        // After the reload, major 68's open class is gone from the screen.
        assertFalse(Screens.texts(main).contains("公开课：税法新规解读"));
    }

    @Test
    public void theFreeTrialRowListsItsCourseAndItsLessonPlays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rowOf finds the trial item inside the row that shows the lesson name. The click goes to
        // that item, not to the whole row.
        View trial = Screens.rowOf(Screens.waitForText(main, "复利终值与现值"), R.id.ll_item_shiting);
        Screens.drainStarted();
        trial.performClick();
        Intent intent = Screens.started();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());

        // Position (0, 0) holds the unit header 第一节 货币时间价值: the lesson after it plays on arrival, untapped.
        PlaybackActivity player = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        // Checks tv_title specifically, so the match proves which lesson the player opened rather
        // than finding that text in any view.
        Screens.waitFor(() -> "复利终值与现值".equals(((TextView) player.findViewById(R.id.tv_title)).getText().toString()));
        // The chapter name appearing in the player shows that the outline around the lesson has
        // loaded too.
        Screens.waitForText(player, "第一章 财务管理基础");
    }

    @Test
    public void bannerTapsOpenWhatTheirClickTypeNames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitForText(main, "公开课：税法新规解读");
        Screens.drainStarted();

        // tapBanner turns the pager to each position and returns that tap's started intent.
        // Position 0's click type opens search with its keyword as searchContent.
        Intent search = tapBanner(main, 0);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("会计", search.getStringExtra("searchContent"));
        Intent detail = tapBanner(main, 1);
        assertEquals(HomeCourseDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The id and class extras are the same pair CourseDetailsTest passes when it opens this
        // screen directly.
        assertEquals("101", detail.getStringExtra("id"));
        assertEquals("course", detail.getStringExtra("class"));
        // An open course wants a login first.
        assertEquals(LoginNoPwdActivity.class.getName(), tapBanner(main, 2).getComponent().getClassName());
        // Position 3 opens an H5Activity with the banner's own url in the url extra.
        Intent h5 = tapBanner(main, 3);
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.learning.example/activity/spring", h5.getStringExtra("url"));
    }

    @Test
    public void newUserClaimsTheFreeCourseAndTheClassroomShowsIt() throws Exception {
        // Logs in before the activity starts; the claim below is recorded under the per-user key
        // isHaveGetFree1001.
        Screens.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitForText(main, "新人专享");
        // A tap while the list is being rebound (the home reloads after the login) finds no row.
        Screens.waitFor(() -> {
            // Clicks only while no claim dialog is showing. A tap lost during the rebind is
            // retried, but a tap that worked is not repeated.
            if (shownDialogWith(R.id.dialog_get) == null) main.findViewById(R.id.ll_new_user).performClick();
            return shownDialogWith(R.id.dialog_get) != null;
        });
        // dialog_get both marks the dialog and is its button, so the same id finds the dialog and
        // the view to tap.
        shownDialogWith(R.id.dialog_get).findViewById(R.id.dialog_get).performClick();
        Screens.waitFor(() -> shownDialogWith(R.id.dialog_start_to_study) != null);
        // The claim is kept in preferences once the start-to-study dialog shows.
        assertTrue(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "isHaveGetFree1001", false));

        shownDialogWith(R.id.dialog_start_to_study).findViewById(R.id.dialog_start_to_study).performClick();
        // Tapping start-to-study switches the bottom tabs to the classroom, where the claimed
        // course is then listed.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_class_room)).isChecked());
        Screens.waitForText(main, "财务管理串讲");
        // Claimed once: the row is gone after the reload.
        main.findViewById(R.id.rb_find_course).performClick();
        Screens.waitFor(() -> !Screens.texts(main).contains("新人专享"));
    }

    @Test
    public void sharePopupShowsWhenTheServerSaysSoAndOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No login is needed: the popup dialog comes up on its own after MainActivity starts.
        Screens.waitFor(() -> shownDialogWith(R.id.main_img) != null);
        Screens.drainStarted();
        shownDialogWith(R.id.main_img).findViewById(R.id.main_img).performClick();
        assertEquals("https://h5.learning.example/share/award", Screens.started().getStringExtra("url"));
        // Showing the popup writes the calendar preference. H5PagesTest checks that the stored
        // value is the one passed to HomePageDialog.
        assertFalse(SpUtils.getString(main, "calendar", "").isEmpty());
    }

    /** A dialog on screen that holds this view, or null. */
    private static Dialog shownDialogWith(int id) {
        // getShownDialogs also holds dialogs that were later dismissed, so isShowing filters them
        // out. The first match found is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    /** Turns the home banner to this picture and taps it; the screen it started. */
    private static Intent tapBanner(MainActivity main, int position) throws Exception {
        SuperBanner banner = main.findViewById(R.id.fm_home_banner_bn);
        ViewPager pager = null;
        // Requires the banner to hold its ViewPager as a direct child. If several match, the last
        // one wins.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) pager = (ViewPager) banner.getChildAt(i);
        }
        // Copied to a final local so the lambda below can capture it.
        final ViewPager pages = pager;
        // Without smooth scrolling the pager jumps straight to the page instead of animating
        // there.
        pages.setCurrentItem(position, false);
        // Waits until the chosen page has been laid out at the pager's scroll position before
        // tapping it.
        Screens.waitFor(() -> pageOnScreen(pages) != null);
        pageOnScreen(pages).performClick();
        return Screens.started();
    }

    private static View pageOnScreen(ViewGroup pager) {
        // A page is on screen when its left edge equals the pager's scrollX. For example, with
        // pages as wide as the pager and no margin, item 2 sits at left 2×width, which is the
        // scrollX after setCurrentItem(2). Width > 0 skips pages not yet laid out, whose left of 0
        // would otherwise match item 0.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) return pager.getChildAt(i);
        }
        return null;
    }
}
