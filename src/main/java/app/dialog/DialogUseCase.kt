package app.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import events.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A use case whose result screens observe. After its first run it runs again, with the same
 * request, whenever one of its event ids is posted, until cleared.
 */
abstract class DialogUseCase(private val scope: CoroutineScope) : EventBus.EventListener {
    abstract val types: Array<Int>

    abstract suspend fun execute(request: Any?): Any?

    private val result = MutableLiveData<Any?>()
    private var lastRequest: Any? = null
    private var observing = false

    fun resultLiveData(): LiveData<Any?> = result

    suspend operator fun invoke(request: Any?): Any? {
        lastRequest = request
        if (!observing) {
            observing = true
            types.forEach { EventBus.getInstance().addObserver(this, it) }
        }
        val value = execute(request)
        result.postValue(value)
        return value
    }

    override fun onEvent(id: Int, account: Int, vararg args: Any?) {
        scope.launch { invoke(lastRequest) }
    }

    fun clear() {
        types.forEach { EventBus.getInstance().removeObserver(this, it) }
        observing = false
    }
}
