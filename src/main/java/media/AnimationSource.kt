package media

import ir.melvono.baham.util.Public_Data

/** An image receiver location for an emoji document or for one of its thumbnails. */
class AnimationSource : ImageLocation() {
    companion object {
        /** The document's animation file in its pack folder, keyed by the document id. */
        @JvmStatic
        fun forDocument(document: MediaApi): AnimationSource = AnimationSource().apply {
            id = document.id
            path = Public_Data.getServerHost() + document.thumbs.firstOrNull()?.location?.folder +
                "/" + document.name + "_" + document.id + ".bae"
        }

        /** The still thumbnail of the document; with no [thumb] the document's first one is used. */
        @JvmStatic
        fun forPhotoSize(thumb: MediaApi.Thumb?, document: MediaApi): AnimationSource = AnimationSource().apply {
            val folder = (thumb ?: document.thumbs.firstOrNull())?.location?.folder
            id = document.id
            path = Public_Data.getServerHost() + folder + "/-" + document.id + "_" + folder + ".png"
        }
    }
}
