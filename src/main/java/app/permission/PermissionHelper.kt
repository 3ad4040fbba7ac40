/*
 * Checks, requests and explains runtime permissions on top of a RequestPermissionHelper, and opens
 * a content picker through it. Each Permission is first mapped with toManifestPermission, where
 * null means there is nothing to ask for. requestPermissions then drops permissions that are
 * already granted. With what is left, it either switches to the settings dialog or stores the list
 * and callback on the helper and fires the helper's permission launcher; the helper's result
 * lambda finishes the flow. The helper is the shared state: pendingPermissions, grantedCallback
 * and pickerCallback must be set on it before one of its launchers fires.
 */
package app.permission

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.esafirm.imagepicker.R
import com.esafirm.imagepicker.helper.permission.Permission

object PermissionHelper {

    // Private helper functions
    private fun notifyResult(callback: ((Boolean) -> Unit)?, granted: Boolean) {
        // A null callback is ignored, so every dialog handler can report its result without its
        // own null check.
        callback?.invoke(granted)
    }

    private fun openAppSettings(
        callback: ((Boolean) -> Unit)?,
        activity: FragmentActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        // Reports true as soon as the user chooses to open settings; nothing here checks the grant
        // state afterwards.
        notifyResult(callback, true)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package-scheme URI opens the details screen for this app's own entry.
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivity(intent)
        dialog.dismiss()
    }

    private fun onLaterClicked(
        callback: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Choosing later reports false and only closes the dialog.
        notifyResult(callback, false)
        dialog.dismiss()
    }

    private fun onDialogKey(
        callback: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        return when {
            // The dialog is not cancelable, so Back would otherwise do nothing. Acting only on
            // ACTION_UP reports false once per press, and returning true consumes the key. Other
            // keys and the down event fall through.
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP -> {
                notifyResult(callback, false)
                dialog.dismiss()
                true
            }
            else -> false
        }
    }

    /**
     * Check if a permission is granted
     */
    fun hasPermission(context: Context, permission: Permission): Boolean {
        // Wraps the single value so both checks follow one rule, including that a permission
        // mapping to null counts as granted.
        return hasAllPermissions(context, arrayOf(permission))
    }

    /**
     * Check if all permissions are granted
     */
    fun hasAllPermissions(context: Context, permissions: Array<Permission>): Boolean =
        permissions.all { permission ->
            permission.toManifestPermission()?.let { manifestPerm ->
                ContextCompat.checkSelfPermission(context, manifestPerm) == PackageManager.PERMISSION_GRANTED
            } ?: true // If permission is not required, return true
        }

    /**
     * Start image picker using request permission helper
     */
    fun launchImagePicker(
        resultLauncher: RequestPermissionHelper,
        callback: ((Uri?) -> Unit)?
    ) {
        // The callback is stored before launching because the result arrives later in the helper's
        // intentLauncher lambda, which reads pickerCallback. If the helper registered no launcher,
        // nothing opens and the callback is never called.
        resultLauncher.pickerCallback = callback
        resultLauncher.intentLauncher?.launch(Intent(Intent.ACTION_GET_CONTENT).apply {
            // The any-type MIME filter lets the user pick content of every type, not only images.
            type = "*/*"
        })
    }

    /**
     * Create permission launcher for Fragment
     */
    fun createFragmentLauncher(
        fragment: Fragment,
        permissions: Permission
    ): RequestPermissionHelper {
        // A null activity makes the helper register its launchers on the fragment and resolve its
        // context through fragment.activity. Registration must happen before the fragment is
        // started, so create the helper during field initialisation or onCreate.
        return RequestPermissionHelper(null, fragment, arrayOf(permissions))
    }

    fun createFragmentLauncher(
        fragment: Fragment,
        permissions: Array<Permission>
    ): RequestPermissionHelper {
        return RequestPermissionHelper(null, fragment, permissions)
    }

    /**
     * Create permission launcher for Activity
     */
    fun createActivityLauncher(
        activity: FragmentActivity,
        permissions: Permission
    ): RequestPermissionHelper {
        // Same construction with the activity as owner, which likewise must not be started yet.
        return RequestPermissionHelper(activity, null, arrayOf(permissions))
    }

    fun createActivityLauncher(
        activity: FragmentActivity,
        permissions: Array<Permission>
    ): RequestPermissionHelper {
        return RequestPermissionHelper(activity, null, permissions)
    }

    /**
     * Request permissions with callbacks
     */
    fun requestPermissions(
        resultLauncher: RequestPermissionHelper,
        deniedCallback: ((Boolean) -> Unit)?,
        grantedCallback: ((Boolean) -> Unit)?
    ) {
        // context must be non-null here, or the !! below throws. Example: on API 32,
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO both map to READ_EXTERNAL_STORAGE, so the
        // duplicate check keeps a single entry. Values that map to null are skipped.
        val permissionsToRequest = ArrayList<String>()

        // Filter permissions that need to be requested
        resultLauncher.permissions.forEach { permission ->
            permission.toManifestPermission()?.let { manifestPerm ->
                if (ContextCompat.checkSelfPermission(resultLauncher.context!!, manifestPerm) !=
                    PackageManager.PERMISSION_GRANTED && manifestPerm !in permissionsToRequest) {
                    permissionsToRequest.add(manifestPerm)
                }
            }
        }

        // An empty list means every mapped permission is already granted or nothing needed asking.
        // In that case grantedCallback gets true at once and no system dialog appears.
        if (permissionsToRequest.isNotEmpty()) {
            // Check rationale for non-media permissions
            if (!permissionsToRequest.first().isMediaReadPermission()) {
                // Only the first entry decides whether rationale is checked at all. When it is,
                // every entry is asked, and a context that is not a FragmentActivity counts as
                // false.
                val shouldShowRationale = permissionsToRequest.map { permission ->
                    (resultLauncher.context as? FragmentActivity)
                        ?.shouldShowRequestPermissionRationale(permission) ?: false
                }

                // If any entry wants a rationale, the settings dialog replaces the system request
                // and the method returns. The deniedCallback argument receives the dialog's
                // answer, and nothing is stored or launched.
                if (shouldShowRationale.any { it }) {
                    showSettingsDialog(resultLauncher.context as? FragmentActivity ?: resultLauncher.context as? FragmentActivity,
                        callback = { granted -> notifyResult(deniedCallback, granted) }
                    )
                    return
                }
            }

            // Store callbacks and request permissions
            resultLauncher.pendingPermissions = permissionsToRequest
            // These are written before launch because the helper's result lambda reads them. The
            // deniedCallback argument is not stored, so result handling uses whatever the helper's
            // own field holds.
            resultLauncher.grantedCallback = grantedCallback
            // If the helper has no registered launcher, this does nothing and neither callback is
            // called.
            resultLauncher.permissionLauncher?.launch(permissionsToRequest.toTypedArray())
        } else {
            grantedCallback?.invoke(true)
        }
    }

    /**
     * Show settings dialog when permission is permanently denied
     */
    fun showSettingsDialog(
        activity: FragmentActivity?,
        callback: ((Boolean) -> Unit)?
    ) {
        // With no usable activity, no dialog is shown and the callback is never invoked.
        if (activity == null || activity.isFinishing) {
            return // Don't try to show dialog if activity is not available
        }

        AlertDialog.Builder(activity).apply {
            setMessage(R.string.ef_AllowPermissionsMessage)
            setPositiveButton(activity.getString(R.string.ef_Go)) { dialog, which ->
                openAppSettings(callback, activity, dialog, which)
            }
            setNegativeButton(
                activity.getString(R.string.ef_later)
            ) { dialog, which ->
                onLaterClicked(callback, dialog, which)
            }
            // Non-cancelable, so an outside tap cannot close the dialog without reporting; the key
            // listener handles Back instead.
            setCancelable(false)
            setOnKeyListener { dialog, keyCode, event ->
                onDialogKey(callback, dialog, keyCode, event)
            }
            show()
        }
    }
}
