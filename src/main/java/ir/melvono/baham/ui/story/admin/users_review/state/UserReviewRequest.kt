/*
 * A request holding only a ReviewUserType, typed to PribeBexFragment and PribeBexActivity.
 * toBundle stores it under "data", and the parcel holds the type's constant name.
 */
package ir.melvono.baham.ui.story.admin.users_review.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.enums.ReviewUserType
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.story.admin.users_review.PribeBexActivity
import ui.review.PribeBexFragment

class UserReviewRequest(val type : ReviewUserType) : BaseRequest<PribeBexFragment, PribeBexActivity>(), Parcelable {
    companion object CREATOR : Parcelable.Creator<UserReviewRequest> {
        /**
         * The type is rebuilt from its name, so renaming a ReviewUserType constant breaks parcels
         * written earlier; a null name or an unknown name throws.
         */
        override fun createFromParcel(parcel: Parcel) = UserReviewRequest(enumValueOf(parcel.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<UserReviewRequest>(size)
    }

    override fun toBundle() = Bundle().apply { putParcelable("data", this@UserReviewRequest) }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
    }
}
