package ir.melvono.baham.ui.profile.newProfile.domin.model.type

import ir.melvono.baham.R

/** [key] is the code the server takes for the status. */
enum class MarriedType(val key: String, val titleRes: Int) {
    SINGLE("0", R.string.single),
    MARRIED("2", R.string.married)
}
