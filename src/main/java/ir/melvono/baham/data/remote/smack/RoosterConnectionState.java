/*
 * Five connection states, from connecting through authenticated to disconnected, carrying no data.
 */
package ir.melvono.baham.data.remote.smack;

public enum RoosterConnectionState {
    CONNECTED,
    AUTHENTICATED,
    CONNECTING,
    DISCONNECTING,
    DISCONNECTED;
}
