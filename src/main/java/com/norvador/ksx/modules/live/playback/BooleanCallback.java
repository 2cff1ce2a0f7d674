/*
 * Callback interface that reports a single true-or-false result to its implementer.
 */
package com.norvador.ksx.modules.live.playback;

public interface BooleanCallback {
    void onToggle(boolean granted);
}
