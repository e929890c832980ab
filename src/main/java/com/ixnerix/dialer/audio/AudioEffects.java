/*
 * Keeps one set of microphone effects (echo cancelling, noise suppression and automatic gain) in
 * static fields, each bound to an AudioRecord's session. attachEffects creates and enables each
 * effect the device offers, and releaseEffects disables, releases and clears them. AudioSendThread
 * attaches the effects after it builds a recorder, and releaseRecord releases them when it tears
 * down an initialized recorder.
 */
package com.ixnerix.dialer.audio;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

public final class AudioEffects {
    private static AcousticEchoCanceler echoCanceler = null;
    private static NoiseSuppressor noiseSuppressor = null;
    private static AutomaticGainControl automaticGainControl = null;

    @SuppressLint("NewApi")
    public static void releaseEffects() {
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        if (automaticGainControl != null) {
            automaticGainControl.setEnabled(false);
            automaticGainControl.release();
            automaticGainControl = null;
        }
    }

    @SuppressLint("NewApi")
    public static void attachEffects(AudioRecord record) {
        // The audiofx effect classes exist only from API 16, so on older devices, or with a null
        // record, no effect is created.
        if (Build.VERSION.SDK_INT >= 16 && record != null) {
            if (AcousticEchoCanceler.isAvailable()) {
                // create can return null even when isAvailable is true, which is why each result
                // is checked before use.
                echoCanceler = AcousticEchoCanceler.create(record.getAudioSessionId());
                if (echoCanceler != null && !echoCanceler.getEnabled()) {
                    echoCanceler.setEnabled(true);
                }
            }
            if (NoiseSuppressor.isAvailable()) {
                noiseSuppressor = NoiseSuppressor.create(record.getAudioSessionId());
                if (noiseSuppressor != null && !noiseSuppressor.getEnabled()) {
                    noiseSuppressor.setEnabled(true);
                }
            }
            if (AutomaticGainControl.isAvailable()) {
                automaticGainControl = AutomaticGainControl.create(record.getAudioSessionId());
                if (automaticGainControl != null) {
                    automaticGainControl.setEnabled(true);
                }
            }
        }
    }
}
