package ir.melvono.baham.ui.profile.newProfile.domin.model.type

import ir.melvono.baham.R

enum class GenderType(val titleRes: Int, val iconRes: Int) {
    MAN(R.string.man, R.drawable.ic_man),
    WOMAN(R.string.woman, R.drawable.ic_woman)
}
