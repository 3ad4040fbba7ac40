package audio;

import android.content.Context;
import android.media.AudioManager;

/** The device's audio figures, for when AudioRecord cannot give its own. */
public final class AudioUtils {
    private static final int DEFAULT_SAMPLE_RATE = 44_100;
    private static final int DEFAULT_FRAMES_PER_BUFFER = 256;

    private AudioUtils() {
    }

    /** The device's native output rate in Hz, or 44100 when the device does not tell. */
    public static int getNativeSampleRate(AudioManager audioManager) {
        return property(audioManager, AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE, DEFAULT_SAMPLE_RATE);
    }

    /** Bytes in one of the device's buffers of 16-bit samples for the given channel count. */
    public static int getMinBufferSize(Context context, AudioManager audioManager, int sampleRate, int channels) {
        int frames = property(audioManager, AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER, DEFAULT_FRAMES_PER_BUFFER);
        return frames * channels * 2;
    }

    private static int property(AudioManager audioManager, String name, int fallback) {
        String value = audioManager == null ? null : audioManager.getProperty(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
