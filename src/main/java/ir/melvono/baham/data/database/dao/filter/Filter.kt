/*
 * Builds a query filter for one entity table from an identity object plus chained conditions, then
 * turns it into SQL text, in-memory matching and cache keys. The Builder starts from EQUALS
 * conditions read by reflection from the identity's @QueryField properties. It folds
 * where/and/or/group calls into a tree of ConditionExpression, AndExpression and OrExpression
 * nodes. build() freezes that tree, the sort clauses and the limit into a Filter. The Filter walks
 * the tree to render SQL and key strings, and to let canSafelyIgnore test whether another filter
 * contradicts it.
 */
package ir.melvono.baham.data.database.dao.filter

import ir.melvono.baham.data.database.base.BaseTable
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.findAnnotation

/**
 * Holds the result of Builder.build(); rootExpression is null when neither the identity nor the
 * builder produced any condition.
 */
class Filter<T : BaseTable, I : Identity<T>> private constructor(
    private val entityClass: KClass<T>,
    val identity: I,
    private val rootExpression: Expression<T>?,
    private val sortClauses: List<SortClause<T>>,
    private val limit: Int?
) {

    // =================================================================================
    //region Builder
    // =================================================================================
    class Builder<T : BaseTable, I : Identity<T>>(private val entityClass: KClass<T>, private val identity: I) {
        /**
         * Expression of the innermost open group, or of the top level when no group is open; null
         * inside a fresh group.
         */
        private var currentExpression: Expression<T>? = null
        /**
         * Set by and()/or() and used once by the next condition or beginGroup, then cleared.
         */
        private var pendingOperator: ((Expression<T>, Expression<T>) -> Expression<T>)? = null
        /**
         * Each entry pairs the expression that was current before beginGroup with the operator
         * that will join the finished group to it in endGroup.
         */
        private val expressionStack = mutableListOf<Pair<Expression<T>, ((Expression<T>, Expression<T>) -> Expression<T>)>>()
        private val sortClauses = mutableListOf<SortClause<T>>()
        private var limit: Int? = null

        init {
            // Every non-null @QueryField of the identity becomes an EQUALS condition on the entity column of that name.
            val identityExpressions = (identity::class.declaredMemberProperties as Collection<KProperty1<I, *>>)
                .mapNotNull { prop ->
                    val queryField = prop.findAnnotation<QueryField>()
                    // Properties without @QueryField or with a null value give no condition; a
                    // dbFieldName with no entity property of that name is dropped in the next
                    // step.
                    if (queryField != null) {
                        val dbFieldName = queryField.dbFieldName
                        val value = prop.get(identity)
                        if (value != null) {
                            Pair(dbFieldName, value)
                        } else null
                    } else null
                }
                .mapNotNull { (dbFieldName, value) ->
                    entityClass.declaredMemberProperties.find { it.name == dbFieldName }?.let { entityProp ->
                        ConditionExpression<T>(Condition(entityProp, Operator.EQUALS, value, isIdentity = true))
                    }
                }.toList()

            // reduce throws on an empty list, hence the guard; identity conditions a, b, c nest
            // left as And(And(a, b), c).
            if (identityExpressions.isNotEmpty()) {
                currentExpression = identityExpressions.reduce<Expression<T>, ConditionExpression<T>> { acc, expression ->
                    AndExpression(acc, expression)
                }
            }
        }

        private fun applyCondition(newExpr: Expression<T>) {
            // A pending and()/or() joins the current expression with the new one. Without a
            // pending operator, the new condition is joined with AND to the expression built so
            // far, including the identity conditions.
            val finalNewExpr = pendingOperator?.invoke(currentExpression ?: error("Logical operator used before any condition."), newExpr)
                ?: currentExpression?.let { AndExpression(it, newExpr) } ?: newExpr
            // Example: with identity condition id=1, where(a).or().where(b) yields Or(And(id, a),
            // b), so the identity conditions fall inside the left OR branch.
            currentExpression = finalNewExpr
            // Cleared so the operator applies to one condition only; later conditions fall back to
            // AND.
            pendingOperator = null
        }

        fun where(property: KProperty1<T, *>, operator: Operator, value: Any?): Builder<T, I> {
            applyCondition(ConditionExpression(Condition(property, operator, value, isIdentity = false)))
            return this
        }
        /**
         * If called twice before a condition, the last call wins; the operator stays pending
         * through orderBy or limit calls.
         */
        fun and(): Builder<T, I> { pendingOperator = { left, right -> AndExpression(left, right) }; return this }
        fun or(): Builder<T, I> { pendingOperator = { left, right -> OrExpression(left, right) }; return this }

        /**
         * With no current expression nothing is pushed, so the matching endGroup finds an empty
         * stack and the group becomes the whole expression.
         */
        fun beginGroup(): Builder<T, I> {
            currentExpression?.let { expr ->
                val operatorToUse: (Expression<T>, Expression<T>) -> Expression<T> = pendingOperator ?: { left, right -> AndExpression(left, right) }
                expressionStack.add(expr to operatorToUse)

            }
            currentExpression = null
            pendingOperator = null
            return this
        }

        /**
         * Example: where(a).or().beginGroup().where(b).where(c).endGroup() pushes (a, OR), builds
         * And(b, c), then pops to give Or(a, And(b, c)). An or() made just before endGroup stays
         * pending for the next condition.
         */
        fun endGroup(): Builder<T, I> {
            var groupExpr = currentExpression ?: error("endGroup called without a condition inside the group.")
            if (expressionStack.isNotEmpty()) {
                val (parentExpr, operatorForGroup) = expressionStack.removeAt(expressionStack.lastIndex)
                groupExpr = operatorForGroup(parentExpr, groupExpr)
            }
            currentExpression = groupExpr
            return this
        }

        /**
         * Clauses keep call order, and the first one added is the primary sort; repeating a
         * property adds a second clause for it.
         */
        fun orderBy(property: KProperty1<T, *>, direction: Direction = Direction.ASCENDING): Builder<T, I> {
            sortClauses.add(SortClause(property, direction)); return this
        }
        /**
         * The last call wins; the value is written into the SQL unchecked.
         */
        fun limit(count: Int): Builder<T, I> { this.limit = count; return this }

        /**
         * Each beginGroup that found a current expression must be matched by an endGroup, or the
         * stack is non-empty here.
         */
        fun build(): Filter<T, I> {

            if (expressionStack.isNotEmpty()) {
                error("Unclosed group in Filter.Builder.")
            }
            return Filter(entityClass, identity, currentExpression, sortClauses, limit)
        }
    }
    //endregion

    // =================================================================================
    //region Data Classes
    // =================================================================================
    data class Condition<T>(
        val property: KProperty1<T, *>,
        val operator: Operator,
        val value: Any?,
        val isIdentity: Boolean
    ) {
        /**
         * Uses the Kotlin property name as the column name. Strings are quoted with inner quotes
         * doubled, so O'Brien becomes 'O''Brien'. listOf("a", 2) renders as ('a', 2).
         */
        fun toSql(): String {
            val columnName = property.name
            val formattedValue = when (value) {
                is String -> "'${value.replace("'", "''")}'"
                null -> "NULL"
                is List<*> -> "(${value.joinToString { if (it is String) "'${it.replace("'", "''")}'" else it.toString() }})"
                else -> value.toString()
            }
            return "$columnName ${operator.sql} $formattedValue"
        }
        /**
         * IN lists are sorted by hashCode so element order does not change the key; listOf(3, 1)
         * gives [1, 3] because an Int's hash is its value.
         */
        fun toKeyPart(): String {
            val valueStr = when (operator) {
                Operator.IN -> (value as? List<*>)?.sortedBy { it.hashCode() }?.toString() ?: value.toString()
                else -> value.toString()
            }
            return "${property.name}:${operator.name}:${valueStr}"
        }
    }

    /**
     * Unlike Condition, these key parts are written regardless of identity and appear in the order
     * the clauses were added.
     */
    data class SortClause<T>(val property: KProperty1<T, *>, val direction: Direction) {
        fun toSql(): String = "${property.name} ${direction.sql}"; fun toKeyPart(): String = "orderby:${property.name}:${direction.name}"
    }
    //endregion

    companion object { fun <T : BaseTable, I : Identity<T>> create(identity: I, entityClass: KClass<T>): Builder<T, I> = Builder(entityClass, identity) }

    /**
     * A filter without conditions accepts every item.
     */
    fun matches(item: T): Boolean = rootExpression?.evaluate(item) ?: true
    /**
     * Empty parts are dropped, so a filter with only a limit of 10 gives "LIMIT 10", and an empty
     * filter gives "".
     */
    fun toSqlClause(): String {
        val whereClause = rootExpression?.let { "WHERE ${it.toSql()}" } ?: ""
        val orderByClause = if (sortClauses.isNotEmpty()) "ORDER BY ${sortClauses.joinToString(", ") { it.toSql() }}" else ""
        val limitClause = limit?.let { "LIMIT $it" } ?: ""
        return listOf(whereClause, orderByClause, limitClause).filter { it.isNotBlank() }.joinToString(" ")
    }

    /**
     * The always-true "1=1" keeps the text valid where a caller places it after WHERE.
     */
    fun toWhereClauseBody(): String {
        return rootExpression?.toSql() ?: "1=1"
    }

    // =================================================================================
    //region Override Mechanism Logic
    // =================================================================================

    private fun getFlatConditions(expr: Expression<T>?): List<Condition<T>> {
        // Collects leaves left to right and discards whether they were joined by AND or OR.
        return when (expr) {
            null -> emptyList()
            is ConditionExpression -> listOf(expr.condition)
            is AndExpression -> getFlatConditions(expr.left) + getFlatConditions(expr.right)
            is OrExpression -> getFlatConditions(expr.left) + getFlatConditions(expr.right)
        }
    }

    private fun containsOr(expr: Expression<T>?): Boolean {
        return when (expr) {
            null -> false
            is ConditionExpression -> false
            is AndExpression -> containsOr(expr.left) || containsOr(expr.right)
            is OrExpression -> true
        }
    }

    /**
     * Identity conditions are left out because toContentKey already covers the identity. And(id=1,
     * x>5) gives only the key part for x.
     */
    private fun toConditionsKey(expr: Expression<T>?): String {
        return when (expr) {
            null -> ""
            is ConditionExpression -> if (expr.condition.isIdentity) "" else expr.condition.toKeyPart()
            is AndExpression -> listOf(toConditionsKey(expr.left), toConditionsKey(expr.right)).filter { it.isNotEmpty() }.joinToString("&")
            is OrExpression -> "(${toConditionsKey(expr.left)}+${toConditionsKey(expr.right)})"
        }
    }

    /**
     * c1 comes from the existing filter and c2 from the update, and the table is not symmetric.
     * EQUALS 5 against GREATER_THAN 7 counts because 5 <= 7. IN, NOT_EQUALS and the inclusive
     * operators on the c1 side always return false.
     */
    private fun areConditionsContradictory(c1: Condition<T>, c2: Condition<T>): Boolean {
        val v1 = c1.value
        val v2 = c2.value

        // Si los valores no son comparables, no podemos determinar la contradicción de forma segura.
        if (v1 == null || v2 == null || v1 !is Comparable<*> || v2 !is Comparable<*>) return false
        @Suppress("UNCHECKED_CAST")
        val val1 = v1 as Comparable<Any>
        @Suppress("UNCHECKED_CAST")
        val val2 = v2 as Comparable<Any>

        return when (c1.operator) {
            Operator.EQUALS -> when (c2.operator) {
                Operator.EQUALS -> val1 != val2
                Operator.NOT_EQUALS -> val1 == val2
                Operator.GREATER_THAN -> val1 <= val2
                Operator.LESS_THAN -> val1 >= val2
                else -> false
            }
            Operator.GREATER_THAN -> when (c2.operator) {
                Operator.EQUALS -> val1 >= val2
                Operator.LESS_THAN, Operator.LESS_THAN_OR_EQUAL -> val1 >= val2
                else -> false
            }
            Operator.LESS_THAN -> when (c2.operator) {
                Operator.EQUALS -> val1 <= val2
                Operator.GREATER_THAN, Operator.GREATER_THAN_OR_EQUAL -> val1 <= val2
                else -> false
            }
            else -> false // Para IN, GTE, LTE se asume no-contradicción.
        }
    }

    /**
     * Returns true only when some property shared by both filters has a contradictory pair;
     * otherwise it returns false. Example: existing age GREATER_THAN 30 and update age LESS_THAN
     * 20 gives 30 >= 20, so it returns true.
     */
    fun canSafelyIgnore(updateFilter: Filter<T, I>): Boolean {
        // Early exit if there's no filter to override.
        if (this.rootExpression == null || updateFilter.rootExpression == null) {
            return false
        }

        // Flattening discards AND/OR structure, so conditions are compared pairwise only when
        // neither expression contains OR and all conditions are present at once.
        if (containsOr(this.rootExpression) || containsOr(updateFilter.rootExpression)) {
            return false
        }
        // Identity conditions are included, so two filters whose identities set the same column to
        // different values contradict on EQUALS.
        val existingConditions = getFlatConditions(this.rootExpression)
        val updateConditions = getFlatConditions(updateFilter.rootExpression)

        // Group conditions by property for easier comparison.
        val thisGroupedByProp = existingConditions.groupBy { it.property }
        val updateGroupedByProp = updateConditions.groupBy { it.property }

        // Check for contradictions on shared properties.
        for (prop in thisGroupedByProp.keys.intersect(updateGroupedByProp.keys)) {
            // The non-null assertions hold because prop comes from the intersection of both key
            // sets.
            val condsA = thisGroupedByProp[prop]!!
            val condsB = updateGroupedByProp[prop]!!

            for (c1 in condsA) {
                for (c2 in condsB) {
                    if (areConditionsContradictory(c1, c2)) {
                        return true // Contradiction found, the existing filter can be ignored.
                    }
                }
            }
        }

        // No contradictions were found. It is not safe to ignore the existing filter.
        return false
    }
    //endregion

    // =================================================================================
    //region Key Generation for Identity
    // =================================================================================

    /**
     * Genera una clave determinista y única para la identidad de los datos
     * en la base de datos. Esta clave NO cambia con el orden o el límite,
     * por lo que se usa para reconocer los mismos datos lógicos.
     */
    fun toContentKey(): String {
        // Non-identity conditions do not enter this key, so filters that differ only by where()
        // calls share it.
        return "${entityClass.simpleName}|${identity.getKey()}"
    }

    /**
     * Genera una clave única que representa la "vista" completa de los datos
     * (incluyendo filtros, orden y límite).
     */
    fun toPresentationKey(): String {
        // Example: "User|<identity key>|age:GREATER_THAN:18|orderby:name:ASCENDING|limit=10";
        // empty parts are skipped along with their separator.
        val base = toContentKey()
        val conditions = toConditionsKey(rootExpression)
        val sort = sortClauses.joinToString("&") { it.toKeyPart() }
        val limit = limit?.let { "limit=$it" } ?: ""
        return listOf(base, conditions, sort, limit).filter { it.isNotEmpty() }.joinToString("|")
    }

    //endregion

}
