/*
 * Card type codes where UNKNOWN is zero and code 5 is skipped.
 */
package ir.melvono.baham.enums

enum class ServiceCardType(val type: Int) {
    UNKNOWN(0), BORDER(1), CARD(2), HEADER(3), ADS(4),
    ONLINE_USERS(6), SERVICE_PAGER(7), SLIDER(8), SIMPLE_HEADER(9),
    SERVICE_LIST(10)

}
