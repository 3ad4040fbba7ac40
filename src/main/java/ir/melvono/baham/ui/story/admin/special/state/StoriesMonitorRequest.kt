/*
 * A request with no fields, typed to StoriesMonitorFragment and StoriesMonitorActivity. It does
 * not declare Parcelable itself, so its overrides and its putParcelable call depend on BaseRequest
 * being Parcelable.
 */
package ir.melvono.baham.ui.story.admin.special.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.story.admin.special.StoriesMonitorActivity
import quametro.StoriesMonitorFragment

class StoriesMonitorRequest() : BaseRequest<StoriesMonitorFragment, StoriesMonitorActivity>() {
    companion object CREATOR : Parcelable.Creator<StoriesMonitorRequest> {
        override fun createFromParcel(parcel: Parcel): StoriesMonitorRequest {
            // Skips the placeholder written by writeToParcel
            parcel.readInt()
            return StoriesMonitorRequest()
        }

        override fun newArray(size: Int) = arrayOfNulls<StoriesMonitorRequest>(size)
    }

    override fun toBundle() = Bundle().apply { putParcelable("data", this@StoriesMonitorRequest) }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads this placeholder int and drops it; the write and the read must
        // stay one int each.
        dest.writeInt(1)
    }
}
