package app.paging.adapter

/** One loaded page: its rows, and whether they came from the server rather than the local cache. */
data class FilterResult(val data: List<Any>, val loadFromServer: Boolean)
