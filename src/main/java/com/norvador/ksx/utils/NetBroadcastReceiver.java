package com.norvador.ksx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears the connectivity broadcasts (registered by the Application) and tells the player screens
 * the network state: 0 no network, 1 mobile data, 2 Wi-Fi.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetStateListener {
        /** The state changed while the listener was registered. */
        void onNetChanged(int netState);

        /** The state at the moment the listener is added. */
        void onNetInit(int netState);
    }

    private final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private int netState;

    public NetBroadcastReceiver(Context context) {
        netState = readNetState(context);
    }

    public void addListener(NetStateListener listener, Context context) {
        netState = readNetState(context);
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listener.onNetInit(netState);
    }

    public void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = readNetState(context);
        if (state == netState) {
            return;
        }
        netState = state;
        for (NetStateListener listener : listeners) {
            listener.onNetChanged(state);
        }
    }

    private static int readNetState(Context context) {
        int type = NetworkUtils.getNetworkType(context);
        if (type == 0) return 0;
        return type == 1 ? 2 : 1;
    }
}
