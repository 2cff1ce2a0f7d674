/*
 * Implements every audio callback as a no-op, so audio level, microphone, speaker and join events
 * are dropped wherever this listener is registered.
 */
package com.norvador.ksx.modules.live;

import android.content.Context;

import com.gensee.callback.IAudioCallBack;

public class AudioListener implements IAudioCallBack {


    @Override
    public void onAudioLevel(int i, long l) {

    }

    @Override
    public void onAudioMicOpened() {

    }

    @Override
    public void onAudioMicClosed() {

    }

    @Override
    public void onAudioSpeakerOpened() {

    }

    @Override
    public void onAudioSpeakerClosed() {

    }

    @Override
    public void onAudioMicAvailable(boolean b) {

    }

    @Override
    public void onAudioJoinConfirm(boolean b) {

    }

    @Override
    public Context onGetContext() {
        // Supplies no Context, so callers of onGetContext always receive null.
        return null;
    }
}
