/*
 * Fills a dialog describing one GiftModel, read from the "Data" argument. onCreateView inflates
 * the layout into rootView. onStart widens the window to full width. onViewCreated then sets the
 * text, icon or sticker preview according to the gift type. For a sticker gift that the current
 * user did not send, the buy button shows a LoadingDialog and starts a StickerSync request. That
 * request's GiftDialogCallback hides the loading dialog and dismisses this fragment once a list
 * comes back.
 */
package app.chat.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import app.dialog.BaseDialogFragment
import app.pricing.StickerSync
import ir.melvono.baham.R
import ir.melvono.baham.model.GiftModel
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.tools.CardTextView
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.util.lottie.BahamAnimationView
import ir.melvono.baham.util.utils.AppUtils2

class GiftDialogFragment : BaseDialogFragment() {
    /**
     * This is assigned in onCreateView and read in onViewCreated, so reading it before inflation
     * throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_bot_sheet_buyl, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // When no dialog exists, no layout is applied. Otherwise the width matches the parent and
        // the height wraps the content.
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val buy = rootView.findViewById<CardTextView>(R.id.buy)
        val coins = rootView.findViewById<TextView>(R.id.coins)
        val coin = rootView.findViewById<ImageView>(R.id.coin)
        val sticker = rootView.findViewById<SimpleDraweeView>(R.id.sticker)
        val close = rootView.findViewById<View>(R.id.close)
        val lottieSticker = rootView.findViewById<BahamAnimationView>(R.id.lottie_sticker)
        arguments?.let {
            val model = it.getSerializable("Data") as GiftModel?
            model ?: return
            when (model.type) {
                GiftModel.GiftType.coins -> {
                    coin.setImageResource(R.drawable.ic_coin)
                    // The value is formatted by numberFormatter and followed by the GoldenCoins
                    // label, e.g. value 1500 gives the formatted 1500 and then that label.
                    coins.text = "${AppUtils2.numberFormatter.formatNumber(model.value)} ${resources.getString(R.string.GoldenCoins)}"
                }

                GiftModel.GiftType.golden -> {
                    coin.setImageResource(R.drawable.heart_poll_on)
                    // A heart the user sent shows only the send_heart text. A received one also
                    // shows the formatted value and the coin label.
                    if (model.isFromMe)
                        coins.text = "${resources.getString(R.string.send_heart)}"
                    else
                        coins.text = "${resources.getString(R.string.send_heart)} ${AppUtils2.numberFormatter.formatNumber(model.value)} ${getString(R.string.coin)}"
                }

                GiftModel.GiftType.sticker -> {
                    // The user cannot buy a sticker they sent themselves, so the button is
                    // disabled and removed from the layout.
                    if (model.isFromMe) {
                        buy.isEnabled = false
                        buy.visibility = View.GONE
                    } else  buy.visibility = View.VISIBLE
                    coin.visibility = View.INVISIBLE
                    val sticker1 = Sticker(model.id.toInt())
                    // Animated stickers load into the animation view from the icon URL. Other
                    // stickers load into the drawee view.
                    if (sticker1.type == Sticker.Type.Animated) {
                        lottieSticker.setAnimationFromUrl(sticker1.icon)
                    } else
                        sticker.setImageURI(sticker1.icon)

                    coins.text = "${resources.getString(R.string.send_sticker)} ${model.name}"
                    // One loading dialog is created per view creation and reused by every tap on
                    // buy. Because it is cancelable, the user can back out while the sync runs.
                    val dialog = LoadingDialog.create(activity)
                    dialog.setCancelable(true)
                    buy.setOnClickListener {
                        dialog.show()
                        // The callback holds this fragment and the dialog, so it can hide the
                        // dialog and dismiss the fragment when the sync answers.
                        StickerSync().requestSync(activity, GiftDialogCallback(this, dialog))
                    }
                }

                else -> {}
            }

            // Other gift types leave the views as inflated, but they still get a working close
            // button.
            close.setOnClickListener { dismiss() }
        }
    }
}
