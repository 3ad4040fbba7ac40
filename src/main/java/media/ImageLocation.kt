package media

/** Where an image receiver loads an image from: a cache path or key, or a uri. */
open class ImageLocation {
    @JvmField var path: String? = null
    @JvmField var uri: String? = null
    @JvmField var id: Long = 0
    @JvmField var type: Int = 0
    /** Stamped by the reaction holder each time it starts this image animating. */
    @JvmField var tag: Int = 0
}
