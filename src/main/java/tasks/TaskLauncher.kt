package tasks

/** Starts the work a token names, with the number of retries it may take. */
fun interface TaskLauncher {
    fun launch(token: TaskToken, retries: Int)
}
