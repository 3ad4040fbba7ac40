/*
 * Formats a phone-number field as the user types, regrouping its digits into space-separated
 * blocks of three, three and up to six, and provides removeSpaces to strip those separators again.
 */
package app.helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun attachPhoneFormatter(editText: EditText) {
    editText.addTextChangedListener(object : TextWatcher {
        // Guards against re-entry while the formatted text is written back
        private var formattingFlag = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            if (formattingFlag) return

            // The setText call below fires this watcher again, and the raised flag makes that
            // nested call return at once.
            formattingFlag = true

            val raw = editable.toString()

            val digits = raw.filter { it.isDigit() }

            // Non-digits are dropped and at most twelve digits are kept: typing 98765432101234
            // gives "987 654 321012", and "12345" gives "123 45".
            val formatted = buildString {
                if (digits.isNotEmpty()) append(digits.substring(0, minOf(3, digits.length)))

                if (digits.length > 3) {
                    append(" ")
                    append(digits.substring(3, minOf(6, digits.length)))
                }

                if (digits.length > 6) {
                    append(" ")
                    append(digits.substring(6, minOf(12, digits.length)))
                }
            }

            editText.setText(formatted)
            editText.setSelection(formatted.length)

            formattingFlag = false
        }
    })
}

fun removeSpaces(text: String): String = text.replace(" ", "")
