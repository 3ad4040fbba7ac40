/*
 * Loads the service cards for a view and drives its loading and empty flags. loadServices sends
 * the work to the shared executor, where loadIdsAndShow reads channel ids and sticker SIDs from
 * the content provider and joins each set into a comma list. It then switches to the UI thread and
 * calls requestServices, which sends the city, an optional last location, the active-offer flag
 * and requestCount to the API. A successful page is cached and passed to handleServices. A failure
 * falls back to the cached page, or marks the list empty if there is none. The view is reached
 * only when it implements PermissionManager.
 */
package app.cards

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.api.TextHolder
import app.api.ApiService
import app.cache.ServicesCache
import app.dialog.BaseListPresenter
import observable.ObservableValue
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application

class ServicesPresenter() : BaseListPresenter<Any>() {
    /**
     * Set to true only when the view is an active PermissionManager and there is nothing to show.
     * refresh and non-empty data reset it to false.
     */
    val emptyState = ObservableValue(false)
    val loadingState = ObservableValue(false)

    /**
     * Sent with every request. It is incremented after each non-null page is handled, including
     * cached pages, so it counts handled pages rather than attempts.
     */
    private var requestCount = 1

    /**
     * Returns true if either the GPS or the network provider is enabled. requestServices uses this
     * to decide whether to attach the last known location.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }

    /**
     * Applies one page to the view. isSave is true only for fresh server results.
     */
    fun handleServices(it: ServicePageState?, isSave: Boolean) {
        try {
            if (it == null) {
                loadingState.value = false

                if ((view as? PermissionManager)?.isActive() == true) {
                    emptyState.value = true
                }

                return
            }

            // onLoadError passes false, so a page read from the cache is not written back over
            // itself.
            if (isSave)
                ServicesCache.getInstance().save(it)

            requestCount++

            loadingState.value = false

            (view as? PermissionManager)?.onReset()

            (view as? PermissionManager)?.onItemsLoaded(ArrayList())

            // The view has already been reset and given an empty list. Null or empty data
            // therefore clears the old cards, and only the empty flag may still change.
            if (it.data.isNullOrEmpty()) {
                if ((view as? PermissionManager)?.isActive() == true) {
                    emptyState.value = true
                }

                return
            }

            emptyState.value = false

            (view as? PermissionManager)?.onItemsLoaded(it.data!!)

            val background = it.background

            // An empty or null background leaves the view's current background in place.
            if (!background.isNullOrEmpty()) {
                (view as? PermissionManager)?.setBackground(background)
            }

        } catch (e: Exception) {
            // Any exception thrown while saving or updating the view is caught here. Loading ends,
            // and the empty state may be shown instead of the error propagating.
            Log.e("TAG", "getServicesFromServer1: $e")
            loadingState.value = false

            if ((view as? PermissionManager)?.isActive() == true) {
                emptyState.value = true
            }

            e.printStackTrace()
        }
    }

    /**
     * If the view is not a PermissionManager or its context is not an Activity, loadServices
     * receives null and nothing is loaded.
     */
    fun refresh() {
        emptyState.value = false

        loadServices((view as? PermissionManager)?.getContext() as? Activity)
    }

    /**
     * Returns true when an offer is stored and lastSeenAt is unset (null or 0) or still in the
     * future. For example, now + 60000 counts as active, while now − 1 does not. Any exception
     * from the preferences gives false.
     */
    fun hasActiveOffer(): Boolean {
        try {
            val offer = AppPreferences.getInstance().getAmazingOffer()
            val lastSeenAt = AppPreferences.getInstance().getLastSeenAt() ?: 0L

            if ((lastSeenAt > System.currentTimeMillis() || lastSeenAt == 0L) && offer != null) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun loadServicesAsync(activity: Activity) {
        // Set on the calling thread before the background work starts. The switch back to the UI
        // thread happens inside loadIdsAndShow.
        loadingState.value = true

        Application.getExecutor().execute {
            loadIdsAndShow(activity, this)
        }
    }

    fun loadServices(activity: Activity?) {
        if (activity != null) {
            loadServicesAsync(activity)
        }
    }

    fun requestServices(context: Context?, ids: String, sids: String) {
        if (context == null) {
            return
        }

        val item = AppPreferences.getInstance().getCityItem()
        // Location is looked up only when a provider is enabled. Otherwise null is sent.
        val location = if (isLocationEnabled(context)) {
            BadgeUtils.getLastLocation(context)
        } else {
            null
        }

        // Runs in viewModelScope. On success the result is cast to TextHolder and its value to
        // ServicePageState, and a failed cast throws.
        ApiService.getServices(hasActiveOffer(), ids, sids, location, item, requestCount)
            .launchInScope(viewModelScope, { onServicesLoaded(it as TextHolder) }, ::onLoadError)
    }

    private fun onServicesLoaded(result: TextHolder) {
        handleServices(result.value as ServicePageState?, true)
    }

    /**
     * The throwable is not inspected. The cached page, if any, is shown as if it had just loaded.
     */
    private fun onLoadError(throwable: Throwable) {
        val serviceCache = ServicesCache.getInstance().load()

        if (serviceCache != null) {
            handleServices(serviceCache, false)
        } else {
            loadingState.value = false

            (view as? PermissionManager)?.onReset()

            if ((view as? PermissionManager)?.isActive() == true) {
                emptyState.value = true
            }
        }
    }

    companion object {
        /**
         * Runs on the executor thread, so the query results reach the presenter only through
         * runOnUiThread below.
         */
        private fun loadIdsAndShow(activity: Activity?, presenter: ServicesPresenter) {
            if (activity == null) {
                return
            }

            val ids = ArrayList<String>()
            val sids = ArrayList<String>()

            var idValue = ""
            var sidValue = ""

            try {
                // Load channels
                val cursor = activity.contentResolver.query(
                    BahamContentProvider.chatListUri,
                    arrayOf("id"),
                    "c_type=?",
                    arrayOf(ConversationType.Channel.toString()),
                    null
                )

                // A null or empty cursor leaves ids empty. Each query has its own try, so a
                // failure in one still lets the other run. Exceptions are dropped, and the request
                // may go out with partial or empty lists.
                if (cursor != null && cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val id = cursor.getString(cursor.getColumnIndex("id"))
                            ids.add(id)
                        } while (cursor.moveToNext())
                    }
                }

                cursor?.close()
            } catch (ignore: Exception) {
            }

            try {
                // Load SIDs
                val cursor1 = activity.contentResolver.query(
                    BahamContentProvider.stickersUri,
                    arrayOf("SID"),
                    null,
                    null,
                    null
                )

                if (cursor1 != null && cursor1.count > 0) {
                    if (cursor1.moveToFirst()) {
                        do {
                            val sid = cursor1.getString(cursor1.getColumnIndex("SID"))
                            sids.add(sid)
                        } while (cursor1.moveToNext())
                    }
                }

                cursor1?.close()
            } catch (e2: Exception) {
            }

            // Joins the values in cursor order. For example, ["5","9","12"] becomes "5,9,12", and
            // an empty list leaves "".
            ids.forEachIndexed { index, id ->
                idValue = if (index == 0) {
                    id
                } else {
                    "$idValue,$id"
                }
            }

            sids.forEachIndexed { index, sid ->
                sidValue = if (index == 0) {
                    sid
                } else {
                    "$sidValue,$sid"
                }
            }

            activity.runOnUiThread {
                // The request is skipped if the activity began finishing while the queries ran.
                if (activity.isFinishing) {
                    return@runOnUiThread
                }

                presenter.requestServices(activity, idValue, sidValue)
            }
        }
    }
}
