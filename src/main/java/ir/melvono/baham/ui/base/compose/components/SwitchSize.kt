/*
 * Each of the three sizes fixes its track width, track height and thumb padding when the constant
 * is declared.
 */
package ir.melvono.baham.ui.base.compose.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Track and thumb measures of BahamSwitch. */
enum class SwitchSize(val trackWidth: Dp, val trackHeight: Dp, val thumbPadding: Dp) {
    Small(36.dp, 20.dp, 2.dp),
    Medium(44.dp, 24.dp, 2.dp),
    Large(52.dp, 30.dp, 3.dp)
}
