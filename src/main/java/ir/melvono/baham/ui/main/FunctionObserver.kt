package ir.melvono.baham.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override val functionDelegate = function

    /**
     * Wrappers of the same function are equal, so a new wrapper matches one already registered.
     */
    override fun equals(other: Any?) = when (other) {
        is Observer<*> -> if (other !is FunctionAdapter) false else functionDelegate == other.functionDelegate
        else -> false
    }

    override fun hashCode() = functionDelegate.hashCode()
}
