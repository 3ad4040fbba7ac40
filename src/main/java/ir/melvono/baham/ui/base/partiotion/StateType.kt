/*
 * Five states, each tagged with a typeId running from 0 to 4 in declaration order.
 */
package ir.melvono.baham.ui.base.partiotion

enum class StateType(val typeId: Int) { REQUEST(0),EMPTY(1),LOADING(2),ERROR(3),DATA(4) }
