/*
 * Pairs each chat method, XMPP or FCM, with a title string resource.
 */
package ir.melvono.baham.enums

import ir.melvono.baham.R

enum class ChatMethod(val resTitle: Int) {
    XMPP(R.string.xmpp),
    FCM(R.string.fcm)
}
