package models;

/** A recorded voice message as the recorder finishes it: its file's size, length and waveform. */
public class AudioMessage {
    public int id;
    public String mimeType;
    public int size;
    /** Whole seconds. */
    public int duration;
    public boolean completed;
    /** 5-bit levels packed into bytes, as SeekBarWaveform draws them; flag 4 tells it is there. */
    public byte[] waveform;
    public int flags;
}
