package ir.melvono.baham.data.database.dao.filter

/**
 * A comparison of a filter condition and its SQL. IS_NULL and IS_NOT_NULL take a null value, so
 * their condition reads "column IS NULL" / "column IS NOT NULL".
 */
enum class Operator(val sql: String) {
    EQUALS("="),
    NOT_EQUALS("!="),
    GREATER_THAN(">"),
    LESS_THAN("<"),
    GREATER_THAN_OR_EQUAL(">="),
    LESS_THAN_OR_EQUAL("<="),
    IN("IN"),
    NOT_IN("NOT IN"),
    LIKE("LIKE"),
    IS_NULL("IS"),
    IS_NOT_NULL("IS NOT")
}
