/*
 * Bundles a notification's id, title, description, picture, Intent and userId in one value.
 */
package app.notification

import android.content.Intent

data class NotificationMessageFollow(
    val id:Long,
    val title:String,
    val description:String,
    val intent:Intent,
    val pic:String,
    val userId:Long
)
