package core

import media.ImageLocation
import media.MediaApi
import media.AnimationSource as DocumentSource

/** An image receiver location for an emoji document or its thumbnail; [url] is its address. */
class AnimationSource : ImageLocation() {
    var url: String?
        get() = path
        set(value) {
            path = value
        }

    companion object {
        @JvmStatic
        fun fromMedia(media: MediaApi): AnimationSource = AnimationSource().apply {
            val source = DocumentSource.forDocument(media)
            id = source.id
            url = source.path
        }

        @JvmStatic
        fun fromThumb(thumb: MediaApi.Thumb?, media: MediaApi): AnimationSource = AnimationSource().apply {
            val source = DocumentSource.forPhotoSize(thumb, media)
            id = source.id
            url = source.path
        }
    }
}
