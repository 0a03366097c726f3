/*
 * Gives feedback when a code is read: playBeepSoundAndVibrate plays a 150 ms beep on the music
 * stream at volume 80 only while the ringer mode is normal, then vibrates for the same 150 ms on
 * any device with a vibrator, whatever the ringer mode.
 */
package com.peltelix.hmessenger.tools.scan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;

/**
 * Beeps (unless the phone is silent) and vibrates when a code is read.
 */
public final class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();

    private static final int BEEP_VOLUME = 80;

    private static final int BEEP_MS = 150;

    private final Activity activity;

    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // The volume keys set the beep's volume.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // Built on first use and kept; if construction throws, this beep is skipped and the
            // next call tries again.
            if (toneGenerator == null) {
                try {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
                } catch (RuntimeException e) {
                    Log.w(TAG, "No beep: tone generator unavailable", e);
                }
            }
            if (toneGenerator != null) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(BEEP_MS);
        }
    }

    /**
     * Synchronized with the beep method, so the generator is not released partway through starting
     * a tone; setting it to null lets a later beep build a fresh one.
     */
    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
