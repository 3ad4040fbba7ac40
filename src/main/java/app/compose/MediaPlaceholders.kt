package app.compose

import ir.melvono.baham.R

/** The pictures shown while a report card's media loads. */
object MediaPlaceholders {
    val image: Int = R.drawable.ic_placeholder
    val video: Int = R.drawable.video_placeholder
}
