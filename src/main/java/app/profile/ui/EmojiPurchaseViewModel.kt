/*
 * Runs the purchase flow for one emoji pack on behalf of the view attached as ImageCallback.
 * buyEmoji first asks the view for a confirmation dialog: confirming starts the network request,
 * and cancelling reports false. After a response, the checked flag decides the outcome. If it is
 * set, the text is shown as a result dialog and the caller gets false. Otherwise the caller gets
 * true, the access string is stored, the pack is marked active in the local emoji table, the
 * active-id cache is reloaded and an analytics event is logged.
 */
package app.profile.ui

import android.content.ContentValues
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.dialog.BaseListPresenter
import app.dialog.MessageDialog
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import observable.ObservableValue
import app.preferences.BadgeUtils
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2

class EmojiPurchaseViewModel : BaseListPresenter<ImageCallback>() {
    val disposables = ObservableValue<Any>()

    /** Hides the pack's status text (kept in place, invisible) while true. */
    val hidden = ObservableValue(false)

    fun buyEmoji(context: FragmentActivity, packId: Int, packName: String?, callback: (Boolean) -> Unit) {

        // The two true arguments dismiss the message dialog on either button; the listeners only
        // receive the dialog, so the pack data reaches them through these closures.
        view?.onDialogRequested(
            2131951664,
            { dialog ->
                requestBuyEmoji(
                    packId,
                    context,
                    callback,
                    packName,
                    dialog
                )
            },
            true,
            { dialog -> notifyCancelled(callback, dialog) },
            true
        )
    }

    private fun notifyCancelled(onResult: (Boolean) -> Unit, dialog: MessageDialog) {
        onResult(false)
    }

    private fun requestBuyEmoji(
        packId: Int,
        context: FragmentActivity,
        onResult: (Boolean) -> Unit,
        packName: String?,
        dialog: MessageDialog
    ) {
        // Starts the loading state in the view; both response handlers end it through onReset.
        view?.onToggled(false)

        // Launched in viewModelScope, which ties the request to this view model's lifetime.
        RemoteCall.launch(
            service = ApiService.buyEmoji(packId),
            scope = viewModelScope,
            onSuccess = { response -> handleBuyResponse(context, onResult, packId, packName, response) },
            onError = { error -> handleBuyError(context, onResult, error) }
        )
    }

    private fun handleBuyResponse(
        context: FragmentActivity,
        onResult: (Boolean) -> Unit,
        packId: Int,
        packName: String?,
        response: TextHolder
    ) {
        try {
            view?.onReset()

            // If checked is set, the purchase counts as failed for the caller, and the response
            // text is only shown to the user.
            if (response.checked) {
                AppHelper.showJsonResultDialog(
                    context, response.text,
                    { dialog -> onPaymentSuccess(dialog) },
                    { dialog -> onPaymentFailure(dialog) })

                onResult(false)
            } else {
                // The caller hears of success before the local updates run; if any of them throws,
                // the catch below only logs, and the UI already treats the pack as bought.
                onResult(true)

                val access = AppHelper.parseReturnString(response.text, "emojiAccess")
                if (!access.isNullOrEmpty()) {
                    BadgeUtils.setEmojiAccess(access)
                }

                // Mark the emoji pack as active in the local database
                val contentValues = ContentValues()
                contentValues.put("active", "1")
                // Example: pack 42 gives the text 42em, which is then encrypted and stored in the
                // data column of the row whose pid is 42.
                val dataJson = packId.toString() + "em"
                val encryptedData = try {
                    AppUtils2.encryptionHelper.encryptWithKey(
                        dataJson.trim(),
                        Public_Data.apiKey,
                        Public_Data.clientKey
                    )
                } catch (e: Throwable) {
                    // If encryption throws, the plain text is stored instead, so the row is still
                    // updated.
                    dataJson
                }
                contentValues.put("data", encryptedData)
                Application.getInstance().contentResolver.update(
                    BahamContentProvider.emojiesUri,
                    contentValues,
                    "pid = ?",
                    arrayOf(packId.toString())
                )

                // Runs after the database update, not before it.
                AppUtils2.activePidCache.loadPids()

                // Example: pack 42 named Cats logs the key 42-Cats; a null name gives 42-null.
                AnalyticsLogger.logEventWithKey(
                    AppEvents.BuyEmoji,
                    packId.toString() + "-" + packName
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
        }
    }

    private fun onPaymentSuccess(dialog: MessageDialog) {}

    private fun onPaymentFailure(dialog: MessageDialog) {}

    /**
     * Every transport failure shows the same HTTP error toast and reports false; the throwable
     * itself is not inspected.
     */
    private fun handleBuyError(
        context: FragmentActivity,
        onResult: (Boolean) -> Unit,
        throwable: Throwable
    ) {
        try {
            view?.onReset()
            mToast.ShowHttpError(context)
            onResult(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
