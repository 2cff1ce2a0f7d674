/*
 * Opens PaperDetailActivity with an examId and checks the package header and its paper list.
 * Package 401 is free and its buy button enrols in place; package 402 is paid and its buy button
 * starts the order screen. The share button on 402 asks for permissions, then shows the share
 * dialog. setUp clears CourseManager2. The free and paid tests log in with CLOCK_STILL; the share
 * test opens the screen without a login.
 */
package com.norvador.ksx.coursedetail;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.CoursePayModel;
import com.norvador.ksx.modules.course.newcoursedetail.PaperDetailActivity;
import com.norvador.ksx.modules.help.QuestionWbActivity;
import com.norvador.ksx.modules.order.OrderVerifyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.norvador.ksx.Screens.CLOCK_STILL;
import static com.norvador.ksx.Screens.row;
import static com.norvador.ksx.Screens.waitFor;
import static com.norvador.ksx.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paper packages (PaperDetailActivity, opened with the "examId" the outline puts): exam info, papers, buy, share. */
@RunWith(RobolectricTestRunner.class)
public class PaperDetailTest {

    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CourseManager2.instance = null;
    }


    private PaperDetailActivity open(String examId) {
        // examId is the only extra the screen is opened with.
        Intent intent = new Intent(app, PaperDetailActivity.class);
        intent.putExtra("examId", examId);
        return Robolectric.buildActivity(PaperDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aFreePackageEnrolsAndListsItsPapers() throws Exception {
        Screens.loginWithNewManager(CLOCK_STILL);
        PaperDetailActivity screen = open("401");
        // The header text must match exactly, including the spaces around each value.
        waitForText(screen, "年份： 2025  试卷难度： 容易", CLOCK_STILL);
        waitForText(screen, "共2份试卷", CLOCK_STILL);

        // For the free package, the commit button enrols in place: the papers list fills and the
        // bottom bar hides.
        screen.findViewById(R.id.course_commit_bt).performClick();
        View papers = screen.findViewById(R.id.ll_paper);
        waitForText(papers, "题量： 30题  总分： 60分  限时： 45", CLOCK_STILL);
        assertEquals(View.GONE, screen.findViewById(R.id.course_details_bottom).getVisibility());

        row(papers, "模拟卷一 判断题").performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionWbActivity.class.getName(), next.getComponent().getClassName());
        // The question page url carries the paper as testpaperId and the package as libraryId,
        // here 401.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("testpaperId=40102&libraryId=401"));
    }

    @Test
    public void aPaidPackageGoesToTheOrderScreen() throws Exception {
        Screens.loginWithNewManager(CLOCK_STILL);
        PaperDetailActivity screen = open("402");
        // 19.0 shows that the paid package's price has loaded before the buy tap.
        waitForText(screen, "19.0", CLOCK_STILL);

        screen.findViewById(R.id.course_commit_bt).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderVerifyActivity.class.getName(), next.getComponent().getClassName());
        CoursePayModel pay = (CoursePayModel) next.getSerializableExtra("courseInfo");
        assertEquals(402, pay.courseId);
        // targetType is testpaper, and examMun carries the package's paper count as a string, 2
        // here as the header's 共2份试卷 shows.
        assertEquals("testpaper", pay.targetType);
        assertEquals("2", pay.examMun);
    }

    @Test
    public void sharingAsksForStorageThenOffersThePlatforms() throws Exception {
        PaperDetailActivity screen = open("402");
        waitForText(screen, "共2份试卷", CLOCK_STILL);

        screen.findViewById(R.id.home_course_details_share).performClick();
        // The permission request may come after the click returns, so the test polls for it.
        waitFor(() -> Shadows.shadowOf(screen).getLastRequestedPermission() != null, CLOCK_STILL);
        String[] asked = Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // grantPermissions updates the shadow application's state. The result is then delivered by
        // hand with code 200 and two grant results, since the test calls
        // onRequestPermissionsResult itself.
        Shadows.shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog is open, and the WeChat choice ends in the toast saying no third-party
        // platform is built in.
        share.findViewById(R.id.ll_wechat).performClick();
        waitFor(() -> "此版本未集成第三方平台".equals(ShadowToast.getTextOfLatestToast()), CLOCK_STILL);
    }
}
