package media

/**
 * A media document as the emoji views load it: the server folder of its pack (from [thumbs]), the
 * file name prefix and id its animation is stored under, and how it is encoded.
 *
 * @property format 1 marks a still-only document that has no animation file.
 */
class MediaApi(
    val id: Long,
    val name: String,
    val mimeType: String,
    val format: Int,
    val size: Int,
    val thumbs: List<Thumb>
) {
    /** Name prefix of the animation file, the same value as [name]. */
    val hash: String get() = name

    /** Where a thumbnail of the document lies on the server. */
    class Location(val folder: String)

    /**
     * One thumbnail size of the document; [path] is the SVG path data of its outline when the
     * server sent one.
     */
    class Thumb(val location: Location, val w: Int, val h: Int, val path: String? = null)
}
