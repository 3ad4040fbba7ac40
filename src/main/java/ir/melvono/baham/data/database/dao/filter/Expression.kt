package ir.melvono.baham.data.database.dao.filter

/**
 * Expression tree for complex predicates.
 */
internal sealed interface Expression<T : Any> {
    /**
     * Evaluates this expression against a data item.
     */
    fun evaluate(item: T): Boolean
    
    /**
     * Generates a deterministic key part.
     */
    fun toKeyPart(): String
    
    /**
     * Converts to SQL WHERE clause string.
     */
    fun toSql(): String
}
