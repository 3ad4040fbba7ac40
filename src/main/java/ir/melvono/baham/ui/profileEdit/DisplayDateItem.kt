/*
 * Lists the ways a date can be displayed, each with a numeric id that does not follow declaration
 * order.
 */
package ir.melvono.baham.ui.profileEdit

enum class DisplayDateItem(val id: Int) {
    YEAR_DISPLAY(0),
    MONTH_DISPLAY(1),
    DECADE_DISPLAY(2),
    COMBINE_DECADE_MONTH_DISPLAY(3),
    COMBINE_YEAR_MONTH_DISPLAY(4),
    FULL_DISPLAY(6),
    DENY_DISPLAY(5)
    ;
    companion object
}
