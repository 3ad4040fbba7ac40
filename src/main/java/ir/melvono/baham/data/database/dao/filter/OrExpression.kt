/*
 * Joins two child expressions with OR for in-memory checks, key text and SQL, wrapping each
 * combined result in parentheses so nesting keeps its grouping.
 */
package ir.melvono.baham.data.database.dao.filter

internal class OrExpression<T : Any>(
    val left: Expression<T>,
    val right: Expression<T>
) : Expression<T> {
    override fun evaluate(item: T): Boolean {
        // Short-circuits, so right is never evaluated when left is true.
        return left.evaluate(item) || right.evaluate(item)
    }
    
    override fun toKeyPart(): String {
        return "(${left.toKeyPart()}|${right.toKeyPart()})"
    }
    
    override fun toSql(): String {
        return "(${left.toSql()} OR ${right.toSql()})"
    }
}
