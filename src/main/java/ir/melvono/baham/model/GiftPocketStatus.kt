package ir.melvono.baham.model

/** A gift pocket's state (the "return" object of its status answer): coins used and left, and who received them. */
class GiftPocketStatus {
    var consumed: Long = 0
    var remaining: Long = 0
    var recipient_users: List<Users> = emptyList()

    /** One receiver. */
    class Users {
        var user_id: String = "0"
        var username: String? = null
        var profile_picture: String? = null
        var status: String? = null
    }
}
