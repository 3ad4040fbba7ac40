package ir.melvono.baham.ui.main

import java.io.Serializable

/**
 * How the main screen is started: after a plain start, a login, a verified account, or with a
 * message from the server to show on arrival.
 */
sealed class MainStartMode : Serializable {
    data object Default : MainStartMode()
    data object Login : MainStartMode()
    data object Verified : MainStartMode()
    data class ShowMessage(val text: String) : MainStartMode()
}
