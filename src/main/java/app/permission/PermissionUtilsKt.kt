/*
 * Maps the library's Permission values to platform permission strings, and exposes the
 * PermissionHelper entry points as extension functions on activities, fragments and
 * RequestPermissionHelper. toManifestPermission is the single mapping used by both the granted
 * checks and the request flow, and its result depends on the running API level.
 * isMediaReadPermission marks the strings that skip the rationale check and that may count as
 * granted under partial media access.
 */
package app.permission

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.esafirm.imagepicker.helper.permission.Permission

// ==================== EXTENSION FUNCTIONS ====================
/**
 * Extension function to check permissions on Activity
 */
fun FragmentActivity.hasPermission(permissions: Permission): Boolean {
    // Uses the same all-granted check, so a value that maps to null, such as NOTIFICATION below
    // API 33, reports true.
    return PermissionHelper.hasAllPermissions(this, arrayOf(permissions))
}

/**
 * Check if permission is media-related read permission
 */
fun String.isMediaReadPermission() =
    this == Manifest.permission.READ_EXTERNAL_STORAGE ||
            this == Manifest.permission.READ_MEDIA_AUDIO ||
            this == Manifest.permission.READ_MEDIA_VIDEO ||
            this == Manifest.permission.READ_MEDIA_IMAGES

/**
 * Extension function to create permission launcher in Fragment
 */
fun Fragment.createFragmentLauncher(vararg permissions: Permission): RequestPermissionHelper {
    // The spread copies the varargs into an array. Calling with no arguments gives a helper with
    // nothing to request, whose requests report granted at once.
    return PermissionHelper.createFragmentLauncher(this, arrayOf(*permissions))
}

/**
 * Extension function to create permission launcher in Activity
 */
fun FragmentActivity.createActivityLauncher(vararg permissions: Permission): RequestPermissionHelper {
    return PermissionHelper.createActivityLauncher(this, arrayOf(*permissions))
}

/**
 * Extension function to request permissions with helper
 */
fun RequestPermissionHelper.requestPermissions(
    deniedCallback: ((Boolean) -> Unit)? = null,
    grantedCallback: ((Boolean) -> Unit)? = null
) {
    // A one-argument call on a helper resolves to the member requestPermissions, because Kotlin
    // prefers members over extensions. This extension is chosen for zero or two arguments, or when
    // its own parameter names are used.
    PermissionHelper.requestPermissions(this, deniedCallback, grantedCallback)
}

fun Permission.toManifestPermission(): String? {
    // The API level is read on every call, so the mapping always follows the running device.
    val sdkVersion = Build.VERSION.SDK_INT

    return when {
        // Example: on API 30, READ_MEDIA_AUDIO, READ_MEDIA_VIDEO and READ_MEDIA_IMAGES all return
        // READ_EXTERNAL_STORAGE; from API 33 each returns its own READ_MEDIA_* string.
        this == Permission.READ_MEDIA_AUDIO -> when {
            sdkVersion >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_MEDIA_AUDIO
            else -> Manifest.permission.READ_EXTERNAL_STORAGE
        }

        this == Permission.READ_MEDIA_VIDEO -> when {
            sdkVersion >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_MEDIA_VIDEO
            else -> Manifest.permission.READ_EXTERNAL_STORAGE
        }

        this == Permission.READ_MEDIA_IMAGES -> when {
            sdkVersion >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_MEDIA_IMAGES
            else -> Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // A null result means the value is neither checked nor requested: hasAllPermissions treats
        // it as granted and requestPermissions skips it.
        this == Permission.WRITE_MEDIA -> when {
            // Not requested on Android 13+
            sdkVersion >= Build.VERSION_CODES.TIRAMISU -> null
            else -> Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        this == Permission.CONTACTS -> Manifest.permission.READ_CONTACTS
        this == Permission.CAMERA -> Manifest.permission.CAMERA
        this == Permission.FINE_LOCATION -> Manifest.permission.ACCESS_FINE_LOCATION
        this == Permission.COARSE_LOCATION -> Manifest.permission.ACCESS_COARSE_LOCATION
        this == Permission.MICROPHONE -> Manifest.permission.RECORD_AUDIO
        this == Permission.NOTIFICATION -> when {
            // Notification permission only exists in Android 13+
            sdkVersion >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.POST_NOTIFICATIONS
            else -> null // Not needed before Android 13
        }
        // File maps to null on every API level, so it is never requested.
        this == Permission.File -> null
        this == Permission.RECORD_AUDIO -> Manifest.permission.RECORD_AUDIO // Same as audio recording
        this == Permission.READ_PHONE_STATE -> Manifest.permission.READ_PHONE_STATE
        
        // Billing permissions
        this == Permission.BILLING -> "ir.mservices.market.BILLING"
        // Any Permission value not matched above throws a RuntimeException, so a new Permission
        // value needs a branch here before it can be checked or requested.
        this == Permission.PAY_THROUGH_MARKET -> "com.hrm.android.market.permission.PAY_THROUGH_MARKET"
        else -> throw RuntimeException("permission $this no handled!")
    }
}
