package ir.melvono.baham.ui.profile.newProfile.state

/** Builds the [ProfileRequest] of a user, with the picture when the caller has it. */
class ProfileRequestBuilder(private val userId: String, private val userName: String?) {
    private var pic: String? = null

    fun setPic(pic: String?): ProfileRequestBuilder = apply { this.pic = pic }

    fun build(): ProfileRequest = ProfileRequest(userId, userName, pic)
}
