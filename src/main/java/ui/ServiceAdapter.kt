/*
 * Shows Service items in a RecyclerView, either as an image tile or as a text row with price, gift
 * and badge. getItemViewType maps type 0 to the image holder and every other type to the text
 * holder. onCreateViewHolder inflates the matching layout, taken from two open methods that
 * subclasses can override. onBindViewHolder fills the holder from the item at that position. Each
 * bind sets or clears every view state it touches, so a recycled holder does not keep the look of
 * its previous row. The list is held by reference, and the adapter reads it on every count and
 * bind.
 */
package ui

import android.app.Activity
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import ir.melvono.baham.tools.LoadingDialog

import ir.melvono.baham.R
import ir.melvono.baham.model.Service
import ir.melvono.baham.util.utils.AppUtils2

import androidx.core.content.ContextCompat

open class ServiceAdapter(ctx: Activity, val list: ArrayList<Service>) :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val progressDialog: LoadingDialog = LoadingDialog.create(ctx)
    private val activity: Activity = ctx

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only the exact value 0 gives an image tile. Any other value, including negatives, gives a
     * text row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].type == 0) {
            TYPE_IMAGE
        } else {
            TYPE_TEXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_IMAGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(getImageLayoutId(), parent, false)
                ImageItemHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(getTextLayoutId(), parent, false)
                TextItemHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is derived again from the list. It must match the holder created for this
        // position, or the cast throws.
        when (getItemViewType(position)) {
            TYPE_IMAGE -> (holder as ImageItemHolder).bind(list[position])
            else -> (holder as ServiceAdapter.TextItemHolder).bind(list[position])
        }
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * An overriding layout must contain the ids ImageItemHolder looks up. Its fields are non-null,
     * so a missing view fails when the holder is created.
     */
    open fun getImageLayoutId(): Int {
        return R.layout.item_service_home_image
    }

    /**
     * An overriding layout needs every id TextItemHolder looks up except priceTomanText, which may
     * be absent.
     */
    open fun getTextLayoutId(): Int {
        return R.layout.item_service_home_text
    }

    inner class ImageItemHolder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.text)
        val image: SimpleDraweeView = v.findViewById(R.id.image)
        val subtitle: TextView = v.findViewById(R.id.subText)
        val tintView: View = v.findViewById(R.id.tintView)

        fun bind(item: Service) {
            title.text = item.title
            subtitle.text = item.extra_data
            // picLocation is passed to the Fresco view as a URI string.
            image.setImageURI(item.picLocation)
            // The tint is only applied when both colours are non-zero. Otherwise any filter set
            // earlier on a recycled holder is cleared.
            if (item.tint != 0 && item.tintLight != 0) {
                image.setColorFilter(item.tintLight, PorterDuff.Mode.SRC_IN)
                tintView.background.setColorFilter(item.tint, PorterDuff.Mode.SRC_IN)
            } else {
                image.clearColorFilter()
                tintView.background.clearColorFilter()
            }
        }
    }

    inner class TextItemHolder(v: View) : RecyclerView.ViewHolder(v) {
        var priceText: TextView = v.findViewById(R.id.priceText)
        var titleText: TextView = v.findViewById(R.id.titleText)
        var giftText: TextView = v.findViewById(R.id.giftText)
        var iconView: SimpleDraweeView = v.findViewById(R.id.icon)
        var specialBadge: ImageView = v.findViewById(R.id.specialBadgeIcon)
        var discountText: TextView = v.findViewById(R.id.vakilText)
        /**
         * This field is nullable so layouts without a toman price still bind. In that case the
         * toman text is simply skipped.
         */
        var tomanPrice : TextView?= v.findViewById(R.id.priceTomanText)

        fun bind(item: Service) {
            titleText.text = AppUtils2.numberFormatter.formatNumber(item.title)
            // The text is the formatted price followed by the localized coin word, joined by one
            // space.
            priceText.text = String.format(
                "%s %s",
                AppUtils2.numberFormatter.formatNumber(item.price),
                getActivity().resources.getString(R.string.coin)
            )
            tomanPrice?.let {
                it.text= String.format(
                "%s %s",
                AppUtils2.numberFormatter.formatNumber(item.tomanPrice),
                getActivity().resources.getString(R.string.toman)
            )   }
            // Both branches set the same colour and bold typeface. They differ only in the
            // strike-through and the gift line.
            if (item.gift.isNotEmpty()) {
                priceText.setTextColor(
                    ContextCompat.getColor(
                        getActivity(),
                        R.color.colorDoeDoeDarkOldLight
                    )
                )
                // The strike-through is only added here. A row without a gift removes the flag.
                priceText.paintFlags = priceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                priceText.setTypeface(priceText.typeface, Typeface.BOLD)
                // The gift line is shown only in this branch. Other rows hide it with GONE, so it
                // takes no space there.
                giftText.visibility = View.VISIBLE
                giftText.text = String.format(
                    "%s %s",
                    AppUtils2.numberFormatter.formatNumber(item.gift),
                    getActivity().resources.getString(R.string.gift)
                )
            } else {
                priceText.setTextColor(
                    ContextCompat.getColor(
                        getActivity(),
                        R.color.colorDoeDoeDarkOldLight
                    )
                )
                // Only the strike-through bit is removed. Other paint flags on the view are kept.
                priceText.paintFlags = priceText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                priceText.setTypeface(priceText.typeface, Typeface.BOLD)
                giftText.visibility = View.GONE
            }
            iconView.setImageURI(item.picLocation)
            // The badge shows only for the exact string "1". Null, "0" or any other value hides
            // it.
            if (item.special == "1") {
                specialBadge.visibility = View.VISIBLE
            } else {
                specialBadge.visibility = View.GONE
            }
            // A null discount clears the text.
            discountText.text = item.discount.orEmpty()
            // Unlike the image tile, both views here use tint, not tintLight. Clearing in the else
            // branch removes a filter left by a previous row.
            if (item.tint != 0 && item.tintLight != 0) {
                specialBadge.setColorFilter(item.tint, PorterDuff.Mode.SRC_IN)
                iconView.setColorFilter(item.tint, PorterDuff.Mode.SRC_IN)
            } else {
                specialBadge.clearColorFilter()
                iconView.clearColorFilter()
            }
        }
    }

    /**
     * There is no bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    fun getService(position: Int): Service {
        return list[position]
    }

    companion object {
        /**
         * These are the view type ids that getItemViewType returns and onCreateViewHolder matches.
         */
        private const val TYPE_TEXT = 10
        private const val TYPE_IMAGE = 11
        const val SPAN_COUNT = 8
    }
}
