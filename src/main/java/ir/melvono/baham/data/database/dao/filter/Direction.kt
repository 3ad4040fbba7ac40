/*
 * Sort direction, each constant carrying its SQL ordering keyword.
 */
package ir.melvono.baham.data.database.dao.filter

/**
 * Direction for sorting.
 */
enum class Direction(val sql: String) {
    ASCENDING("ASC"),
    DESCENDING("DESC")
}
