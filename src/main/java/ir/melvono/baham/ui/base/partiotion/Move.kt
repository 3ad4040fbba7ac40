/*
 * Three relative placements: after, before or between.
 */
package ir.melvono.baham.ui.base.partiotion

enum class Move { AFTER, BEFORE, BETWEEN }
