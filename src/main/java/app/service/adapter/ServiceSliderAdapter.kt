/*
 * Renders each entry in one ServiceItem's sliderItems as a card. Both getItemCount and
 * onBindViewHolder read the list through orEmpty, so a null list shows no rows. Each bind styles
 * the card from the entry's optional fields: margin, shadow, border, corner radius, skeleton state
 * and image ratio. It then loads the entry's image using a computed frame rate. Clicks report the
 * parent ServiceItem and the row position, not the entry itself.
 */
package app.service.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ServiceCardBinding
import ir.melvono.baham.ui.servicetab.ServiceItem
import app.ui.viewext.floatDpToPx
import app.ui.viewext.intDpToPx

class ServiceSliderAdapter(
    private val sliderItem: ServiceItem,
    var clickListener: ((ServiceItem, Int) -> Unit)?
) : RecyclerView.Adapter<ServiceSliderAdapter.ViewHolder>() {

    /**
     * This is 3 dp converted to pixels, used when an entry has no usable margin.
     */
    var defaultMargin = 3f.floatDpToPx()

    class ViewHolder(val itemLayoutBinding: ServiceCardBinding) :
        RecyclerView.ViewHolder(itemLayoutBinding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding =
            ServiceCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.itemLayoutBinding

        // position is always below getItemCount, which reads the same orEmpty list, so this index
        // stays in range.
        sliderItem.sliderItems.orEmpty().let { list ->
            return@let list[position]
        }.let { item ->
            binding.card.apply {
                setOnClickListener { clickListener?.invoke(sliderItem, position) }

                (layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                    val margin =
                        if ((item.margin ?: -1) > -1) item.margin!!.intDpToPx() else defaultMargin
                    // A null margin counts as -1, so null and negative margins use defaultMargin.
                    // For example, margin 5 gives 5 dp, in pixels, on all four sides. Margins are
                    // set only when the card sits in LinearLayout params.
                    params.setMargins(margin, margin, margin, margin)
                }

                // If parseColor throws on elevationColor, the empty catch skips setShadow
                // entirely, so neither the elevation nor the colour is applied for this bind.
                try {
                    setShadow(
                        item.elevation?.let { it.toFloat().floatDpToPx().toFloat() } ?: 0f,
                        Color.parseColor(item.elevationColor)
                    )
                } catch (e: Exception) {
                }

                // A null border width or corner radius becomes 0.
                setBorderWidth(item.borderWidth?.toFloat() ?: 0f)
                setCornerRadius(item.cornerRadius?.toFloat() ?: 0f)

                // The border colour is set only when one is given.
                if (!item.borderColor.isNullOrEmpty()) {
                    setBorderColor(Color.parseColor(item.borderColor))
                }

                // Only the value 1 turns on the shining skeleton. Any other value, including null,
                // disables it, so a recycled card never keeps the previous entry's skeleton.
                if (item.shining == 1) {
                    showShiningSkeleton()
                } else {
                    disableSkeleton()
                }

                // A null ratio gives 0, and a ratio that fails to convert also gives 0.
                try {
                    imageAspectRatio = item.ratio?.toFloat() ?: 0f
                } catch (e: Exception) {
                    imageAspectRatio = 0f
                }

                // A missing fps gives 0, an unparsable one falls back to 1.
                var fps = 0f
                try {
                    item.fps?.let { fps = it.toFloat() }
                } catch (e: Exception) {
                    fps = 1f
                }

                // The image and the frame rate worked out above are passed together in one call.
                loadImages(item.image, fps)
            }
        }

    }


    override fun getItemCount() = sliderItem.sliderItems.orEmpty().size
}
