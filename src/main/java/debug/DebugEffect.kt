package debug

import app.paging.adapter.UiState

/**
 * What the developer options ask their screen to open.
 */
sealed class DebugEffect : UiState() {
    data object OpenSharePrefs : DebugEffect()
    data object MucTest : DebugEffect()
    data object XmppConnectivity : DebugEffect()
    data object PublishSubscriber : DebugEffect()
    data object OldSelectServer : DebugEffect()

    /** A list of stored addresses: a picked one goes to onClick, an edited list to onLongClick. */
    data class ShowServerList(
        val key: List<String>,
        val onClick: (String) -> Unit,
        val onLongClick: (List<String>) -> Unit
    ) : DebugEffect()
}
