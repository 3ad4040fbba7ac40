package app.userinfo

import android.graphics.Color
import android.view.View
import app.profile.mapper.getStoryState
import ir.melvono.baham.data.database.entity.user.UserDao
import ir.melvono.baham.ui.notification.domin.models.SimpleItemUserUi
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Loads the user a view shows, by id, from the local user table, while the view is attached.
 * A user that is not stored arrives as null.
 */
abstract class ProfileImageTarget(private val view: View) {

    private var lastId: Long? = null
    private var job: Job? = null

    abstract fun onLoadError(error: Exception)

    abstract fun onUserLoaded(ui: SimpleItemUserUi?)

    fun getLastId(): Long? = lastId

    /** A new id is loaded at once when the view is already on screen. */
    fun setLastId(id: Long?) {
        lastId = id
        if (view.isAttachedToWindow) startLoading()
    }

    fun startLoading() {
        val id = lastId ?: return
        job?.cancel()
        job = MainScope().launch {
            try {
                val user = UserDao.get().getUser(id)
                onUserLoaded(user?.let {
                    SimpleItemUserUi(
                        it.userId, it.userName, it.userImage.orEmpty(),
                        it.userColor?.let { color -> Color.parseColor(color) },
                        it.lastStoryId, getStoryState(it.lastStoryId)
                    )
                })
            } catch (e: Exception) {
                onLoadError(e)
            }
        }
    }

    fun stopLoading() {
        job?.cancel()
        job = null
    }
}
