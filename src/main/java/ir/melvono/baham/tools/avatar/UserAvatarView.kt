/*
 * Shows a user's avatar for a user id held by a ProfileImageTarget. Loading starts when the view
 * attaches and stops when it detaches. The target then calls back with the user, whose image is
 * shown, or with an error or a null user, both of which show the no-image drawable.
 */
package ir.melvono.baham.tools.avatar

import android.content.Context
import android.util.AttributeSet
import ir.melvono.baham.R
import ir.melvono.baham.ui.notification.domin.models.SimpleItemUserUi
import ui.resources.ResourceHelper
import app.userinfo.ProfileImageTarget

class UserAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AvatarView(context, attrs, defStyle) {

    var currentUser: SimpleItemUserUi? = null
    private val listener = object : ProfileImageTarget(this) {
        override fun onLoadError(error: Exception) {
            this@UserAvatarView.showErrorImage(error)
        }

        override fun onUserLoaded(ui: SimpleItemUserUi?) {
            this@UserAvatarView.showUser(ui)
        }

    }

    init {
        // The listener property is declared above init, so it already exists here; a non-numeric
        // id attribute sets a null id.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.UserAvatarView).apply {
                setUserId(getString(0)?.toLongOrNull())
                recycle()
            }
        }
        applyDefaultImage()
    }

    fun setUserId(value: Long?) = listener.setLastId(value)

    fun getUserId(): Long? = listener.getLastId()

    private fun applyDefaultImage() {
        // Any exception is swallowed, and placeholder and error are left as they were.
        try {
            val defaultImage = ResourceHelper.getDrawable(context, R.drawable.ic_no_image)
            if (defaultImage != null) {
                setPlaceholder(defaultImage)
                setError(defaultImage)
            }
        } catch (e: Exception) {
        }
    }

    private fun showErrorImage(error: Exception) {
        setImage(R.drawable.ic_no_image)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener.startLoading()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener.stopLoading()
    }

    private fun showUser(user: SimpleItemUserUi?) {
        // currentUser is overwritten on each callback, including with null.
        currentUser = user
        if (user != null) {
            setImage(user.userImage)
        } else {
            setImage(R.drawable.ic_no_image)
        }
    }
}
