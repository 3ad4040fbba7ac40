package app.folder

/** The folder settings screen as its save button's target. */
interface MediaApi {
    fun onSaveClick()
}
