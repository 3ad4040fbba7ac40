package ir.melvono.baham.ui.changeNumber

object ChangeNumberContract {
    /**
     * One contract serves both changing the number and deleting the account.
     */
    enum class Mode { CHANGE_NUMBER, DELETE_ACCOUNT }

    /**
     * DONE is declared last, so it has the highest ordinal.
     */
    enum class Step { OLD_PHONE, NEW_PHONE, OTP, DONE }
}
