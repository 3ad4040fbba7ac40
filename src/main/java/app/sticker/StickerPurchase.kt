/*
 * Carries out a sticker purchase: sendPurchase builds BuyStickerParams and passes them to
 * dispatch, which runs execute with the SINGLETON strategy. execute contacts the server first, and
 * an error response throws there, so nothing local changes. After a successful server call, the
 * sticker row is written only when the buyer keeps the sticker, and then the price is deducted
 * through AppPreferences. Failures in the local insert or the balance update are printed and
 * swallowed, so a successful server purchase still returns a BuyResult. sendPurchase wraps either
 * that result or any thrown exception in a Result.
 */
package app.sticker

import android.content.ContentValues
import app.api.ApiService
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Handles sticker/pack purchase:
 *   1. Sends the buy request to the server.
 *   2. If the user buys for themselves, inserts the purchased sticker into the local
 *      sticker table (BahamContentProvider).
 *   3. Deducts the price from the local balance.
 */
class StickerPurchase : BaseUseCase<BuyStickerParams, BuyResult>(UseCaseStrategyType.SINGLETON) {

    /**
     * Holds the server's message text, the chat_request field and the parsed error code, if any.
     */
    data class BuyServerResponse(
        val messageId: String?,
        val chatRequest: String?,
        val serverResponse: ComposeErrorCode?
    )

    override suspend fun execute(params: BuyStickerParams): BuyResult {
        val buyServerResponse = requestBuyServer(params.stickerId, params.giftUserId)
        val loginedUserId = UserSession.userId
        /**
         * For a null giftUserId, "0" or the logged-in user's ID, this is false; any other ID makes
         * it true.
         */
        val isForOthers = params.giftUserId!=null&&!(params.giftUserId=="0"||params.giftUserId == loginedUserId)

        if (!isForOthers) {
            // A gift is not stored in this device's sticker table.
            insertServerRecord(params.stickerId, params.stickerSpecial, params.stickerCount)
        }

        /**
         * The price is deducted whether or not the sticker is a gift.
         */
        updateBalance(params.currentPrice)

        return BuyResult(
            isForOthers, buyServerResponse.messageId,
            buyServerResponse.chatRequest, buyServerResponse.serverResponse
        )
    }

    suspend fun requestBuyServer(offerId: Int, userId: String?): BuyServerResponse {
        // A null recipient is sent as "0", which execute also treats as buying for oneself.
        val su = userId ?: "0"
        val js = ApiService.buyOffer(offerId, su).executeSuspend()
        var response = js.text
        val result = ComposeErrorCode.parse(response)
        // The purchase stops here if isChecked is set or the parsed code reports an error.
        if (js.isChecked || (result?.isError == true))
            throw ComposeErrorFactory.createFromResponse(response)

        // The message comes from the parsed code when there is one, otherwise from
        // ComposeErrorCode.create on the raw text.
        response = result?.message ?: ComposeErrorCode.create(response).message
        var chat_msg_id = ComposeErrorCode.extractReturnField(js.text, "chat_request")
        return BuyServerResponse(response, chat_msg_id, result)
    }

    /**
     * Runs the purchase and wraps the outcome in [Result].
     */
    suspend fun sendPurchase(offerId: Int, userId: String?, stickerSpecial: Int, stickerCount: Int, currentPrice: Int): Result<BuyResult> {
        return try {
            val params = BuyStickerParams(offerId, userId,stickerSpecial, stickerCount, currentPrice)
            Result.success(dispatch(params))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Takes the price from the stored local count when it covers it,
     * otherwise from the point count.
     */
    fun updateBalance(countItem: Int) {
        // A price of zero or less changes nothing.
        if (countItem > 0) {
            try {
                val pointCount = AppPreferences.getInstance().totalCount
                var currentLocal = 0
                try {
                    // A non-numeric or failing read from getTimezone counts as 0.
                    currentLocal = AppPreferences.getInstance().getTimezone().toIntOrNull()?:0
                } catch (_: Exception) {
                }
                // For example, with a local count of 50 and a price of 30, 20 is stored through
                // setScreenName. With a local count of 10, launchCount becomes totalCount minus
                // 30.
                if (currentLocal >= countItem) {
                    AppPreferences.getInstance().setScreenName((currentLocal - countItem).toString())
                } else {
                    AppPreferences.getInstance().launchCount = pointCount - countItem
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun insertServerRecord(stickerId: Int, stickerSpecial: Int, stickerCount: Int) {
        try {
            val v = ContentValues()
            v.put("SID", stickerId)
            // The row value is the ID followed by stickerSpecial plus 5; for example, ID 12 with
            // special 3 gives "128".
            var rowVal = (stickerId.toString() + "" + (stickerSpecial + 5)).trim()
            try {
                // If one of the listed crypto exceptions is thrown, the unencrypted value is
                // stored instead.
                rowVal = AppUtils2.encryptionHelper.encryptWithKey(
                    rowVal,
                    Public_Data.apiKey,
                    Public_Data.clientKey
                )
            } catch (e1: NoSuchAlgorithmException) {
                e1.printStackTrace()
            } catch (e1: NoSuchPaddingException) {
                e1.printStackTrace()
            } catch (e1: InvalidAlgorithmParameterException) {
                e1.printStackTrace()
            } catch (e1: UnsupportedEncodingException) {
                e1.printStackTrace()
            } catch (e1: IllegalBlockSizeException) {
                e1.printStackTrace()
            } catch (e1: BadPaddingException) {
                e1.printStackTrace()
            } catch (e1: InvalidKeyException) {
                e1.printStackTrace()
            }
            v.put("SSpecial", rowVal)
            v.put("SCount", stickerCount)
            // The row is inserted with SActive set to 1.
            v.put("SActive", 1)
            Application.getContext().contentResolver.insert(
                BahamContentProvider.stickersUri,
                v
            )
            // Observers of stickersUri are notified so they can reload the new row.
            Application.getContext().contentResolver.notifyChange(BahamContentProvider.stickersUri, null)
        } catch (e: Exception) {
            // Nothing is rethrown, so execute goes on to updateBalance even if the insert fails.
            e.printStackTrace()
        }
    }}
