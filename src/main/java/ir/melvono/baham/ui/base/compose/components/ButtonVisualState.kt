/*
 * Appearance a button is drawn with: default, pressed or disabled.
 */
package ir.melvono.baham.ui.base.compose.components

enum class ButtonVisualState { Default, Pressed, Disabled }
