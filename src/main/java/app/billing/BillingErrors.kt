/*
 * Turns a billing failure into a message for the user: an UnsupportedBillingException gets the
 * not-supported string, and any other throwable gets the declined-payment string.
 */
package app.billing

import app.ui.viewext.getStringRes

import ir.melvono.baham.R

object BillingErrors {
    @JvmStatic
    fun Throwable.toUserMessage(verbose: Boolean): String = when (this) {
        is UnsupportedBillingException -> if (verbose)  getStringRes(R.string.not_supported_from_google_play) else getStringRes(R.string.not_supported_from_google_play)
        else -> if (verbose)  getStringRes(R.string.your_payment_declined) else getStringRes(R.string.your_payment_declined)
    }
}
