package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A sign-in screen's view model; progress tells the screen when to show its loading state.
 */
open class BaseViewModel : ViewModel() {
    private val progress = MutableLiveData<Boolean>()

    fun progress(): MutableLiveData<Boolean> = progress
}
