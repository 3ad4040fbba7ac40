package ir.melvono.baham.ui.base.compose.model

/** The server's dialog reply under the name the view models give it. */
typealias ComposeErrorCode = ServerDialogResponse
