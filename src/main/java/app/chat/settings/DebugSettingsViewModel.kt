package app.chat.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.ChatAdapter
import app.config.AppConfig
import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType
import ir.melvono.baham.util.Public_Data
import kotlinx.coroutines.launch
import app.preferences.PreferenceStore

/**
 * Each setting is exposed as a suspend getter and setter pair for the settings UI. Every setter
 * shown reports success by always returning true.
 */
class DebugSettingsViewModel : ViewModel() {

    val marketFlavorSetter: suspend (MarketFlavorType?) -> Boolean = { type ->
        if (type == null) {
            MarketFlavorType.Companion
        }
        true
    }

    val firstTextGetter: suspend () -> Any? = {
        AppConfig.getFirstText()
    }

    /**
     * A null value is stored as an empty string, so this setting is never cleared to null.
     */
    val firstTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFirstText(value ?: "")
        true
    }

    /**
     * Numbers are returned as strings so the UI reads them the same way it reads text settings,
     * and the setters accept text back.
     */
    val firstNumberGetter: suspend () -> Any? = {
        AppConfig.getFirstNumber().toString()
    }

    // Missing or non-numeric input falls back to 100
    val firstNumberSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFirstNumber(value?.toIntOrNull() ?: 100)
        true
    }

    val secondNumberGetter: suspend () -> Any? = {
        AppConfig.getSecondNumber().toString()
    }

    // Missing or non-numeric input falls back to 100
    val secondNumberSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setSecondNumber(value?.toIntOrNull() ?: 100)
        true
    }

    val thirdNumberGetter: suspend () -> Any? = {
        AppConfig.getThirdNumber().toString()
    }

    // Missing or non-numeric input falls back to 100
    val thirdNumberSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setThirdNumber(value?.toIntOrNull() ?: 100)
        true
    }

    val secondTextGetter: suspend () -> Any? = {
        AppConfig.getSecondText()
    }

    val secondTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setSecondText(value ?: "")
        true
    }

    val thirdTextGetter: suspend () -> Any? = {
        AppConfig.getThirdText()
    }

    val thirdTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setThirdText(value ?: "")
        true
    }

    val fourthValueGetter: suspend () -> Any? = {
        AppConfig.getFourthValue().toString()
    }

    /**
     * The value is passed through as text, and null becomes an empty string.
     */
    val fourthValueSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFourthValue(value ?: "")
        true
    }

    val fifthTextGetter: suspend () -> Any? = {
        AppConfig.getFifthText()
    }

    // Without input the shared default value is stored
    val fifthTextSetter: suspend (String?) -> Boolean = { value ->
        AppConfig.setFifthText(value ?: Public_Data.defaultValue)
        true
    }

    /**
     * This value is only read here. No setter is offered.
     */
    val storedValueGetter: suspend () -> Any? = {
        PreferenceStore.currentValue()
    }

    /**
     * Only a ChatAdapter.Placeholder event triggers a reload; any other event is ignored. The work
     * runs in viewModelScope, so it is cancelled when this ViewModel is cleared.
     */
    fun retryOnFailure(event: UiEvent) {
        viewModelScope.launch {
            if (event is ChatAdapter.Placeholder) {
                loadSettingsItems()
            }
        }
    }

    private suspend fun loadSettingsItems() {
    }
}
