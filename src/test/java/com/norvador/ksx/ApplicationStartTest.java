/*
 * Checks, after Robolectric has built the manifest's Application, that its statics point at it,
 * that its network receiver is registered and relays a change, and that push handling was set up.
 */
package com.norvador.ksx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norvador.ksx.biz.JPushManager;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.NetBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application, created from the manifest, has run its whole onCreate. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateRegistersTheNetworkReceiverAndSetsUpPush() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KsxApplication);
        assertSame(app, KsxApplication.getInstance());
        assertSame(app, KsxApplication.getAppContext());

        NetBroadcastReceiver receiver = KsxApplication.getNetReceiver();
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        assertTrue(shadowOf(app).getReceiversForIntent(change).contains(receiver));
        final List<Integer> states = new ArrayList<>();
        // addListener reports the current state through onNetInit, which is ignored here, so the
        // list holds only changes.
        receiver.addListener(new NetBroadcastReceiver.NetStateListener() {
            public void onNetChanged(int netState) { states.add(netState); }
            public void onNetInit(int netState) { }
        }, app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the receiver reads state 0. Exactly one change is expected, so
        // this rests on the state read by addListener being other than 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        // The broadcast is delivered through the main looper, so the looper must run before the
        // list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, states.size());
        assertEquals(0, (int) states.get(0));

        // Push setup leaves a manager instance and a receiver for the app's own push action.
        assertNotNull(JPushManager.instance);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.norvador.ksx.PUSHMESSAGE_ACTION")).isEmpty());
    }
}
