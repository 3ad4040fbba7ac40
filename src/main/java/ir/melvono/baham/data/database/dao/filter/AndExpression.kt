/*
 * Joins two child expressions with AND for in-memory checks, key text and SQL, wrapping each
 * combined result in parentheses so nesting keeps its grouping.
 */
package ir.melvono.baham.data.database.dao.filter

internal class AndExpression<T : Any>(
    val left: Expression<T>,
    val right: Expression<T>
) : Expression<T> {
    override fun evaluate(item: T): Boolean {
        // Short-circuits, so right is never evaluated when left is false.
        return left.evaluate(item) && right.evaluate(item)
    }
    
    override fun toKeyPart(): String {
        return "(${left.toKeyPart()}&${right.toKeyPart()})"
    }
    
    override fun toSql(): String {
        return "(${left.toSql()} AND ${right.toSql()})"
    }
}
