package ir.melvono.baham.ui.profile.newProfile.state

/** The section a profile opens on; [value] is what the request carries. */
enum class ProfileSectionType(@JvmField val value: Int) {
    None(0)
}
