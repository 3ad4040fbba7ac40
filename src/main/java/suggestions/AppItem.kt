package suggestions

/**
 * One suggested app as the server lists it: its package, its store link or id, its card color,
 * and the title, icon URL and subtitle its row shows.
 */
class AppItem(
    val packageName: String,
    val url: String?,
    val color: String,
    val title: String? = null,
    val iconUrl: String? = null,
    val subtitle: String? = null
)
