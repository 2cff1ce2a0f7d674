/*
 * Opens HomeCourseDetailsActivity for fixed course ids and checks what loads: price, introduction
 * page, outline, bought state and study-group dialog. It also checks the favourite toggle, coupon
 * claiming and the intents started by the buy and outline taps. setUp clears the CourseManager2
 * and MyCollectManager static instances. Each test then logs in through loginWithNewManager with
 * CLOCK_STILL, and every wait passes the same clock. Started activities are read from the
 * application's shadow with getNextStartedActivity, and dialogs and popups from the Robolectric
 * shadows. Course 104 shows 79.00 beside ￥99.00 and a buy bar; course 103 is already bought.
 */
package com.norvador.ksx.coursedetail;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.biz.MyCollectManager;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.CoursePayModel;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.course.newcoursedetail.PaperDetailActivity;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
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

import java.net.URLDecoder;

import static com.norvador.ksx.Screens.CLOCK_STILL;
import static com.norvador.ksx.Screens.row;
import static com.norvador.ksx.Screens.texts;
import static com.norvador.ksx.Screens.waitFor;
import static com.norvador.ksx.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Course details (HomeCourseDetailsActivity, opened with the extras its callers put: id, title,
 * class): the introduction, the outline, favourites, coupons and buying, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {

    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static instances keeps managers cached by an earlier test, such as one
        // holding favourites, out of this test.
        CourseManager2.instance = null;
        MyCollectManager.instance = null;
    }


    private HomeCourseDetailsActivity open(String id, String title, String targetType) {
        // Puts the same three extras the screen's callers put. Robolectric's setup() then takes
        // the activity through create, start and resume to a visible state.
        Intent intent = new Intent(app, HomeCourseDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("class", targetType);
        return Robolectric.buildActivity(HomeCourseDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void introductionOutlineAndBuyOpensTheOrderScreen() throws Exception {
        Screens.loginWithNewManager(CLOCK_STILL);
        HomeCourseDetailsActivity screen = open("104", "大学英语四级冲刺", "course");

        // 79.00 appearing means the introduction data has arrived. The ￥99.00 check runs over the
        // whole decor view.
        waitForText(screen, "79.00", CLOCK_STILL);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("￥99.00"));
        waitForText(screen, "四级备考学员", CLOCK_STILL);
        // The introduction WebView is the first child of wb_introduce_fl. Its last loaded url
        // carries the introduction text url-encoded, hence the UTF-8 decode before the contains
        // check.
        WebView intro = (WebView) ((ViewGroup) screen.findViewById(R.id.wb_introduce_fl)).getChildAt(0);
        assertTrue(URLDecoder.decode(Shadows.shadowOf(intro).getLastLoadedUrl(), "UTF-8").contains("听力、阅读、写作分项突破"));
        View outline = screen.findViewById(R.id.fm_course_content_rv);
        // The outline's lesson count shows that the second request has also completed.
        waitForText(outline, "共1课时", CLOCK_STILL);

        screen.findViewById(R.id.course_commit_bt).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The order screen receives a serialized CoursePayModel under courseInfo.
        CoursePayModel pay = (CoursePayModel) next.getSerializableExtra("courseInfo");
        assertEquals(104, pay.courseId);
        assertEquals("course", pay.targetType);
        // Two SKU entries, the first priced exactly 79; the 0f delta demands exact float equality
        // with the shown price.
        assertEquals(79f, pay.skuPropertyRelationList.get(0).price, 0f);
        assertEquals(2, pay.skuPropertyRelationList.size());
    }

    @Test
    public void aBoughtCourseOpensOnItsOutlineWithoutTheBuyBar() throws Exception {
        Screens.loginWithNewManager(CLOCK_STILL);
        // Course 103 is opened with class classroom and is already bought by the logged-in user.
        HomeCourseDetailsActivity screen = open("103", "民法学系统班", "classroom");

        View outline = screen.findViewById(R.id.fm_course_content_rv);
        // The progress line of 0 of 2 lessons is only shown for a bought course.
        waitForText(outline, "完成课时：0/2", CLOCK_STILL);
        // The introduction (bought) and the outline come in either order.
        ViewPager pages = (ViewPager) screen.findViewById(R.id.home_course_details_viewpager);
        // Polls rather than asserting at once, because the pager only settles on the outline
        // (index 1) after both loads finish.
        waitFor(() -> pages.getCurrentItem() == 1, CLOCK_STILL);
        // Once the course is bought, the buy bar is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.course_details_bottom).getVisibility());
        // The course's study group: its row shows once bought, and opens the group's QR dialog.
        View group = screen.findViewById(R.id.rl_weixin_question);
        waitFor(() -> group.getVisibility() == View.VISIBLE, CLOCK_STILL);
        group.performClick();
        // getLatestDialog is the group dialog just opened; its title is the course name followed
        // by the group label.
        assertEquals("民法学系统班学习群", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());

        // The paper row in the outline opens PaperDetailActivity for examId 402, the paid package
        // PaperDetailTest opens.
        row(outline, "民法学真题卷").performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PaperDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("402", next.getStringExtra("examId"));
    }

    @Test
    public void favouriteOnAndOffIsKeptAndCountedByTheServer() throws Exception {
        Screens.loginWithNewManager(CLOCK_STILL);
        HomeCourseDetailsActivity screen = open("104", "大学英语四级冲刺", "course");
        // The introduction (price, favourite state) is in: a tap before it would be overwritten.
        waitForText(screen, "79.00", CLOCK_STILL);
        screen.findViewById(R.id.home_course_collect).performClick();
        waitForText(screen, "已收藏", CLOCK_STILL);
        // One tap yields a count of 1, so this login starts with no favourites.
        assertEquals(1, MyCollectManager.getInstance(app).getFavoriteNum());

        // A second activity on the same course shows 已收藏 on load, so the state came back from a
        // fresh fetch rather than from the first screen.
        HomeCourseDetailsActivity again = open("104", "大学英语四级冲刺", "course");
        waitForText(again, "已收藏", CLOCK_STILL);
        again.findViewById(R.id.home_course_collect).performClick();
        waitForText(again, "收藏", CLOCK_STILL);
        // Toggling off brings the count from MyCollectManager back to 0.
        assertEquals(0, MyCollectManager.getInstance(app).getFavoriteNum());
    }

    @Test
    public void claimingACouponOnThePageAddsItToMyCoupons() throws Exception {
        Screens.loginWithNewManager(CLOCK_STILL);
        HomeCourseDetailsActivity screen = open("104", "大学英语四级冲刺", "course");
        waitForText(screen, "79.00", CLOCK_STILL);

        // ll_yhq opens the coupon list in a PopupWindow, read through the application's shadow
        // rather than as a dialog.
        screen.findViewById(R.id.ll_yhq).performClick();
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        final View list = popup.getContentView().findViewById(R.id.select_couse);
        // Before the claim, one coupon offers 点击领取 and the other is already 已领取.
        assertEquals("点击领取", receiveText(list, "英语体验券"));
        assertEquals("已领取", receiveText(list, "新人立减券"));
        row(list, "英语体验券").performClick();

        // The row's label flips after the claim request returns; polling avoids depending on that
        // timing.
        waitFor(() -> "已领取".equals(receiveText(list, "英语体验券")), CLOCK_STILL);
        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        final boolean[] listed = new boolean[1];
        // Reloads the user's coupons through OrderManager, independently of the screen. A failed
        // request leaves listed false.
        OrderManager.getInstance(app).loadCoupons(new BaseCallback() {
            @Override
            public void onReqSuccess() {
                listed[0] = true;
            }

            @Override
            public void onReqFailed(String errInfo) {
            }
        });
        waitFor(() -> listed[0], CLOCK_STILL);
        boolean held = false;
        for (MyCouponRes.MyCouponBean c : OrderManager.getInstance(app).getCoupons()) {
            // OR-accumulating makes any coupon with id 305 set held, whatever its position in the
            // list.
            held |= c.id == 305;
        }
        assertTrue(held);
    }

    /** What the coupon row offers: 点击领取 or 已领取. */
    private static String receiveText(View list, String coupon) throws Exception {
        // Finds the row by its coupon name and reads the label in click_receive_tv.
        return ((TextView) row(list, coupon).findViewById(R.id.click_receive_tv)).getText().toString();
    }
}
