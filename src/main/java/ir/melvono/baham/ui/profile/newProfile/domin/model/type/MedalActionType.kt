package ir.melvono.baham.ui.profile.newProfile.domin.model.type

/** What tapping a medal does: open the liked or hot posts, or delete the medal [medalId]. */
sealed class MedalActionType {
    data object Like : MedalActionType()
    data object HotPost : MedalActionType()
    data class Delete(val medalId: Long) : MedalActionType()
}
