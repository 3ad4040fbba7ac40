/*
 * Holds the plain new user name and the fromCoin flag, which is sent to the server as 1 or 0.
 */
package app.profile

data class ChangeUserNameRequest(
    val userName: String,
    val fromCoin: Boolean
)
