package com.microsoft.clarity.g;

/** Stand-in for the Clarity SDK's timing sink (not the SDK): told how long a traced section took. */
public interface SectionTimer {
    void onSectionTimed(String section, long elapsedMillis);
}
