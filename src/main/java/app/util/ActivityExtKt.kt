/*
 * Reports whether a Context is an Activity that is finishing.
 */
package app.util

import android.app.Activity
import android.content.Context

fun Context.isActivityFinishing() : Boolean {
    return this is Activity && this.isFinishing
}
