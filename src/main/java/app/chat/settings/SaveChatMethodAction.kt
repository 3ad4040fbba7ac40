/*
 * Stores a chat method through BadgeUtils, using the Application instance as context.
 */
package app.chat.settings

import app.preferences.BadgeUtils
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.util.Application

class SaveChatMethodAction {
    suspend operator fun invoke(value: ChatMethod?): Boolean {
        // A null input saves nothing, but the caller still receives true.
        val method = value ?: return true
        BadgeUtils.setChatMethod(method, Application.getInstance())
        return true
    }
}
