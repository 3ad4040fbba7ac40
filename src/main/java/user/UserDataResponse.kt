package user

/** The signed-in user's support profile. */
class UserDataResponse(val status: String?, val message: String?, val profile: Profile?) {
    class Profile(val id: Int?, val name: String?)
}
