/*
 * Holds a media Uri, its media type and an optional target size for UploadMediaUseCase.
 */
package app.profile

import android.net.Uri
import app.media.MediaSize
import ir.melvono.baham.enums.MediaType

data class UploadMediaRequest(
    val path: Uri?,
    val type: MediaType,
    val size: MediaSize?
)
