/*
 * Serializable flag holder whose setter returns this, so calls chain, as in new
 * Info().setRecordedAudio(true).
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class Info implements Serializable {
    private boolean RecordedAudio;

    public boolean isRecordedAudio() {
        return this.RecordedAudio;
    }

    public Info setRecordedAudio(boolean RecordedAudio) {
        this.RecordedAudio = RecordedAudio;
        return this;
    }
}
