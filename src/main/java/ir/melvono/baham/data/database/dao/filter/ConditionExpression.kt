/*
 * Checks one filter condition against an item in memory by reading the condition's property and
 * applying its operator; key and SQL text come straight from the condition.
 */
package ir.melvono.baham.data.database.dao.filter

internal class ConditionExpression<T : Any>(
    val condition: Filter.Condition<T>
) : Expression<T> {
    override fun evaluate(item: T): Boolean {
        val value = condition.property.get(item)
        val conditionValue = condition.value
        
        return when (condition.operator) {
            Operator.EQUALS -> value == conditionValue
            Operator.NOT_EQUALS -> value != conditionValue
            // The ordering operators yield false when either side is null; otherwise the property
            // value is cast to Comparable, so it must be comparable with the condition value.
            Operator.GREATER_THAN -> {
                if (value == null || conditionValue == null) false
                else @Suppress("UNCHECKED_CAST") (value as Comparable<Any>) > conditionValue
            }
            Operator.LESS_THAN -> {
                if (value == null || conditionValue == null) false
                else @Suppress("UNCHECKED_CAST") (value as Comparable<Any>) < conditionValue
            }
            Operator.GREATER_THAN_OR_EQUAL -> {
                if (value == null || conditionValue == null) false
                else @Suppress("UNCHECKED_CAST") (value as Comparable<Any>) >= conditionValue
            }
            Operator.LESS_THAN_OR_EQUAL -> {
                if (value == null || conditionValue == null) false
                else @Suppress("UNCHECKED_CAST") (value as Comparable<Any>) <= conditionValue
            }
            // IN and NOT_IN both yield false unless the condition value is a List, so NOT_IN is
            // not simply the negation of IN.
            Operator.IN -> {
                if (conditionValue is List<*>) conditionValue.contains(value)
                else false
            }
            Operator.NOT_IN -> {
                if (conditionValue is List<*>) !conditionValue.contains(value)
                else false
            }
            // Only % becomes .* and the rest is used as a regex; matches() needs the whole string,
            // so "ab%" matches "ABC" but not "xabc".
            Operator.LIKE -> {
                if (value !is String || conditionValue !is String) false
                else value.matches(Regex(conditionValue.replace("%", ".*"), RegexOption.IGNORE_CASE))
            }
            Operator.IS_NULL -> value == null
            Operator.IS_NOT_NULL -> value != null
        }
    }
    
    override fun toKeyPart(): String {
        return condition.toKeyPart()
    }
    
    override fun toSql(): String {
        return condition.toSql()
    }
}
