package ir.melvono.baham.ui.profile.newProfile.domin.model.type

import ir.melvono.baham.R

enum class MarriedType(val titleRes: Int) {
    SINGLE(R.string.single),
    MARRIED(R.string.married)
}
