/*
 * Shows the status of one gift pocket. It first wires the back button, then reads the arguments. A
 * "gift_id" argument starts a network fetch behind a loading dialog; the reply is parsed and shown
 * as consumed and remaining amounts plus a list of recipients. A "gift_pocket" argument shows the
 * pocket's message text with its attributes. The companion's response and error handlers take the
 * fragment as a parameter instead of reading it from the instance.
 */
package app.gift.pocket

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiService
import app.api.TextHolder
import app.databinding.GiftPocketStatusBinding
import app.dialog.BaseFragment2
import app.dialog.MessageDialog
import app.helpers.Logger
import com.google.gson.Gson
import ir.melvono.baham.R
import ir.melvono.baham.model.GiftPocketModel
import ir.melvono.baham.model.GiftPocketStatus
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.util.utils.AppUtils2
import org.json.JSONObject
import app.api.GsonHolder

class GiftPocketStatusFragment : BaseFragment2<GiftPocketStatusBinding, GiftPocketStatusViewModel>() {

    /**
     * A new LikersAdapter replaces this one each time showReceivers runs.
     */
    private var adapter: LikersAdapter? = null


    companion object {
        val TAG: String = GiftPocketStatusFragment::class.java.simpleName


        /**
         * Logs the failure, closes the loading dialog, then shows the message dialog with a fixed
         * title. requireFragmentManager throws if the fragment is no longer attached.
         */
        private fun handleGiftPocketError(
            loadingDialog: LoadingDialog,
            messageDialog: MessageDialog,
            gsf: GiftPocketStatusFragment,
            th: Throwable
        ) {
            Logger.log("GiftPocketStatusFragment: getGiftPocketStatus response error: ${th.message}")
            loadingDialog.cancel()
            messageDialog.setTitle("مشکلی در دریافت اطلاعات به وجود آمده است !")
            messageDialog.showDialog(gsf.requireFragmentManager())
        }

        /**
         * Dismisses the messageDialog captured when the positive action was set.
         */
        private fun dismissDialog(
            messageDialog: MessageDialog,
            it: MessageDialog
        ) {
            messageDialog.dismissDialog()
        }

        /**
         * The body must be JSON with a "return" object. Bad JSON, a missing key or a Gson failure
         * all throw into the catch. The catch builds a fresh message dialog and reports through
         * handleGiftPocketError, which also closes the loading dialog.
         */
        private fun handleGiftPocketResponse(
            loadingDialog: LoadingDialog,
            gsf: GiftPocketStatusFragment,
            response: TextHolder
        ) {
            try {
                val jsonObject = JSONObject(response.text)
                val returnObject = jsonObject.getJSONObject("return")
                val status = Gson().fromJson(returnObject.toString(), GiftPocketStatus::class.java)
                Logger.log("GiftPocketStatusFragment: getGiftPocketStatus response success: ${response.text}")
                // The loading dialog closes after a successful parse; if parsing throws, the
                // catch closes it and shows the error message.
                loadingDialog.cancel()
                status?.let {
                    gsf.showStatus(it)
                }
            } catch (e: Exception) {
                val messageDialog = MessageDialog.newInstance()
                messageDialog.setCancelableFlag(true)
                messageDialog.setPositiveAction("باشه") {
                    dismissDialog(messageDialog, it)
                }
                handleGiftPocketError(loadingDialog, messageDialog, gsf, e)
            }
        }

        fun onBackClicked(gsf: GiftPocketStatusFragment, it: View) {
            gsf.requireActivity().onBackPressed()

        }

    }

    override val layoutId: Int = R.layout.fragment_gift_pocket_status


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
    }


    /**
     * The two arguments are checked on their own. A bundle holding both starts the fetch and also
     * shows the message.
     */
    fun loadArguments() {
        setupBackButton()

        arguments?.let {
            it.getString("gift_id")?.let {
                loadGiftPocket(it)
            }
        }
        arguments?.let {
            it.getSerializable("gift_pocket")?.let {
                showMessage(it as GiftPocketModel)
            }
        }
    }

    private fun showMessage(pocket: GiftPocketModel) {
        // attrs is parsed outside the try, so only a failure in setTextWithAttrs falls back to
        // plain text.
        val attr: MessageAttrs = GsonHolder.gson
            .fromJson(pocket.attrs, MessageAttrs::class.java)

        try {
            binding.messageText.setTextWithAttrs(
                "متن پاکت هدیه : ${pocket.message}",
                attr.attrs,
                16
            )
        } catch (v: java.lang.Exception) {
            // The fallback shows the same prefixed message without any attributes.
            binding.messageText.text = "متن پاکت هدیه : ${pocket.message}"

        }


    }

    private fun setupBackButton() {
        binding.backButton.setOnClickListener {
            onBackClicked(this, it)
        }
    }

    /**
     * The message dialog built here is used only when the request itself fails. Parse failures
     * build their own dialog in handleGiftPocketResponse. The loading dialog is shown before the
     * request is enqueued, and both callbacks close it.
     */
    fun loadGiftPocket(giftPocketId: String) {
        val loadingDialog = LoadingDialog(requireContext())
        val messageDialog = MessageDialog.newInstance()
        messageDialog.setCancelableFlag(true)
        messageDialog.setPositiveAction("باشه") {
            dismissDialog(messageDialog, it)
        }
        loadingDialog.show()
        // دریافت وضعیت پاکت هدیه بر اساس شناسه
        ApiService.getGiftPocketDetails(giftPocketId).enqueue(
            this,
            {
                handleGiftPocketResponse(loadingDialog, this, it)
            },
            {
                handleGiftPocketError(loadingDialog, messageDialog, this, it)
            }
        )
    }


    /**
     * Copies each recipient into the LikerList shape that LikersAdapter binds. user_id is
     * converted to Long.
     */
    private fun mapToLikerList(users: List<GiftPocketStatus.Users>): List<LikerList> =
        users.map {
            LikerList().apply {
                this.Profile_Picture = it.profile_picture
                this.user_id = it.user_id.toLong()
                this.user_username = it.username
                this.StatusM = it.status
            }
        }

    fun showStatus(status: GiftPocketStatus) {
        // مقدار مصرف شده
        binding.consumedText.text = AppUtils2.numberFormatter.formatNumber(status.consumed.toString())

        // مقدار باقی مانده
        binding.remainingText.text = AppUtils2.numberFormatter.formatNumber(status.remaining.toString())

        // Both amounts are turned into strings before the shared number formatter formats them.
        showReceivers(mapToLikerList(status.recipient_users))
    }

    fun showReceivers(receiversList: List<LikerList>) {
        adapter = LikersAdapter()


        // recyclerView is nullable in the binding. The safe calls skip the layout manager and
        // adapter setup when it is absent, but the items are still assigned below.
        binding.recyclerView?.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        binding.recyclerView?.setAdapter(adapter)

        // ست کردن لیست جدید و به‌روزرسانی RecyclerView
        adapter!!.items = ArrayList(receiversList)
        // The whole list is replaced, so every row is redrawn.
        adapter!!.notifyDataSetChanged()
    }

    override fun createViewModel(): GiftPocketStatusViewModel {
        return ViewModelProvider(this).get(GiftPocketStatusViewModel::class.java)
    }
}
