/*
 * A titled list entry that runs its suspend action in a background coroutine and reports progress
 * through loading and error live data.
 */
package ui.menu

import androidx.lifecycle.MutableLiveData
import app.paging.adapter.ChatItem2
import app.ui.viewext.toErrorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TitledItem(
    private val scope: CoroutineScope,
    val title: String,
    val index: Int,
    override val viewType: Int,
    private val action: suspend () -> Unit
) : ChatItem2(viewType) {
    val loading = MutableLiveData(false)
    val error = MutableLiveData<String?>(null)
    fun load() {
        // Work runs on Dispatchers.Default, off the main thread, so every update uses postValue
        // rather than setValue.
        scope.launch(Dispatchers.Default) {
            try {
                // Clearing the old error first hides the previous message while a retry runs.
                error.postValue(null)
                loading.postValue(true)
                action()
                delay(50)
            } catch (e: Exception) {
                error.postValue(e.toErrorMessage())
            } finally {
                // Loading is cleared whether the action succeeded or threw.
                loading.postValue(false)
            }
        }
    }

}
