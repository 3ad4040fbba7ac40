package app.callback

/**
 * Told whether the permission asked for was granted.
 */
fun interface PermissionCallback {
    fun onResult(granted: Boolean)
}
