package response

/** The writer of a ticket as the support side sees it: ids, package and the app and device they used. */
class TicketUserResponse(val status: String?, val message: String?, val data: UserInfo?) {
    class UserInfo(val id: Int?, val packageName: String?, val userId: Int?, val username: String?, val appInfo: AppInfo?)
    class AppInfo(val versionName: String?, val versionCode: Int?, val deviceBrand: String?, val deviceModel: String?, val androidVersionCode: Int?)
}
