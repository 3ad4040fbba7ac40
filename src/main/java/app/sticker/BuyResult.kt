/*
 * Outcome of a sticker purchase: a gift flag, nullable message and chat request strings, and the
 * server's error code.
 */
package app.sticker

import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode

data class BuyResult(
    val isGift: Boolean,
    val messageId: String?,
    val chatRequest: String?,
    val serverResponse: ComposeErrorCode?
)
