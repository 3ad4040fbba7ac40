package states

import app.paging.adapter.BaseAction

/** Actions of a searchable, checkable list: check or uncheck every row, or add the search text as a row. */
sealed class ListAction : BaseAction() {
    data object Toggle : ListAction()
    data object Submit : ListAction()
}
