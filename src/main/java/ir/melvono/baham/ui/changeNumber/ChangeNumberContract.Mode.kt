package ir.melvono.baham.ui.changeNumber

/**
 * One contract serves both changing the number and deleting the account.
 */
enum class Mode { CHANGE_NUMBER, DELETE_ACCOUNT }
