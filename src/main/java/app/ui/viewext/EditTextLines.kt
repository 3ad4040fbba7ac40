package app.ui.viewext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Keeps the text to at most [maxLines] lines: an edit that makes more lines is undone. */
fun EditText.limitEditTextLines(maxLines: Int) {
    addTextChangedListener(object : TextWatcher {
        private var previous = ""

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            previous = s?.toString() ?: ""
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s == null || s.count { it == '\n' } < maxLines) return
            removeTextChangedListener(this)
            setText(previous)
            setSelection(previous.length)
            addTextChangedListener(this)
        }
    })
}
