package app.ui.viewext

/** The string of this resource id, as [getStringRes] reads it. */
fun Int.getStringRes(): String = getStringRes(this)
