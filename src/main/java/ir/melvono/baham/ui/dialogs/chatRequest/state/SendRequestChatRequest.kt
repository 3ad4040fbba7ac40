/*
 * Holds the target user's id, name and image, and whether the request came from a chat room, for
 * opening ChatRequestSheet through BaseDialogRequest. createArguments stores the request itself
 * under "data", and the Parcelable members rebuild it when it is read back.
 */
package ir.melvono.baham.ui.dialogs.chatRequest.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.chatrequest.ChatRequestSheet
import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest

data class SendRequestChatRequest(
    val userId: Long,
    val userName: String,
    val userImage: String,
    val fromChatroom: Boolean
) : BaseDialogRequest<ChatRequestSheet>(
    fragmentClass = ChatRequestSheet::class.java
), Parcelable {
    /**
     * Reads a long, two strings and an int in the same order writeToParcel writes them. A null
     * string throws at the force-unwrap.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun createArguments(): Bundle {
        return Bundle().apply {
            putParcelable("data", this@SendRequestChatRequest)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userImage)
        // The flag is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (fromChatroom) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SendRequestChatRequest> {
        override fun createFromParcel(parcel: Parcel): SendRequestChatRequest {
            return SendRequestChatRequest(parcel)
        }

        override fun newArray(size: Int): Array<SendRequestChatRequest?> {
            return arrayOfNulls(size)
        }
    }
}
