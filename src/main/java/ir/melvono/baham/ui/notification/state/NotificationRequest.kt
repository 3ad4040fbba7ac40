/*
 * Launch request for NotificationActivity hosting NotificationFragment; it has no fields, so
 * toBundle puts the request itself under "data", and parceling writes one int that the creator
 * reads back and drops before building a fresh request.
 */
package ir.melvono.baham.ui.notification.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.ui.notification.NotificationActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import notification.NotificationFragment

class NotificationRequest : BaseRequest<NotificationFragment, NotificationActivity>(), Parcelable {
    override fun toBundle() = Bundle().apply {
        putParcelable("data", this@NotificationRequest)
    }

    override fun describeContents(): Int = 0

    /**
     * The int written here and the readInt in createFromParcel must stay paired, or reading falls
     * out of step with the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(1)
    }

    class NotificationRequestCreator : Parcelable.Creator<NotificationRequest> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            readInt()
            NotificationRequest()
        }

        override fun newArray(size: Int) = arrayOfNulls<NotificationRequest>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationRequest> = NotificationRequestCreator()
    }

}
