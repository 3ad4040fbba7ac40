/*
 * Lists every PreferenceStore field next to what AppPreferences holds for it. loadData sends a
 * Load intent. handleState runs it in viewModelScope on Dispatchers.Default, ignores every other
 * event and ends by replacing the shared cache.
 */
package ui.sharepref

import adapter.PagingData
import adapter.ViewState
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import app.preferences.AppPreferences
import app.preferences.PreferenceStore
import content.ContentViewModel
import state.SharePreferenceIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SharePreferenceViewModel : BaseViewModel() {
    /**
     * The fragment's adapter reads its rows from this cache.
     */
    val cache = PagingData(100) {  }
    override fun handleState(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Default) {
            when(event){
                is SharePreferenceIntent.Load -> collectPreferences()
                else -> {}
            }
        }
    }

    override fun loadData() {
        handleState(SharePreferenceIntent.Load)
    }

    // Reads every declared PreferenceStore field and shows its value next to the value stored under it
    private suspend fun collectPreferences() {
        val preferences = AppPreferences.getInstance()
        val fields = PreferenceStore::class.java.declaredFields
        val uiStates = fields.map { field ->
            field.isAccessible = true
            val keyName = field.name
            // The field is read from the AppPreferences instance, and a null field value becomes
            // the text "null". For example, a field named X holding "k" gives the row (X, "k", the
            // value stored under "k").
            val valueName = field.get(preferences)?.toString() ?: "null"
            val value = preferences.get(valueName, Any::class.java).toString()
            ViewState.DataState(ContentViewModel(keyName,valueName,value))
        }
        // All rows are replaced in one step, so each load shows only the latest snapshot.
        cache.replaceAll(uiStates)
    }
}
