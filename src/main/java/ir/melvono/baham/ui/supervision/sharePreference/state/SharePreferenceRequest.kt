/*
 * Requests SharePreferenceFragment inside SharePreferenceActivity, and toBundle puts the request
 * itself under "data". With no declared properties, the parcel holds no values of its own.
 */
package ir.melvono.baham.ui.supervision.sharePreference.state

import android.os.Bundle
import android.os.Parcelable
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.supervision.sharePreference.SharePreferenceActivity
import kotlinx.parcelize.Parcelize
import ui.sharepref.SharePreferenceFragment

@Parcelize
class SharePreferenceRequest : BaseRequest<SharePreferenceFragment, SharePreferenceActivity>(), Parcelable {
    override fun toBundle() = Bundle().apply {
        putParcelable("data", this@SharePreferenceRequest)
    }
}
