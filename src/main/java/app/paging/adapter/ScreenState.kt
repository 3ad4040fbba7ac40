package app.paging.adapter

/** A screen event handed to a view model; the class stands as UiEvent. */
typealias ScreenState = UiEvent
