/*
 * Runs the question-bank tab of MainActivity under Robolectric against the standIn rule's server.
 * chooseMajor has to run before questionBankTab: it lets MajorSelectionActivity fetch the majors
 * into SpUtils, then writes a chosen major, a category and their ids there. The tests then expect
 * the tab to show that category and its papers. The cases are a free paper opening its questions,
 * a paid paper that was not bought, the logged-out redirect, and a failed load.
 */
package com.norvador.ksx.mine;

import android.app.Application;
import android.content.Intent;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.CourseManager;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.login.LoginNoPwdActivity;
import com.norvador.ksx.utils.SpUtils;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The question bank (QuestionBankFragment2, tab 2) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class QuestionBankTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private ActivityController<MainActivity> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the LoginManager and CourseManager singletons so no state from an earlier test is
        // reused.
        LoginManager.instance = null;
        CourseManager.instance = null;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /** The major picker has loaded the majors; the user took one of them and its category. */
    private void chooseMajor(String major, String majorId, String second, String secondId) throws Exception {
        // The picker is built only so that its load stores the majors JSON. The wait ends once
        // SpUtils returns it, and the picker is destroyed. The choice is then written to SpUtils
        // directly instead of being tapped in the picker.
        ActivityController<MajorSelectionActivity> picker = Robolectric.buildActivity(MajorSelectionActivity.class).setup();
        Screens.waitFor(() -> SpUtils.getMajorSelectionJson(app) != null);
        picker.destroy();
        SpUtils.putString(app, "majorTitle", major);
        SpUtils.putString(app, "majorId", majorId);
        SpUtils.putString(app, "secondTitle", second);
        SpUtils.putString(app, "secondId", secondId);
    }

    private MainActivity questionBankTab() throws Exception {
        // Unlike mineTab in the mine tests, this does not wait after the click. Each test waits
        // for the text it needs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Screens.started();
        main.findViewById(R.id.rb_question_bank).performClick();
        return main;
    }

    @Test
    public void eachTabListsItsPapersAndAPaperOpensItsQuestions() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        chooseMajor("会计学", "68", "基础会计", "681");
        MainActivity main = questionBankTab();
        Screens.waitForText(main, "基础会计");
        Screens.waitForText(main, "基础会计模拟卷（一）");
        Screens.waitForText(main, "总共50题");

        // The first iv_edit found is clicked. The started intent must send QuestionWbActivity to
        // paper 401 with categoryId 681, together with the token stored in SpUtils.
        main.findViewById(R.id.iv_edit).performClick();
        Intent questions = Screens.started();
        assertEquals(QuestionWbActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("http://m.studysite.example/exam/spedoexcise/401?categoryId=681&isNew=1&count=20", questions.getStringExtra("url"));
        assertEquals(SpUtils.getString(app, "token", ""), questions.getStringExtra("token"));
    }

    @Test
    public void aPaidPaperNotBoughtHasNoQuestionsToDo() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        chooseMajor("法学", "72", "民法学", "721");
        MainActivity main = questionBankTab();
        Screens.waitForText(main, "民法学真题卷");
        // For the paid paper, the click must only raise the no-questions toast, and the null check
        // confirms that no screen was started.
        main.findViewById(R.id.iv_edit).performClick();
        assertEquals("暂无试题", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.started());
    }

    @Test
    public void loggedOutTheTabAsksForLogin() throws Exception {
        // Without a login, choosing the tab starts the login screen and leaves rb_find_course
        // checked instead.
        MainActivity main = questionBankTab();
        assertEquals(LoginNoPwdActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_find_course)).isChecked());
    }

    @Test
    public void aFailedLoadEndsTheSpinnerWithTheEmptyRecord() throws Exception {
        Screens.loginWithNewManager(Screens.CLOCK_MOVES);
        chooseMajor("会计学", "68", "基础会计", "681");
        // The server is stopped only after login and the major choice, so only the tab's own loads
        // fail. The category title written by chooseMajor still appears, the latest dialog must
        // close, ll_wrongQuestionNum must exist, and no paper title may show.
        standIn.server().stop();
        MainActivity main = questionBankTab();
        Screens.waitForText(main, "基础会计");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        Screens.waitFor(() -> main.findViewById(R.id.ll_wrongQuestionNum) != null);
        assertNull(Screens.withText(main.getWindow().getDecorView(), "基础会计模拟卷（一）"));
    }
}
