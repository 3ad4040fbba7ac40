/*
 * Wraps the edited profile model so it can be sent back as an activity result; its parcel holds
 * only what the model itself writes.
 */
package ir.melvono.baham.ui.editProfile.state

import android.app.Activity.RESULT_OK
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import ir.melvono.baham.ui.profileEdit.EditProfileUiModel
import ir.melvono.baham.util.utils.AppUtils2

data class EditProfileResult(val data: EditProfileUiModel) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel,flags)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<EditProfileResult> = object : Parcelable.Creator<EditProfileResult> {
            override fun createFromParcel(parcel: Parcel): EditProfileResult =
                EditProfileResult(EditProfileUiModel.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<EditProfileResult?> = arrayOfNulls(size)
        }

        /**
         * Only a RESULT_OK result is unpacked, from the extras key "data". Any other result code
         * gives null, and if no intent came back, null extras are passed on to the helper.
         */
        fun fromActivityResult(res: ActivityResult): EditProfileResult? =
            when (res.resultCode) {
                RESULT_OK -> AppUtils2.messageHelper.getParcelableCompat<EditProfileResult>(res.data?.extras, "data", EditProfileResult::class.java)
                else -> null
            }
    }

}
