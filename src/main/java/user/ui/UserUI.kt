/*
 * Holds a user's display data for the UI and builds a name-based avatar drawable.
 */
package user.ui

import android.graphics.drawable.Drawable

import app.ui.viewext.intDpToPx

import androidx.compose.ui.graphics.Color

import avatar.AvatarLoader

data class UserUI(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val bio: String,
    val customColor: Color?,
    val story: UserStory?,
    val isChatAdmin: Boolean,
    val isChatOwner: Boolean,
) {

    /**
     * The avatar is built once, on the first read of avatar, from the application context, the
     * name and 25 dp in pixels. Later reads reuse it.
     */
    private val avatarLazy: Lazy<Drawable> = lazy {
        loadAvatar(this)
    }

    val avatar get() = avatarLazy.value

    /**
     * Fixed at construction from customColor.
     */
    val hasCustomColor: Boolean = customColor != null
    private fun loadAvatar(user: UserUI): Drawable = AvatarLoader.createAvatar(
        ir.melvono.baham.util.Application.getContext(),
        user.name,
        25.intDpToPx()
    )
}
