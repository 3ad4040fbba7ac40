package observable

import androidx.databinding.ObservableField

/**
 * An ObservableField seeded with its first value; layouts bind to it like any ObservableField,
 * and Kotlin callers read and write it through [value].
 */
open class ObservableValue<T> : ObservableField<T> {
    constructor() : super()
    constructor(initial: T) : super(initial)

    var value: T?
        get() = get()
        set(v) = set(v)
}
