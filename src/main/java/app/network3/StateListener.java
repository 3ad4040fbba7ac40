package app.network3;

import app.coroutine.TaskScope;

/**
 * Receives each network event together with a TaskScope.
 */
public interface StateListener {
    void onStateChanged(TaskScope coroutineScope, NetworkEvent event);
}
