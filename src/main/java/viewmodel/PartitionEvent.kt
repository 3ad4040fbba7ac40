package viewmodel

import android.widget.EditText
import app.lornelio.SearchAdapter
import app.lornelio.SearchCallbacks
import ir.melvono.baham.model.CustomAttr

/** The comment screen's emoji-popup callback: a chosen emoji goes into the comment field. */
class PartitionEvent(private val fragment: CommentFragment) : SearchAdapter.SearchCallback {
    override fun onQuery(query: CharSequence?) = SearchCallbacks.onQueryDefault(this, query)

    override fun onFocusChanged(hasFocus: Boolean, editText: EditText?) =
        SearchCallbacks.onFocusChangedDefault(this, hasFocus, editText)

    override fun isEnabled(): Boolean = SearchCallbacks.isEnabledDefault(this)

    override fun onEmojiSelected(pid: CustomAttr?) {
        pid?.let { fragment.insertCustomAttrFromOuter(it) }
    }
}
