/*
 * Carries a user's summary fields, filled by Gson through the serialized names and kept by the
 * @Keep annotation, and passes them between Android components as a Parcelable. writeToParcel and
 * createFromParcel must handle the same fields in the same order. Optional nested and enum fields
 * are each preceded by an int flag of 1 or 0, which tells the reader whether a value follows. Two
 * computed properties derive a request form and a display form from the stored fields.
 */
package ir.melvono.baham.ui.notification.domin.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.paging.adapter.ChatItem2
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest

@Keep
data class SimpleUserUi(
    @SerializedName("userId")
    val userId: Long,

    @SerializedName("userName")
    val userName: String,

    @SerializedName("userImage")
    val userImage: String? = null,

    @SerializedName("bio")
    val bio: String? = null,

    @SerializedName("felling")
    val felling: FellingUiModel? = null,

    @SerializedName("userColor")
    val userColor: Int? = null,

    @SerializedName("actionType")
    val actionType: ActionType? = null,

    @SerializedName("storyState")
    val storyState: StoryStateType? = null
) : ChatItem2(), Parcelable {

    /**
     * Built anew on every access, passing the numeric id as its decimal string.
     */
    val profileRequest: ProfileRequest
        get() = ProfileRequest(
            userId.toString(),
            userName,
            userImage
        )

    /**
     * Prefixes the Unicode right-to-left mark U+200F so the name starts with a right-to-left
     * direction hint.
     */
    val rtlUserName: String get() = "\u200F$userName"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userImage)
        parcel.writeString(bio)

        // Nullable strings go straight to writeString, but the nested model, the Int and the enums
        // cannot encode null themselves, so a presence flag comes first.
        parcel.writeInt(if (felling != null) 1 else 0)
        felling?.writeToParcel(parcel, flags)

        parcel.writeInt(if (userColor != null) 1 else 0)
        userColor?.let { parcel.writeInt(it) }

        // Enums travel by constant name; if the reading side's enum has no constant with that
        // name, valueOf throws IllegalArgumentException.
        parcel.writeInt(if (actionType != null) 1 else 0)
        actionType?.name?.let { parcel.writeString(it) }

        parcel.writeInt(if (storyState != null) 1 else 0)
        storyState?.name?.let { parcel.writeString(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SimpleUserUi> {
        override fun createFromParcel(parcel: Parcel): SimpleUserUi {
            // Reads in exactly the write order; a null userName in the parcel makes the !! throw.
            return SimpleUserUi(
                userId = parcel.readLong(),
                userName = parcel.readString()!!,
                userImage = parcel.readString(),
                bio = parcel.readString(),
                felling = if (parcel.readInt() != 0) FellingUiModel.CREATOR.createFromParcel(parcel) else null,
                userColor = if (parcel.readInt() != 0) parcel.readInt() else null,
                actionType = if (parcel.readInt() != 0) ActionType.valueOf(parcel.readString()!!) else null,
                storyState = if (parcel.readInt() != 0) StoryStateType.valueOf(parcel.readString()!!) else null
            )
        }

        override fun newArray(size: Int): Array<SimpleUserUi?> = arrayOfNulls(size)
    }
}
