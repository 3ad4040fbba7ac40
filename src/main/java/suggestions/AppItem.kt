package suggestions

/**
 * One suggested app as the server lists it: its package, its store link or id, and its card color.
 */
class AppItem(val packageName: String, val url: String?, val color: String)
