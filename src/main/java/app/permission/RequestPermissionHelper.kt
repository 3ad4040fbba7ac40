/*
 * Holds the activity-result launchers and the per-request state for one activity or fragment: a
 * multiple-permission launcher and a content-picker launcher, both registered at construction.
 * PermissionHelper fills pendingPermissions, grantedCallback and pickerCallback before firing a
 * launcher, and the registered lambdas read them when the result returns. The permission lambda
 * sorts each pending permission into granted or denied and may retry once when only coarse
 * location was given. Otherwise it reports through grantedCallback and then deniedCallback or a
 * settings dialog, with settingsOpened carrying the retry state between results.
 */
package app.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.esafirm.imagepicker.helper.permission.Permission

// ========== Request Permission Helper Class ==========
class RequestPermissionHelper(
    private val activity: FragmentActivity?,
    private val fragment: Fragment?,
    val permissions: Array<out Permission>
) {
    /**
     * Set after a coarse-only retry is launched. The next fine-location denial then shows the
     * settings dialog and clears the flag, and every other outcome also resets it.
     */
    var settingsOpened = false

    /**
     * fragment.activity is null while the fragment is detached, so context can be null even for a
     * fragment-based helper.
     */
    val context: Context?
        get() = activity ?: fragment?.activity

    // Activity result launcher for permissions
    val permissionLauncher: ActivityResultLauncher<Array<String>>? =
        (activity ?: fragment)?.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            fun logPermissionResults(result: Map<String, Boolean>) {
                result.forEach { (permission, granted) ->
                    Log.d("RequestPermissionHelper", "onPermissionResult: $permission => granted: $granted")
                }
            }
            logPermissionResults(result)

            /**
             * Handles permission results; media read permissions with partial media access count as granted
             */
            fun handlePermissionResult(result: Map<String, Boolean>) {
                val deniedPermissions = ArrayList<String>()

                // A pending permission missing from the result map counts as denied. Example: on
                // API 34, a result of READ_MEDIA_IMAGES set to false still counts as granted when
                // the images query in hasMediaAccess returns at least one row.
                pendingPermissions.forEach { permission ->
                    val isGranted =  result.any { it.key == permission && it.value  || it.key == permission && it.key.isMediaReadPermission() && hasMediaAccess(it.key)}
                    if (!isGranted)
                        deniedPermissions.add(permission)
                }

                if (deniedPermissions.isEmpty()) {
                    // All permissions granted
                    settingsOpened = false
                    grantedCallback?.invoke(true)
                } else {
                    // Special handling for coarse-only location
                    if (handleCoarseLocationOnly(deniedPermissions)) return

                    // Some permissions denied
                    settingsOpened = false
                    grantedCallback?.invoke(false)
                    // invoke returns Unit, so the run block executes only when deniedCallback is
                    // null. In that case the settings dialog opens with no callback to report to.
                    deniedCallback?.invoke(false) ?: run {
                        PermissionHelper.showSettingsDialog(activity ?: fragment?.activity, deniedCallback)
                    }
                }
            }
            handlePermissionResult(result)
        }

    // Image picker launcher
    val intentLauncher: ActivityResultLauncher<Intent>? =
        (activity ?: fragment)?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                // result.data?.data is the chosen URI. A missing intent or URI also yields null,
                // as does any result that is not OK.
                pickerCallback?.invoke(result.data?.data)
            } else {
                pickerCallback?.invoke(null)
            }
        }

    fun hasMediaAccess(permission: String): Boolean {
        // Before API 34 this returns false, so only a true entry in the result counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false

        var cursor: Cursor? = null
        return try {
            // READ_EXTERNAL_STORAGE and READ_MEDIA_IMAGES both query images. A query that throws
            // or returns no cursor counts as no access, and the cursor is closed on every path.
            val contentUri = when (permission) {
                Manifest.permission.READ_MEDIA_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                Manifest.permission.READ_MEDIA_AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            cursor = context!!.contentResolver.query(contentUri, arrayOf(MediaStore.MediaColumns._ID), null, null, null)
            (cursor?.count ?: 0) > 0
        } catch (e: Exception) {
            false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Replaced before each launch and never cleared afterwards; the result lambda and the
     * coarse-location retry both read this list.
     */
    @Volatile
    var pendingPermissions: ArrayList<String> = ArrayList()

    @Volatile
    var grantedCallback: ((Boolean) -> Unit)? = null

    /**
     * Only requestPermissionsWithRationale assigns this field. It is also the callback used by
     * settings dialogs raised from a result.
     */
    var deniedCallback: ((Boolean) -> Unit)? = null

    /**
     * The picked URI arrives asynchronously through intentLauncher.
     */
    fun startImagePicker(callback: ((Uri?) -> Unit)?) {
        PermissionHelper.launchImagePicker(this, callback)
    }


    /**
     * The deniedCallback field is left as it was. A denied result therefore reports to a callback
     * stored by an earlier requestPermissionsWithRationale call, or shows the settings dialog if
     * none was stored.
     */
    fun requestPermissions(granted: ((Boolean) -> Unit)?) {
        PermissionHelper.requestPermissions(
            resultLauncher = this,
            deniedCallback = null,
            grantedCallback = granted
        )
    }
    fun requestPermissionsWithRationale(denied: ((Boolean) -> Unit)?, granted: ((Boolean) -> Unit)?) {
        // Stored because result handling reads this field rather than the argument passed on
        // below.
        deniedCallback = denied
        PermissionHelper.requestPermissions(
            resultLauncher = this,
            deniedCallback = denied,
            grantedCallback = granted)
    }

    @Volatile
    var pickerCallback: ((Uri?) -> Unit)? = null

    /**
     * Handle coarse-location-only grant and decide next step.
     * Returns true if handled and the caller should return early.
     */
    fun handleCoarseLocationOnly(deniedPermissions: List<String>): Boolean {
        val ctx = context
        val fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION
        val hasFine = deniedPermissions.contains(fineLocationPermission)

        // Acts only when fine location was denied and a context exists; otherwise the caller
        // reports the denial normally.
        if (!hasFine || ctx == null) return false

        val coarseGranted = ContextCompat.checkSelfPermission(
            ctx, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val fineGranted = ContextCompat.checkSelfPermission(
            ctx, fineLocationPermission
        ) == PackageManager.PERMISSION_GRANTED

        // Example: the user allows approximate location, so coarse is granted and fine is not. The
        // first time, the same pending list is requested again and settingsOpened is set. If fine
        // is still denied on that result, the settings dialog appears and the flag clears, and
        // either way returning true stops the caller from reporting.
        if (coarseGranted && !fineGranted) {
            if (!settingsOpened) {
                permissionLauncher?.launch(pendingPermissions.toTypedArray())
                settingsOpened = true
            } else {
                PermissionHelper.showSettingsDialog(activity ?: fragment?.activity, deniedCallback)
                settingsOpened = false
            }
            return true
        }
        return false
    }

}
