package com.microsoft.clarity;

/** Stand-in for the Clarity SDK's callback (not the SDK): given the id of a session that started. */
public interface SessionStartedCallback {
    Object invoke(String sessionId);
}
