package tasks

/** Names one piece of scheduled work; two tokens for the same id are the same task. */
data class TaskToken(val id: String)
