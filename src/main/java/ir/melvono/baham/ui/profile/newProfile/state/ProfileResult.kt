package ir.melvono.baham.ui.profile.newProfile.state

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.util.utils.AppUtils2

/** What the profile screen hands back to its caller: the chat state, the avatar and the name shown. */
class ProfileResult(val chatType: ChatType, val avatar: String, val name: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chatType.name)
        parcel.writeString(avatar)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileResult> {
        override fun createFromParcel(parcel: Parcel): ProfileResult = ProfileResult(
            ChatType.valueOf(parcel.readString()!!), parcel.readString().orEmpty(), parcel.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<ProfileResult?> = arrayOfNulls(size)

        /** The result under "data" when the profile screen finished with RESULT_OK, else null. */
        fun fromResult(result: ActivityResult): ProfileResult? =
            if (result.resultCode == Activity.RESULT_OK)
                AppUtils2.messageHelper.getParcelableCompat(result.data?.extras, "data", ProfileResult::class.java)
            else null
    }
}
