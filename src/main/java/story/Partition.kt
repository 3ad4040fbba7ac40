package story

/** Back-stack entries that the story screens add, each under its own name. */
enum class Partition(val tagName: String) {
    FACTORY("stories_monitor")
}
