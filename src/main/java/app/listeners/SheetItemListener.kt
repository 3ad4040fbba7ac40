package app.listeners

/** Told which row of an action sheet was chosen, by the row's text resource id. */
fun interface SheetItemListener {
    fun onItemSelected(textRes: Int)
}
