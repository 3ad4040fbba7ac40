package ir.melvono.baham.tools

import android.app.Activity
import pub.devrel.easypermissions.PermissionRequest

/**
 * Run-time permission requests for EasyPermissions.
 */
class PermissionHelper {
    companion object {
        private const val REQUEST_CODE = 1001

        @JvmStatic
        fun createRequest(activity: Activity, vararg permissions: String): PermissionRequest =
            PermissionRequest.Builder(activity, REQUEST_CODE, *permissions).build()
    }
}
