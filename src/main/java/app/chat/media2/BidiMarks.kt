package app.chat.media2

/**
 * Unicode bidi isolates for the parts of a media subtitle, so numbers, sizes and names keep their
 * own direction inside right-to-left text.
 */
object BidiMarks {
    private const val LEFT_TO_RIGHT_ISOLATE = "\u2066"
    private const val FIRST_STRONG_ISOLATE = "\u2068"
    private const val POP_DIRECTIONAL_ISOLATE = "\u2069"

    fun startMark() = LEFT_TO_RIGHT_ISOLATE

    fun endMark() = POP_DIRECTIONAL_ISOLATE

    /** Numbers, sizes, durations and extensions read left to right. */
    fun wrapText(text: String) = startMark() + text + endMark()

    /** A name takes the direction of its first strong character. */
    fun wrapName(name: String) = FIRST_STRONG_ISOLATE + name + POP_DIRECTIONAL_ISOLATE
}
