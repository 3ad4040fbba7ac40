package ir.melvono.baham.model

/** A request from another app to sign in with this account: the asking app's package and name. */
class LoginRequestModel {
    var packageName: String = ""
    var appName: String? = null
}
