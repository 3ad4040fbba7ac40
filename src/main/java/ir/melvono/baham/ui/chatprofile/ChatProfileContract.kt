package ir.melvono.baham.ui.chatprofile

/** The chat profile screen's tabs. */
object ChatProfileContract {
    /**
     * Declaration order sets ordinals, so reordering changes any index derived from them.
     */
    enum class ProfileTab {
        IMAGES, VIDEOS, MUSIC, FILES, MEMBERS
    }
}
