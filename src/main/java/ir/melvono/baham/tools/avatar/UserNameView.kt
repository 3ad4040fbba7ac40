/*
 * Shows a user's name, wrapped in a prefix and suffix, for an id kept by a ProfileImageTarget that
 * loads while the view is attached. Until a user arrives, the text is the fallback text or "...".
 * A loaded user sets the name and its color. A load error shows the fallback or an error message
 * in red, and a missing user does the same only when showNotFound is on.
 */
package ir.melvono.baham.tools.avatar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import ir.melvono.baham.ui.notification.domin.models.SimpleItemUserUi
import app.userinfo.ProfileImageTarget

class UserNameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private var prefix: String = ""
    private var suffix: String = ""
    private var fallbackText: String = ""
    private var showNotFound: Boolean = false
    private val listener = object : ProfileImageTarget(this) {
        override fun onLoadError(error: Exception) {
            this@UserNameView.showErrorText(error)
        }

        override fun onUserLoaded(ui: SimpleItemUserUi?) {
            this@UserNameView.showUser(ui)
        }

    }


    /** Another user's id shows the pending text until that user loads, not the name a recycled row showed before. */
    var userId: Long?
        get() = listener.getLastId()
        set(value) {
            if (value != listener.getLastId()) text = fallbackText.ifEmpty { "..." }
            listener.setLastId(value)
        }


    init {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.UserNameView).apply {
                prefix = getString(2).orEmpty()
                suffix = getString(1).orEmpty()
                // userId is assigned before fallbackText is read, so its setter writes "..."; the
                // assignment after this block then shows the fallback.
                getString(4)?.toLongOrNull()?.let { id -> userId = id }
                showNotFound = getBoolean(3, false)
                fallbackText = getString(0).orEmpty()
                recycle()
            }
        }
        text = fallbackText.ifEmpty { "..." }
    }

    fun setFallbackText(fallback: String) {
        fallbackText = fallback
        // With an id set, the visible text is left alone, and the new fallback is used only for
        // later pending, error or empty-name text.
        if (listener.getLastId() == null)
            text = fallback
    }

    private fun showErrorText(error: Exception) {
        text = fallbackText.ifEmpty { "Error loading user" }
        setTextColor(ContextCompat.getColor(context, R.color.red1))
    }


    /** The user last loaded for [userId], or null before a load or when none was found. */
    var currentUser: SimpleItemUserUi? = null
        private set

    private fun showUser(user: SimpleItemUserUi?) {
        currentUser = user
        if (user != null) {
            val name = user.userName
            // An empty name falls back to fallbackText; for example, prefix "@", name "abc" and
            // suffix "" give "@abc".
            val displayText = if (name.isEmpty()) fallbackText else name
            text = "$prefix$displayText$suffix"
            setTextColor(user.textColor ?: ContextCompat.getColor(context, R.color.mainApp))
        } else {
            // With showNotFound off, a null user leaves the current text and color unchanged.
            if (showNotFound) {
                text = fallbackText.ifEmpty { "User not found" }
                setTextColor(ContextCompat.getColor(context, R.color.red1))
            }
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener.startLoading()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener.stopLoading()
    }

}
