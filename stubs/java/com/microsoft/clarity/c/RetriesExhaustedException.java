package com.microsoft.clarity.c;

/** Stand-in for the Clarity SDK's exception (not the SDK): a task failed on every allowed attempt. */
public class RetriesExhaustedException extends Exception {
    public RetriesExhaustedException(int attempts) {
        super("Failed after " + attempts + " attempts");
    }
}
