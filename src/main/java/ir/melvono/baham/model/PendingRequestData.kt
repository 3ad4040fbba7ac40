/*
 * Models queued requests as a sealed hierarchy. Each subclass has its own Gson field names and
 * passes a fixed PendingRequestType to the base, so the type field is set by construction and
 * never by callers.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName

import ir.melvono.baham.di.adapter.SealedClassType

import java.io.Serializable

sealed class PendingRequestData(@SerializedName("type") val type: PendingRequestType): Serializable {

    /**
     * Only messageOwnerId may be null; the message and stanza ids are required.
     */
    @SealedClassType("pv_delete")
    data class PvDelete(@SerializedName("message_owner_id") val messageOwnerId: String?,
                        @SerializedName("message_id") val messageId: String,
                        @SerializedName("stanza_id") val stanzaId: String) : PendingRequestData(PendingRequestType.PV_DELETE)

    @SealedClassType("pv_edit")
    data class PvEdit(@SerializedName("edited_message") val editedMessage: EditedMessage) : PendingRequestData(PendingRequestType.PV_EDIT)

    @SealedClassType("secret_accept")
    data class AcceptSecretChat(@SerializedName("from") val from: String,
                                @SerializedName("body") val body: String) : PendingRequestData(PendingRequestType.ACCEPT_SECRET_CHAT)

}
