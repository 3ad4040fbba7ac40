package ir.melvono.baham.data.database.base

/** Builds a SELECT from a base query, AND-joined where clauses, an order and a limit clause. */
class QueryBuilder(private val baseQuery: String) {
    val whereClauses = mutableListOf<String>()
    private var orderClause = ""
    private var limitClause = ""
    private var rawQuery: String? = null

    fun setOrderClause(clause: String) {
        orderClause = clause
    }

    fun setLimitClause(clause: String) {
        limitClause = clause
    }

    /** Replaces the whole query; build then gives this text as it stands. */
    fun overrideRawQuery(query: String) {
        rawQuery = query
    }

    fun build(): String {
        rawQuery?.let { return it }
        val sb = StringBuilder(baseQuery)
        if (whereClauses.isNotEmpty()) sb.append(" WHERE ").append(whereClauses.joinToString(" AND "))
        if (orderClause.isNotEmpty()) sb.append(' ').append(orderClause)
        if (limitClause.isNotEmpty()) sb.append(' ').append(limitClause)
        return sb.toString()
    }
}
