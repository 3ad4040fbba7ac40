/*
 * Lists the UI states for XMPP-related screens as a sealed hierarchy. Each object route prints a
 * short screen name through toString. ShowChooseDialogRoute carries a list of choices and two
 * callbacks for the selection and change events.
 */
package app.screens

import app.paging.adapter.UiState

sealed class XmppRoute : UiState() {
    data object ServerSelectorRoute : XmppRoute() {
        override fun toString(): String {
            return "ServerSelector"
        }
    }

    data object XmppServerActivityRoute : XmppRoute() {
        override fun toString(): String {
            return "XmppServerActivity"
        }
    }

    data object PubsubActivityRoute : XmppRoute() {
        override fun toString(): String {
            return "PubsubActivity"
        }
    }

    data object SharePreferenceRoute : XmppRoute() {
        override fun toString(): String {
            return "SharePreference"
        }
    }

    data object MucActivityRoute : XmppRoute() {
        override fun toString(): String {
            return "MucActivity"
        }
    }

    /**
     * Data-class equality covers the lambdas, which compare by identity, so two routes are equal
     * only if they share the same callback instances.
     */
    data class ShowChooseDialogRoute(
        val data: List<Any>,
        val onSelected: Function1<Any, Unit>,
        val onChange: Function1<Any, Unit>
    ) : XmppRoute() {
        override fun toString(): String {
            return "ShowChooseDialog(data=$data, onSelected=$onSelected, onChange=$onChange)"
        }
    }


}
