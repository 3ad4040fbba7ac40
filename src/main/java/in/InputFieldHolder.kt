/*
 * Holds one editable field's state as LiveData and keeps the derived flags in step with item.
 * updateValue loads a value and refreshState re-bases on the present one, both setting
 * currentValue and previewStable. observeItem feeds each distinct item value to ItemCollector,
 * which updates error, renderedValue and allowUpdate. allowUpdate is true only when hasError is
 * false and item differs from currentValue.
 */
package `in`

import app.paging.adapter.ChatItem2
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

open class InputFieldHolder(
    val item: MutableLiveData<Any?> = MutableLiveData(null),
    val previewStable: MutableLiveData<Any?> = MutableLiveData(""),
    val error: MutableLiveData<String?> = MutableLiveData(null),
    val isEditing: MutableLiveData<Boolean> = MutableLiveData(false),
    val isProcessing:MutableLiveData<Boolean> = MutableLiveData(false),
    val allowUpdate:MutableLiveData<Boolean> = MutableLiveData(false),
    val displayRender:(Any?)->Any?,
    val errorProvider:((Any?)->String?)?=null,
    val key:Any?=null) :
    ChatItem2() {

    /**
     * Set true when errorProvider returns a non-blank message; hasError() reads it by default.
     */
    private var hasInput: Boolean = false
    /**
     * Last loaded or saved value; item is compared against it to decide allowUpdate.
     */
    var currentValue: Any? = null
    /**
     * Updated on every distinct item value, while previewStable changes only on load or refresh.
     */
    val renderedValue:MutableLiveData<Any?> = MutableLiveData("")

    /** item in the String form that the text bindings read and write */
    @Suppress("UNCHECKED_CAST")
    val text: MutableLiveData<String> get() = item as MutableLiveData<String>
    /** isEditing and isProcessing under the names the edit-profile screen uses */
    val isExpanded: MutableLiveData<Boolean> get() = isEditing
    val isLoading: MutableLiveData<Boolean> get() = isProcessing


    /**
     * With checkInput false the error text itself is checked instead of the flag.
     */
    fun hasError(checkInput: Boolean = true): Boolean {

        return if (checkInput) {
            hasInput
        } else {
            !error.value.isNullOrBlank()
        }
    }

    fun updateValue(value: Any?) {

        item.value=value
        currentValue=value
        previewStable.value=displayRender.invoke(value)
        // A null from errorProvider leaves error and hasInput as they were.
        errorProvider?.invoke(value)?.let { err->
            error.value=err
            hasInput = err.isNotBlank()
        }
    }

     fun observeItem(viewModelScope:CoroutineScope){

         // The collector sets LiveData values, so it runs on the main thread.
         viewModelScope.launch {
             // asFlow first emits the current value, and distinctUntilChanged drops repeats of the
             // previous value.
             item.asFlow().distinctUntilChanged().collect(ItemCollector(this@InputFieldHolder))
         }

    }
    fun refreshState(){
        currentValue=item.value
        previewStable.value=displayRender.invoke(item.value)
        // currentValue was just set to item.value, so this comparison is false and allowUpdate
        // always ends false here.
        allowUpdate.value=!hasError() && item.value != currentValue
    }
     class ItemCollector(private val holder:InputFieldHolder):FlowCollector<Any?>{
         override suspend fun emit(value: Any?) {
             // only a changed error message is published
             holder.errorProvider?.invoke(value)?.takeIf { it != holder.error.value }?.let { errMsg->
                 holder.error.value=errMsg
                 Log.i("TAGabs", "startChangeListener: $errMsg")

                 holder.hasInput = errMsg.isNotBlank()
             }
             holder.renderedValue.value=holder.displayRender.invoke(value)

             // Example: loaded "a", typed "ab" with no error gives true; typing back to "a" gives
             // false.
             holder.allowUpdate.value= !holder.hasError() && value!=holder.currentValue
         }

     }
}
