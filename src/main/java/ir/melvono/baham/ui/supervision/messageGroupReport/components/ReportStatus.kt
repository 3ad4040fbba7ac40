/*
 * Pairs each report status with a string resource for its displayed title and a serverValue
 * string, which repeats the constant's own name exactly.
 */
package ir.melvono.baham.ui.supervision.messageGroupReport.components

import androidx.annotation.StringRes
import ir.melvono.baham.R

enum class ReportStatus(@StringRes val titleResId: Int, val serverValue: String) {
    PermanentBlock(R.string.message_group_status_permanent_block, "PermanentBlock"),
    TemperoryBlock(R.string.message_group_status_temporary_block, "TemperoryBlock"),
    None(R.string.message_group_status_none, "None")
}
