package app.network3;

import kotlinx.coroutines.CoroutineScope;

/**
 * Receives each network state change together with a CoroutineScope.
 */
public interface StateListener {
    void onStateChanged(CoroutineScope coroutineScope, NetworkState event);
}
