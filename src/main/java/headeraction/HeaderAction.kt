package headeraction

import app.paging.adapter.BaseAction

/** The clicks of the profile header: its start, toggle, first and second icons and its action button. */
sealed class HeaderAction : BaseAction() {
    data object StartIconClick : HeaderAction()
    data object ToggleIconClick : HeaderAction()
    data object FirstIconClick : HeaderAction()
    data object SecondIconClick : HeaderAction()
    data object ActionButtonClick : HeaderAction()
}
