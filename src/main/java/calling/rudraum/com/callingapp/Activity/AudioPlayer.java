/*
 * Plays a ringing tone on the voice-call stream and stops it; starting first stops and releases
 * any tone already held, so at most one generator is alive.
 */
package calling.rudraum.com.callingapp.Activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the ringing tone while an outgoing call rings.
 */
public class AudioPlayer {
    ToneGenerator progressTone;

    public AudioPlayer(Context context) {
    }

    public void playProgressTone() {
        stopProgressTone();
        // 80 is the volume on the ToneGenerator scale of 0 to 100.
        progressTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
        progressTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
    }

    public void stopProgressTone() {
        if (progressTone != null) {
            progressTone.stopTone();
            progressTone.release();
            progressTone = null;
        }
    }
}
