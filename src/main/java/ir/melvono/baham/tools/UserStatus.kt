package ir.melvono.baham.tools

import android.content.Context
import app.preferences.SecureSharedData

/**
 * The user's own online visibility, kept in SecureSharedData under "MyVisibility" (on unless set
 * to "false"). While it is on, requests name the user so the server can show them online.
 */
class UserStatus(private val context: Context) {
    val myVisibility: Boolean
        get() = SecureSharedData.getData(context, "MyVisibility", "true") != "false"
}
