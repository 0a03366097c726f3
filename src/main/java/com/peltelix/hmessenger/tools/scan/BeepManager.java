package com.peltelix.hmessenger.tools.scan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

/**
 * Beeps and vibrates when a code is read. The beep is left out while the phone is set to silent
 * or vibrate; the tone generator is made when first needed, so the manager works again after
 * close.
 */
public final class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();

    private static final int BEEP_VOLUME = 80;

    private static final int BEEP_DURATION_MS = 150;

    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;

    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // The volume keys then set the volume of the beep.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (shouldBeep()) {
            ToneGenerator generator = getToneGenerator();
            if (generator != null) {
                generator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    /**
     * Frees the tone generator.
     */
    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    private boolean shouldBeep() {
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        return audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private ToneGenerator getToneGenerator() {
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
            } catch (RuntimeException e) {
                // Thrown when the audio system has no tone generator to give.
                Log.w(TAG, "No tone generator for the beep", e);
            }
        }
        return toneGenerator;
    }
}
