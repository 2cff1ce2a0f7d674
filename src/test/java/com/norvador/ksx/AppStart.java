package com.norvador.ksx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norvador.ksx.modules.homePage.MajorSelectionActivity;
import com.norvador.ksx.modules.homePage.MajorSelectionLevelTwoActivity;
import com.norvador.ksx.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start (README: `mvn -q -B test -Dtest=AppStart`): the backend stand-in on a free
 * loopback port, then the app as Android starts it: the Application class from the manifest,
 * then the launcher activity and each screen it opens, letting the main looper run. Prints each
 * screen reached with its visible texts and writes a PNG of the last one to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the backend stand-in and points the app's server settings at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        int port = server.start(0);
        System.setProperty("ksx.api.base", "http://127.0.0.1:" + port);
        System.setProperty("ksx.sms.base", "http://127.0.0.1:" + port + "/thirdparty_api");
        System.setProperty("ksx.time.url", "http://127.0.0.1:" + port + "/");
        return server;
    }

    @Test
    public void start() throws Exception {
        StubServer server = startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName() + " created from the manifest, onCreate has run");
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity last = null;
            for (int screens = 0; next != null && screens < 6; screens++) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                last = Robolectric.buildActivity(cls, next).setup().get();
                if (last instanceof MajorSelectionActivity) {
                    next = pickMajor((MajorSelectionActivity) last, 0);
                } else {
                    next = runUntilNextScreen(app, 8000);
                }
                print(last);
            }
            if (last != null) writePng(last, new File("target/start.png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the main looper run (in real time, for the app's timers; its clock moving with it, for
     * frames and delayed work) until a screen is started.
     */
    public static Intent runUntilNextScreen(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    /**
     * Picks a major as a person does: waits for the list, taps entry {@code index}; on the
     * second-level screen taps the start button. Returns the screen that opens.
     */
    public static Intent pickMajor(MajorSelectionActivity screen, int index) throws InterruptedException {
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        long end = System.currentTimeMillis() + 10000;
        while (grid.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (screen instanceof MajorSelectionLevelTwoActivity) {
            screen.findViewById(R.id.rl_startstudy).performClick();
        } else {
            grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        }
        return runUntilNextScreen(screen.getApplication(), 2000);
    }

    public static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName() + " " + texts(activity));
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getPath());
    }
}
