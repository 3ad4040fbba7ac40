/*
 * Shows purchasable items as cards, each built from a GoldenItem in the list. A card shows the
 * formatted price with its unit, an optional gift amount in diamonds, an icon from
 * item.picLocation, a special badge and discount text. A tap passes the bound position to the
 * PositionListener set through setClickListener. bindItem is open, so subclasses can change how a
 * card is filled; onCreateViewHolder inflates whatever getItemLayout returns.
 */
package app.pricing

import ir.melvono.baham.R

import android.app.Activity
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import app.callback3.PositionListener
import compat.ColorResolver
import ir.melvono.baham.enums.PaymentType
import ir.melvono.baham.model.GoldenPriceModel.GoldenItem
import ir.melvono.baham.util.utils.AppUtils2

open class GoldenPriceAdapter(private val activity: Activity, private val items: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size
    private var listener: PositionListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        bindItem(holder as GoldenViewHolder, pos)
    }

    /**
     * Throws if the entry at that index is not a GoldenItem; a null entry yields null.
     */
    fun getItem(position: Int): GoldenItem? = items[position] as GoldenItem?

    fun getItemLayout(): Int {
        return R.layout.item_golden_price
    }

    /**
     * Hides the title at the start of every bind; only subscription items show it again at the
     * end. Views are reset on every bind because holders are recycled.
     */
    open fun bindItem(vh: GoldenViewHolder, holderPosition: Int) {
        (items[holderPosition] as GoldenItem).let { item ->
            vh.titleText.visibility = View.INVISIBLE
            vh.priceText.text = String.format("%s %s", AppUtils2.numberFormatter.formatNumber(item.price), item.unit)
            // When there is a gift, the price is struck through in the price-off colour and the
            // gift count is shown with the diamond label. Otherwise the normal colour returns and
            // the gift is hidden.
            if (!item.gift.isNullOrEmpty()) {
                vh.priceText.setTextColor(ColorResolver.getColor(activity, R.color.priceOffColor))
                vh.priceText.paintFlags = vh.priceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                vh.priceText.setTypeface(vh.priceText.typeface, Typeface.BOLD)
                vh.giftText.visibility = View.VISIBLE
                vh.giftText.text = String.format("%s %s", AppUtils2.numberFormatter.formatNumber(item.gift), activity.resources.getString(R.string.diamond))
            } else {
                vh.priceText.setTextColor(ColorResolver.getColor(activity, R.color.fontPrimary))
                // ANDing with the inverted flag clears only the strike-through bit and keeps the
                // other paint flags.
                vh.priceText.paintFlags = vh.priceText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                vh.priceText.setTypeface(vh.priceText.typeface, Typeface.BOLD)
                vh.giftText.visibility = View.GONE
            }

            // Load icon image
            vh.icon.setAspectRatio(0.93189967f)
            vh.icon.setImageURI(item.picLocation)
            // The badge shows only when special is exactly the string "1"; any other value, null
            // included, hides it.
            vh.specialBadge.visibility = if (item.special == "1") View.VISIBLE else View.GONE
            item.discount?.let { discount ->
                if (discount.isNotEmpty()) vh.discountText.text = discount
                else vh.discountText.text = ""
            }
            // The click reports the position this holder had when it was bound.
            vh.rootView.setOnClickListener { onItemClick(holderPosition, it) }

            if (item.paymentType == PaymentType.SUBSCRIPTION) {
                vh.titleText.text = item.title; vh.titleText.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoldenViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false)
        return GoldenViewHolder(itemView)
    }

    /**
     * Passing null stops click reports.
     */
    fun setClickListener(listener: PositionListener?) {
        this.listener = listener
    }

    /**
     * Called when an item is clicked
     */
    private fun onItemClick(position: Int, v: View) {
        listener?.onPosition(position)
    }

    /**
     * Each child view is looked up once, when the holder is created, so binding does not repeat
     * the lookups.
     */
    inner class GoldenViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val rootView = v.findViewById<View>(R.id.rootView)
        val priceText: TextView
        val titleText: TextView
        val giftText: TextView
        val icon: SimpleDraweeView
        val specialBadge: View
        val discountText: TextView

        init {
            priceText = v.findViewById(R.id.price_text)
            titleText = v.findViewById(R.id.title_text)
            giftText = v.findViewById(R.id.gift_text)
            icon = v.findViewById(R.id.icon)
            specialBadge = v.findViewById(R.id.special_discount)
            discountText = v.findViewById(R.id.discount_text)
        }
    }

}
