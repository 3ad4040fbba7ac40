package model

import android.widget.ImageView

/**
 * What the support screens ask the host's image loader to show: a file of the support server
 * (url with the user's token) or one of the host's own icons, into the given view, and how.
 */
data class ChatFileRequest(
    val url: String? = null,
    val token: String? = null,
    val mediaType: String? = null,
    val packageName: String? = null,
    val imageView: ImageView? = null,
    val placeHolder: ImageView? = null,
    val centerCrop: Boolean = false,
    val animationOn: Boolean = false,
    val isBackIcon: Boolean = false,
    val isSupportIcon: Boolean = false,
    val isCircle: Boolean = false,
    val isLoadFromUrl: Boolean = false,
    val needDownloadButton: Boolean = false,
)
