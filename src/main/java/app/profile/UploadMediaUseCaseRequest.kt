package app.profile

import android.net.Uri
import app.model.MediaSize
import ir.melvono.baham.enums.MediaType

/**
 * A null path makes the upload fail at once; size is passed to resize as given.
 */
data class UploadMediaUseCaseRequest(
    val path: Uri?,
    val type: MediaType,
    val size: MediaSize?
)
