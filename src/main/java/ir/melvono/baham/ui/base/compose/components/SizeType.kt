/*
 * Component size options, whose declaration order is Small, Large, Medium.
 */
package ir.melvono.baham.ui.base.compose.components

enum class SizeType { Small, Large, Medium }
