package app.domain.posts

/** The search text of a top-posts request. */
data class TopPostsParams(val query: String)
