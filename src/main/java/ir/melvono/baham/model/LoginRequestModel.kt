package ir.melvono.baham.model

/** What an app that asks to log in with this account sends (as JSON, in "RequestInfo"): its package and its name. */
class LoginRequestModel {
    var packageName: String = ""
    var appName: String = ""
}
