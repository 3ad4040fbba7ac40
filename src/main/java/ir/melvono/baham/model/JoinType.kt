/*
 * Enumerates two join modes, location and selected; their constant names are lowercase.
 */
package ir.melvono.baham.model

enum class JoinType {
    location,
    selected
}
