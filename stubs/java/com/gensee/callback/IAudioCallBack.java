// Stand-in for the Gensee live SDK (not served by any registry): the audio events.
package com.gensee.callback;

import android.content.Context;

public interface IAudioCallBack {
    void onAudioLevel(int level, long userId);

    void onAudioMicOpened();

    void onAudioMicClosed();

    void onAudioSpeakerOpened();

    void onAudioSpeakerClosed();

    void onAudioMicAvailable(boolean available);

    void onAudioJoinConfirm(boolean isConfirm);

    Context onGetContext();
}
