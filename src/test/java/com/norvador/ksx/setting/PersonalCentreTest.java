/*
 * Robolectric tests of the personal centre. They cover the avatar chosen from the album, cropped
 * and uploaded, including an upload that fails. They check the WeChat binding and coupon labels,
 * and that the password row opens the password screen. They bind a WeChat account twice through
 * `SettingManager.loadExtraInfo`, save a new nickname and refuse a one-character one. The outcome
 * is checked in toasts, in `SpUtils` preferences and in the user record held by
 * `standIn.server()`. `pickAndCrop` plays the part of the gallery and the cropper, answering each
 * activity the centre starts for a result through its `ShadowActivity`.
 */
package com.norvador.ksx.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.SettingManager;
import com.norvador.ksx.modules.login.ResetPassActivity;
import com.norvador.ksx.modules.setting.personal.ModifyUsernameActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The personal centre and renaming (jobs 15, 16 of the inventory) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    /**
     * Its `server()` gives the user records, keyed by phone number, that the assertions compare
     * with what the app stored.
     */
    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void start() throws Exception {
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

    /**
     * Opens a new centre each call, so it loads whatever the server holds at that moment.
     */
    private PersonCenterActivity personalCentre() {
        return Screens.open(PersonCenterActivity.class, new Intent(app, PersonCenterActivity.class));
    }

    /** Picks a picture in the album, crops it as the system cropper would, and returns the cropped bytes. */
    private byte[] pickAndCrop(PersonCenterActivity centre, Runnable beforeCropResult) throws Exception {
        // Granting these permissions and creating the external storage directory lets the album
        // flow start. The cropped file is read back from that directory at the end of this method.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs();
        centre.findViewById(R.id.rl_head).performClick();
        // Item 1 of the chooser dialog is the album; the `ACTION_PICK` check confirms that choice.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity shadow = Shadows.shadowOf(centre);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = new File(app.getFilesDir(), "album.jpg");
        // A real 64x64 JPEG is written so that the URI returned as the pick result points to a
        // decodable image.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request's `output` extra names the file the cropper should write. Copying the
        // picture there stands in for the cropper's work.
        Uri output = crop.getParcelableExtra("output");
        Files.copy(picture.toPath(), new File(output.getPath()).toPath());
        // Runs after the cropped file exists but before the centre hears the crop finished, so a
        // test can change conditions, such as stopping the server, before the upload starts.
        beforeCropResult.run();
        // The result carries no data; the centre is left to find the cropped file on disk.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // These bytes are what the successful-upload test compares against the image the server
        // then serves.
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg").toPath());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndServed() throws Exception {
        PersonCenterActivity centre = personalCentre();
        byte[] cropped = pickAndCrop(centre, () -> { });

        Screens.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), Screens.CLOCK_STILL);
        // The avatar URL saved locally must match the server record. Fetching it with
        // `URL.openStream` must give back exactly the cropped bytes.
        String url = SpUtils.getString(app, "smallavatar", "");
        assertEquals(url, standIn.server().user("13800000001").getString("smallavatar"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(cropped, readAll(in));
        }
    }

    @Test
    public void aFailedUploadKeepsTheOldAvatar() throws Exception {
        PersonCenterActivity centre = personalCentre();
        // Stopping the server between the crop and its result makes the upload fail.
        pickAndCrop(centre, () -> standIn.server().stop());

        Screens.waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()), Screens.CLOCK_STILL);
        // With null as the default, this passes only if the key holds an empty string, not if it
        // is missing.
        assertEquals("", SpUtils.getString(app, "smallavatar", null));
    }

    @Test
    public void showsBindingAndCouponsAndOpensPasswordChange() throws Exception {
        PersonCenterActivity centre = personalCentre();
        TextView binding = (TextView) centre.findViewById(R.id.tv_wechat_bind_status);
        Screens.waitFor(() -> "立即绑定".equals(binding.getText().toString()), Screens.CLOCK_STILL);
        TextView coupons = (TextView) centre.findViewById(R.id.tv_coupon);
        // Either coupon wording is accepted, since which one appears depends on the coupons the
        // server returns.
        Screens.waitFor(() -> coupons.getText().toString().endsWith("张可用") || coupons.getText().toString().equals("暂无优惠券"), Screens.CLOCK_STILL);
        assertEquals("学员小林", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", ((TextView) centre.findViewById(R.id.tv_phone_num)).getText().toString());

        centre.findViewById(R.id.rl_pwd).performClick();
        assertEquals(ResetPassActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void aWeChatAccountBindsOnceAndTheCentreShowsItBound() throws Exception {
        // As bindWechat hands the WeChat authorisation on (the share SDK's stand-in has no WeChat to ask).
        SettingManager settings = SettingManager.getInstance(app);
        String mappingId = SpUtils.getString(app, "mappingid", "");
        // `Screens.call` runs `loadExtraInfo` with a callback. The first call with this open id
        // answers 200; repeating it with the same id answers 421, which is how the test checks the
        // account binds only once.
        assertTrue(Screens.call(cb -> settings.loadExtraInfo("wx", "wx-open-1", "access", "refresh", mappingId, cb), Screens.CLOCK_STILL));
        assertEquals("200", settings.getExtraInfo().getString("result"));
        assertTrue(Screens.call(cb -> settings.loadExtraInfo("wx", "wx-open-1", "access", "refresh", mappingId, cb), Screens.CLOCK_STILL));
        assertEquals("421", settings.getExtraInfo().getString("result"));

        // A centre opened after the binding must show the account as bound.
        TextView binding = (TextView) personalCentre().findViewById(R.id.tv_wechat_bind_status);
        Screens.waitFor(() -> "已绑定".equals(binding.getText().toString()), Screens.CLOCK_STILL);
    }

    @Test
    public void aNewNicknameIsSavedAndShown() throws Exception {
        PersonCenterActivity centre = personalCentre();
        centre.findViewById(R.id.rl_username).performClick();
        // The request is kept so that the rename screen's result can be handed back for this same
        // request.
        Intent request = Shadows.shadowOf(centre).getNextStartedActivityForResult().intent;
        ModifyUsernameActivity rename = Screens.open(ModifyUsernameActivity.class, request);
        ((EditText) rename.findViewById(R.id.et_name)).setText("小林同学");

        rename.findViewById(R.id.tv_confirm).performClick();

        Screens.waitFor(rename::isFinishing, Screens.CLOCK_STILL);
        // The rename screen was opened on its own, so its result code and intent are delivered to
        // the centre by hand.
        Shadows.shadowOf(centre).receiveResult(request, Shadows.shadowOf(rename).getResultCode(), Shadows.shadowOf(rename).getResultIntent());
        assertEquals("小林同学", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("小林同学", SpUtils.getString(app, "nickname", ""));
        // The new name has to appear in three places: the centre's label, the local preference and
        // the server record.
        assertEquals("小林同学", standIn.server().user("13800000001").getString("nickname"));
    }

    @Test
    public void aOneCharacterNicknameIsRefused() throws Exception {
        // Opened directly; the refusal needs no centre behind it.
        ModifyUsernameActivity rename = Screens.open(ModifyUsernameActivity.class, new Intent(app, ModifyUsernameActivity.class));
        ((EditText) rename.findViewById(R.id.et_name)).setText("林");

        rename.findViewById(R.id.tv_confirm).performClick();

        // A single character is refused with a toast, the screen stays open, and the server keeps
        // the old nickname.
        assertEquals("请输入正确的用户名(2-20位)", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        assertEquals("学员小林", standIn.server().user("13800000001").getString("nickname"));
    }

    /**
     * Reads in 8192-byte chunks until `read` returns -1 and returns every byte read. The stream is
     * left open for the caller's try-with-resources to close.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
