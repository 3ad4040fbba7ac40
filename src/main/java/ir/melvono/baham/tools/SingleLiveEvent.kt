package ir.melvono.baham.tools

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> :
        MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // This only warns. Each observer is wrapped separately but all share one pending flag, so
        // only the first to run receives the value.
        if (hasObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // Deliver each value set through setValue at most once
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        // The flag is set before super.setValue so wrapped observers see it during dispatch.
        // postValue also ends up here.
        pending.set(true)
        super.setValue(t)
    }

    /** Hands [value] to the observer on the main thread, from any thread. */
    fun send(value: T) = postValue(value)
}
