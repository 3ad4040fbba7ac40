package com.google.firebase.perf.network;

import java.net.URLConnection;

/** Stand-in for Firebase Performance's URLConnection wrapper (not the SDK): returns the connection unchanged. */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
