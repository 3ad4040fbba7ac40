/*
 * Requests DeveloperOptionFragment inside DeveloperOptionActivity, and toBundle stores the request
 * itself under "data". The class declares no properties, so the parcel carries no values of its
 * own.
 */
package ir.melvono.baham.ui.supervision.developerOption.state

import android.os.Bundle
import android.os.Parcelable
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.supervision.developerOption.DeveloperOptionActivity
import kotlinx.parcelize.Parcelize
import app.chat.settings.DeveloperOptionFragment

@Parcelize
class DeveloperOptionRequest : BaseRequest<DeveloperOptionFragment, DeveloperOptionActivity>(), Parcelable {
    override fun toBundle() = Bundle().apply {
        putParcelable("data", this@DeveloperOptionRequest)
    }
}
