/*
 * A request with no fields, typed to NeededReviewFragment and NeededReviewActivity through
 * BaseRequest. toBundle stores it under the key "data", and the parcel holds one placeholder int,
 * so every unparcelled copy is a fresh instance.
 */
package ir.melvono.baham.ui.story.admin.needed_review.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.model2.NeededReviewFragment
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.story.admin.needed_review.NeededReviewActivity

class NeededReviewRequest() : BaseRequest<NeededReviewFragment, NeededReviewActivity>(), Parcelable {
    companion object CREATOR : Parcelable.Creator<NeededReviewRequest> {
        override fun createFromParcel(parcel: Parcel): NeededReviewRequest {
            // Skips the placeholder written by writeToParcel
            parcel.readInt()
            return NeededReviewRequest()
        }

        override fun newArray(size: Int) = arrayOfNulls<NeededReviewRequest>(size)
    }

    override fun toBundle() = Bundle().apply { putParcelable("data", this@NeededReviewRequest) }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads this int and discards it; the write and the read must each stay
        // exactly one int so any data after it in a shared parcel stays aligned.
        dest.writeInt(1)
    }
}
