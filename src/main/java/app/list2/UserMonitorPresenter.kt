/*
 * Fetches a user list from one of three endpoints chosen by `type`, parses it and passes it to the
 * view. It also sends a trust/warning request and then reloads the list. `type` must be assigned
 * before either load method runs. The shared `loading` flag blocks a new request while one is
 * pending. Each success and error handler clears the flag, except the error handlers when the
 * activity is finishing. A response with `checked` set is shown as a result dialog instead of
 * being parsed.
 */
package app.list2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.TextHolder
import app.dialog.BaseListPresenter
import app.helpers.AppHelper
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.UserMonitorType
import ir.melvono.baham.model.LikerList
import java.util.ArrayList
import observable.ObservableValue

class UserMonitorPresenter : BaseListPresenter<MonitorContract>() {
    /**
     * Read by both load methods, so calling either before assignment throws; loadWarnings sends
     * its string form.
     */
    lateinit var type: UserMonitorType
    val loading = ObservableValue(false)

    fun loadLikers(ctx: FragmentActivity) {
        // A second call made while a request is pending returns at once; only the handlers below
        // reset the flag.
        if (loading.get() == true) return
        loading.set(true)
        // profile asks for reported profiles with argument "0", chatroom asks for ad chatting
        // users, and any other value asks for the monitor list; every branch routes to the same
        // handlers.
        when (type) {
            UserMonitorType.profile -> {

                ApiService.getReportedProfile("0")
                        .launchWithLifecycle(ctx, {
                            handleLikers(ctx, it as TextHolder)
                        }, {
                            handleLikersError(ctx)
                        })
            }
            UserMonitorType.chatroom -> {
                ApiService.getAdChattingUsers()
                        .launchWithLifecycle(ctx, {
                            handleLikers(ctx, it as TextHolder)
                        }, {

                            handleLikersError(ctx)
                        })

            }
            else -> {

                ApiService.getMonitorList()
                        .launchWithLifecycle(ctx, {
                            handleLikers(ctx, it as TextHolder)
                        }, {

                            handleLikersError(ctx)
                        })
            }
        }
    }

    fun handleLikers(ctx: FragmentActivity, it: TextHolder) {
        try {
            loading.set(false)
            if (it.checked)
                // Both dialog callbacks finish the activity, so a checked response never updates
                // the list.
                AppHelper.showJsonResultDialog(ctx, it.text, { ctx.finish() }, { ctx.finish() })
            else {
                val listType = TypeToken.getParameterized(ArrayList::class.java, LikerList::class.java).type
                // The list may be wrapped in a "list" field or be the whole response
                var c: ArrayList<LikerList>? = GsonBuilder().create().fromJson(AppHelper.parseReturnArray(it.text, "list"), listType)
                // When the wrapped parse yields null, the whole response text is parsed as the
                // array instead.
                if (c == null)
                    c = GsonBuilder().create().fromJson(it.text, listType)

                // If both parses give null, an empty list replaces whatever was shown.
                view?.updateLikers(c ?: ArrayList())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse or view failure takes the error path, which clears the flag and asks the
            // view to refresh.
            handleLikersError(ctx)
        }
    }

    fun handleLikersError(ctx: FragmentActivity) {
        try {

            // When the activity is finishing nothing runs, so `loading` stays true.
            if (!ctx.isFinishing) {
                loading.set(false)

                view?.onRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadWarnings(ctx: FragmentActivity, users: String, warningUsers: String) {
        if (loading.get() == true) return
        loading.set(true)

        // Unlike loadLikers, this request runs in the presenter's viewModelScope rather than
        // through the activity.
        ApiService.trustAdChattingUsers(type.toString(), users, warningUsers)
                .launchInScope(viewModelScope, {
                    onWarningSuccess(ctx, it as TextHolder)
                }, {

                    onWarningError(ctx, it)
                })

    }

    private fun onWarningSuccess(activity: FragmentActivity, textHolder: TextHolder) {
        try {
            loading.set(false)
            if (textHolder.checked) {
                AppHelper.showJsonResultDialog(activity, textHolder.text, { activity.finish() }, { activity.finish() })
            } else {
                // The flag was cleared on the line above, so loadLikers passes its guard and
                // fetches the list again.
                view?.updateLikers(ArrayList())
                loadLikers(activity)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onWarningError(activity: FragmentActivity, throwable: Throwable) {
        try {

            // Mirrors handleLikersError; the throwable is not inspected.
            if (!activity.isFinishing) {
                loading.set(false)

            view?.onRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
