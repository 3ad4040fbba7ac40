package collection

import androidx.databinding.ObservableArrayList

/** An observable list of strings (media names) that bindings watch; getItem gives null past the end. */
class StringList : ObservableArrayList<String>() {
    fun getItem(index: Int): String? = getOrNull(index)
}
