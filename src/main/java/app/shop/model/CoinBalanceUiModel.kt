/*
 * Builds a coin balance label: the coin count is formatted by AppUtils2's number formatter, and a
 * free-coin line is added only when free coins are above zero.
 */
package app.shop.model

import ir.melvono.baham.util.utils.AppUtils2

/**
 * UI model for coin balance display
 */
data class CoinBalanceUiModel(
    val coins: Int,
    val freeCoins: Int,
) {
    fun formatLabel(myCoinsLabel: String, myFreeCoinsLabel: String): String {
        return buildString {
            append("$myCoinsLabel : ${AppUtils2.numberFormatter.formatNumber(coins)}")
            if (freeCoins > 0) {
                append("\n$myFreeCoinsLabel : $freeCoins")
            }
        }
    }
}
