/*
 * Translates platform focus changes into controller calls. A gain sets state 2 and reports 1. A
 * permanent loss reports -1, gives focus back and sets state 1. A transient loss reports 0 and
 * sets state 3. A duckable loss moves to state 4 without reporting anything, unless the attributes
 * have content type 1, in which case it is handled as a transient loss.
 */
package app.playback;

import android.media.AudioManager;

import logging.LogFormat;
import media.AudioAttrs;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusController controller;

    public AudioFocusListener(AudioFocusController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        AudioFocusController controller = this.controller;
        controller.getClass();
        if (focusChange != -3 && focusChange != -2) {
            if (focusChange != -1) {
                if (focusChange != 1) {
                    LogFormat.logUnknown(focusChange, "Unknown focus change type: ");
                    return;
                }
                controller.audioState(2);
                controller.notifyFocusChange(1);
                return;
            }
            controller.notifyFocusChange(-1);
            // abandonFocus must run before audioState(1), because it skips the platform call once
            // the state is 1.
            controller.abandonFocus();
            controller.audioState(1);
            return;
        }
        if (focusChange != -2) {
            AudioAttrs attributes = controller.audioAttributes;
            if (attributes == null || attributes.contentType != 1) {
                controller.audioState(4);
                return;
            }
        }
        controller.notifyFocusChange(0);
        controller.audioState(3);
    }
}
