package ir.melvono.baham.ui.changeNumber

/**
 * DONE is declared last, so it has the highest ordinal.
 */
enum class Step { OLD_PHONE, NEW_PHONE, OTP, DONE }
