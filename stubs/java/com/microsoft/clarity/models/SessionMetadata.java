package com.microsoft.clarity.models;

/** Stand-in for the Clarity SDK's session record (not the SDK): the time a session started. */
public class SessionMetadata {
    private final long timestamp;

    public SessionMetadata(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
