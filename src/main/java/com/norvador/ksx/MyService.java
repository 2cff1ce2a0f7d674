package com.norvador.ksx;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at launch and stopped with the main screen; it does no work of its own.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
