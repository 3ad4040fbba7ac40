package ir.melvono.baham.chat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.chat.StanzaPacketHandler
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Shadows.shadowOf

/** [v] and every view under it. */
internal fun views(v: View): Sequence<View> =
    sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

/** Runs the main thread until [what] holds or [millis] pass; gives [what]'s last answer. */
internal fun idleUntil(millis: Long = 10_000, what: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + millis
    while (!what() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return what()
}

/** A private-chat stanza from user [from] (a message unless [type] says otherwise), as the chat connection hands it to the app's stanza handler. */
internal fun receivePrivate(from: String, stanzaId: String, body: String, type: String = "Chat") = StanzaPacketHandler().processStanza(Message().apply {
    this.from = JidCreate.from("$from@localhost/app"); subject = type; this.stanzaId = stanzaId; this.body = body
})
