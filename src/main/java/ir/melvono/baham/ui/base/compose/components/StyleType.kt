/*
 * Style variants a component can take, such as Primary or Danger.
 */
package ir.melvono.baham.ui.base.compose.components

enum class StyleType { Primary, Secondary, Neutral, Success, Danger, Info }
