package ir.melvono.baham.ui.profile.newProfile.domin.model.type

import ir.melvono.baham.R

/** [key] is the letter the server takes for the gender. */
enum class GenderType(val key: String, val titleRes: Int, val iconRes: Int) {
    MAN("M", R.string.man, R.drawable.ic_man),
    WOMAN("F", R.string.woman, R.drawable.ic_woman)
}
