package media

/** Where an image receiver loads an image from: a cache path or key, or a uri. */
class ImageLocation {
    var path: String? = null
    var uri: String? = null

    /** The number that tells this location apart from the others handed out, its kind, and the caller's own tag. */
    var id: Long = 0
    var type: Int = 0
    var tag: Int? = null
}
