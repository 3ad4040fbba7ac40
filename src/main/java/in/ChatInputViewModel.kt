/*
 * Loads a field's starting value off the main thread, then lets the user toggle editing and save
 * the edited item through the supplied saver. The init block starts InputFieldHolder's item
 * observer, and the loaded value enters through updateValue, which sets item, currentValue,
 * preview and error together. save passes item to saver and adopts it as the current value only
 * when saver returns true.
 */
package `in`

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatInputViewModel(
    val viewModelScope: CoroutineScope,
    val meta: InputActionState,
    item: MutableLiveData<Any?> = MutableLiveData(null),
    preview: MutableLiveData<Any?> = MutableLiveData(""),
    error: MutableLiveData<String?> = MutableLiveData(null),
    isEditing: MutableLiveData<Boolean> = MutableLiveData(false),
    isProcessing: MutableLiveData<Boolean> = MutableLiveData(false),
    allowUpdate: MutableLiveData<Boolean> = MutableLiveData(false),
    displayRender: (Any?)->Any?,
    errorProvider:((Any?) -> String?)?=null,
    val initialer:suspend ()->Any?,
    val saver:suspend (Any?)->Boolean,
    val onAction:(() -> Unit)?=null,
    override val viewType: Int = meta.inputType.key

    ) : InputFieldHolder(
    item,preview,error,isEditing, isProcessing,allowUpdate,displayRender,errorProvider

) {

    init {
        viewModelScope.launch(Dispatchers.Default){
            val value = initialer.invoke()
            // updateValue writes LiveData values, so it runs on the main thread.
            withContext(Dispatchers.Main) { updateValue(value) }
        }
        observeItem(viewModelScope)
    }


    fun toggleEditing(){
        // The !! relies on isEditing never holding null.
        isEditing.value=!isEditing.value!!
    }


    fun save(){
        viewModelScope.launch{
            isProcessing.value=true
            // saver runs on viewModelScope's own dispatcher; if it returns false, item keeps the
            // edit and currentValue keeps the old value.
            val res=saver.invoke(item.value)
            if (res){
                currentValue=item.value
                refreshState()
            }
            isProcessing.value=false
        }
    }



}
