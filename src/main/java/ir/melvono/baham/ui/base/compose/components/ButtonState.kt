/*
 * Records whether a button is currently pressed or idle.
 */
package ir.melvono.baham.ui.base.compose.components

enum class ButtonState { Pressed, Idle }
