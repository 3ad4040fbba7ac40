package ir.melvono.baham.data.database

/** The outcome of DatabaseHelper.executeQuery. */
sealed class QueryResult {
    /** A SELECT: the number of rows it gave. */
    data class SelectResult(val count: Int) : QueryResult()

    /** An UPDATE: the number of rows it changed. */
    data class UpdateResult(val changes: Int) : QueryResult()

    /** Any other statement ran. */
    data class ExecuteResult(val success: Boolean) : QueryResult()

    data class Failure(val message: String) : QueryResult()
}
