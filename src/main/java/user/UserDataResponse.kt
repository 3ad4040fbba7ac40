package user

/** The signed-in user's support profile, with the session token and status code the support screens keep. */
class UserDataResponse(val status: String?, val message: String?, val profile: Profile?, val user: User?) {
    class Profile(val id: Int?, val name: String?)

    class User(val token: String?, val status: Status?)

    class Status(val code: Int?)
}
