/*
 * Holds one app's display name, optional icon and package name, exposed only through read-only
 * getters.
 */
package app.list

import android.graphics.drawable.Drawable

class AppItem(
    private var name: String,
    private var icon: Drawable?,
    private var packageName: String
) {

    fun getIcon(): Drawable? {
        return icon
    }

    fun getName(): String {
        return name
    }

    fun getPackageName(): String {
        return packageName
    }
}
