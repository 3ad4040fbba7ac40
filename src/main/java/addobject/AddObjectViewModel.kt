package addobject

import app.dialog.BaseListPresenter

/**
 * The object picker's view model; it holds the picker screen it reports to.
 */
class AddObjectViewModel : BaseListPresenter<Any>()
