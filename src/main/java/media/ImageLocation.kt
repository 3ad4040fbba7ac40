package media

/** Where an image receiver loads an image from: a cache path or key, or a uri. */
open class ImageLocation {
    var path: String? = null
    var uri: String? = null
    var id: Long = 0
    var type: Int = 0
}
