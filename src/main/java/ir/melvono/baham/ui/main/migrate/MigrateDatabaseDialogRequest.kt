/*
 * Hands MigrateDatabaseDialog its arguments by parcelling this field-less request into a Bundle
 * under the key "data".
 */
package ir.melvono.baham.ui.main.migrate

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest

import migration.MigrateDatabaseDialog

class MigrateDatabaseDialogRequest : BaseDialogRequest<MigrateDatabaseDialog>(MigrateDatabaseDialog::class.java) {

    override fun createArguments(): Bundle = Bundle().apply { putParcelable("data", this@MigrateDatabaseDialogRequest) }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole parcel form is this one int, so createFromParcel must read exactly one int
        // back.
        parcel.writeInt(1)

    }

    companion object CREATOR : Parcelable.Creator<MigrateDatabaseDialogRequest> {
        override fun createFromParcel(parcel: Parcel): MigrateDatabaseDialogRequest {
            // The int is read only to move past it. Its value is ignored and a new request is
            // returned.
            parcel.readInt()
            return MigrateDatabaseDialogRequest()
        }

        override fun newArray(size: Int): Array<MigrateDatabaseDialogRequest?> {
            return arrayOfNulls(size)
        }
    }
}
