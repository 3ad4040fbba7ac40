/*
 * Four lowercase SQL operation kinds: insert, update, delete and query, with no fields.
 */
package ir.melvono.baham.enums

enum class SqlType {
    insert,
    update,
    delete,
    query
}
