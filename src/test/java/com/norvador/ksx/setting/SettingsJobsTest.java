/*
 * Robolectric tests of the settings rows, the about screen's version check and update download,
 * sharing and the agreement, and feedback submission. Only the tests that need a user call
 * `Screens.login`; the two update tests run without one. The download test drives the main looper
 * one task at a time so it can record each progress percentage. The feedback test reads the
 * submitted record back from `standIn.server()`.
 */
package com.norvador.ksx.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.modules.help.H5Activity;
import com.norvador.ksx.modules.setting.AboutUsActivity;
import com.norvador.ksx.modules.setting.FeedbackActivity;
import com.norvador.ksx.modules.setting.SettingsActivity;
import com.norvador.ksx.modules.setting.personal.PersonCenterActivity;
import com.norvador.ksx.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Settings, about and update, feedback, against the backend stand-in (jobs 11, 12, 14 of the inventory). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void start() throws Exception {
        Screens.dropSettingManagers();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // The answers still on their way reach this test's managers before they are dropped.
        Screens.StandIn.settle();
        Screens.dropSettingManagers();
    }

    @Test
    public void settingsRowsSaveTheAlertPerUserClearTheCacheCallAndOpenTheirScreens() throws Exception {
        // Two empty files, one in the image disk cache and one in the download folder, let the
        // clear-cache row be checked by whether they still exist.
        Screens.login(Screens.CLOCK_STILL);
        File glide = new File(app.getCacheDir(), "image_manager_disk_cache/cover.0");
        File apk = new File(app.getExternalCacheDir(), "download/ksx-3.1.0.apk");
        for (File f : new File[]{glide, apk}) {
            f.getParentFile().mkdirs();
            new FileOutputStream(f).close();
        }
        // The call permission lets the contact row start an `ACTION_CALL` intent.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));

        settings.findViewById(R.id.rl_network_alert).performClick();
        // The network-alert flag must be saved under the logged-in user's key, `1001`, and not
        // under an empty key.
        assertTrue(SpUtils.getBoolean(app, "1001", false));
        assertFalse(SpUtils.getBoolean(app, "", false));

        settings.findViewById(R.id.rl_clear_cash).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(glide.exists());
        assertFalse(apk.exists());

        settings.findViewById(R.id.rl_contact_us).performClick();
        Intent call = Screens.next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // Parallel arrays: clicking `rows[i]` must start `screens[i]`.
        int[] rows = {R.id.rl_about_us, R.id.rl_personal_info, R.id.rl_feedback};
        Class<?>[] screens = {AboutUsActivity.class, PersonCenterActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Screens.next().getComponent().getClassName());
        }
    }

    @Test
    public void anOlderAppDownloadsTheReleaseWithProgressAndHandsItToTheInstaller() throws Exception {
        // Setting the installed version below the server's release makes the about screen offer
        // the update and show `V3.1.0`.
        PackageInfo installed = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "3.1.0";
        AboutUsActivity about = Screens.open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        assertEquals("V3.1.0", ((TextView) about.findViewById(R.id.on_version_num)).getText().toString());
        Screens.waitFor(() -> about.findViewById(R.id.on_update_tag).getVisibility() == View.VISIBLE, Screens.CLOCK_STILL);

        about.findViewById(R.id.on_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok_tv).performClick();
        TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_tv);
        List<Integer> shown = new ArrayList<>();
        Intent install = null;
        // Polls for up to 10 seconds of wall time. It runs main-looper tasks one at a time, sleeps
        // 5 ms whenever the looper is idle, and stops as soon as an activity starts. A percentage
        // is recorded only when it differs from the last one recorded, so the texts `10%`, `10%`,
        // `35%` give [10, 35].
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            if (!Shadows.shadowOf(about.getMainLooper()).isIdle()) {
                Shadows.shadowOf(about.getMainLooper()).runOneTask();
                String text = progress.getText().toString();
                if (text.endsWith("%") && (shown.isEmpty() || !text.equals(shown.get(shown.size() - 1) + "%"))) {
                    shown.add(Integer.parseInt(text.substring(0, text.length() - 1)));
                }
            } else {
                Thread.sleep(5);
            }
            install = Shadows.shadowOf(app).getNextStartedActivity();
        }

        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded release must be 48 × 1024 = 49152 bytes and named for version 3.2.0.
        assertEquals(48 * 1024, new File(app.getExternalCacheDir(), "download/ksx-3.2.0.apk").length());
        // Progress must show more than one distinct value, rise strictly, never pass 100, and end
        // at 100.
        assertTrue("progress " + shown, shown.size() > 1);
        for (int i = 0; i < shown.size(); i++) {
            assertTrue("progress " + shown, shown.get(i) <= 100 && (i == 0 || shown.get(i) > shown.get(i - 1)));
        }
        assertEquals(100, (int) shown.get(shown.size() - 1));
    }

    @Test
    public void theCurrentAppIsToldItIsUpToDate() throws Exception {
        // With the installed version left alone the label reads `V3.2.0`, so the check reports
        // that the app is up to date and the update tag stays hidden.
        AboutUsActivity about = Screens.open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        about.findViewById(R.id.on_update).performClick();

        Screens.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), Screens.CLOCK_STILL);
        assertEquals("V3.2.0", ((TextView) about.findViewById(R.id.on_version_num)).getText().toString());
        assertNotEquals(View.VISIBLE, about.findViewById(R.id.on_update_tag).getVisibility());
    }

    @Test
    public void aboutSharesTheUsersLinkAndShowsTheAgreement() throws Exception {
        Screens.login(Screens.CLOCK_STILL);
        AboutUsActivity about = Screens.open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));

        about.findViewById(R.id.on_share).performClick();
        Intent share = Screens.next();
        assertEquals(H5Activity.class.getName(), share.getComponent().getClassName());
        // The shared link must end with the logged-in user's id.
        assertTrue(share.getStringExtra("url").endsWith("userId=m1001"));

        about.findViewById(R.id.on_service).performClick();
        Intent agreement = Screens.next();
        assertEquals("协议", agreement.getStringExtra("title"));
        // Opening the agreement intent checks that `H5Activity` can start with it.
        Screens.open(H5Activity.class, agreement);
    }

    @Test
    public void feedbackSendsTypeTextDeviceAndNetwork() throws Exception {
        Screens.login(Screens.CLOCK_STILL);
        FeedbackActivity feedback = Screens.open(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        RecyclerView types = (RecyclerView) feedback.findViewById(R.id.feedback_rv);
        // The row at adapter position 2 is sent as question type `3`.
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The text is found by walking the view tree rather than by id. The leading and trailing
        // spaces are set here so that the check below can expect them trimmed from the sent
        // content.
        editText(feedback.getWindow().getDecorView()).setText("  课程视频偶尔卡顿  ");

        feedback.findViewById(R.id.tv_confirm).performClick();

        // Success is judged by the screen finishing, the toast, and the first feedback entry
        // stored on the server for this user.
        Screens.waitFor(feedback::isFinishing, Screens.CLOCK_STILL);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = standIn.server().user("13800000001").getJSONArray("feedback").getJSONObject(0);
        assertEquals("3", sent.getString("questionType"));
        assertEquals("课程视频偶尔卡顿", sent.getString("questionContent"));
        assertEquals("3.2.0", sent.getString("appVersion"));
        assertTrue(sent.getString("deviceOs").length() > 0);
    }

    /** The feedback text field (the type rows reuse its id for their labels). */
    private static EditText editText(View view) {
        // Depth-first search in child order: returns the first `EditText` reached, or null if the
        // tree has none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
