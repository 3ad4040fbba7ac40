/*
 * A plain mutable holder whose string form is its text, or empty when the text is null.
 */
package app.api

class TextHolder {

    var text: String? = null
    var subtitle: String? = null
    var value: Any? = null
    var checked: Boolean = false
    val isChecked: Boolean get() = checked

    override fun toString(): String {
        return text ?: ""
    }

    companion object
}
