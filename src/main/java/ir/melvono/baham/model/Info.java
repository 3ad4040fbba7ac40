/*
 * Serializable flags describing a message: pinned, rounded video, rounded-video reply, file, and
 * recorded audio.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class Info implements Serializable {
    public boolean isPinnedMessage;
    public boolean isRoundedVideo;
    public boolean isReplyTypeRoundedVideo;
    private boolean RecordedAudio = false;
    public boolean isFile;

    public boolean isRecordedAudio() {
        return RecordedAudio;
    }

    /**
     * Returns this so the call can be chained, e.g. new Info().setRecordedAudio(true).
     */
    public Info setRecordedAudio(boolean recordedAudio) {
        RecordedAudio = recordedAudio;
        return this;
    }
}
