/*
 * Shows sticker suggestions in a RecyclerView, using a static Fresco row for NORMAL stickers and
 * an animated row for every other type. Both holders load the sticker's tiny URL and hide their
 * loading overlay once the image arrives; static rows also hide it on failure. Each row shows a
 * premium badge on unpurchased items and hides its three divider lines. setItems diffs the new
 * list against items and then replaces the contents.
 */
package app.sticker.list

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import ir.melvono.baham.R
import ir.melvono.baham.enums.StickerType
import ir.melvono.baham.util.ImageReceiver
import ir.melvono.baham.util.lottie.BahamAnimationView
import sticker.suggestion.StickerSuggestionItem

class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    val items = arrayListOf<StickerSuggestionItem>()

    /**
     * Expects at least three views and hides only the first three; passing fewer would throw an
     * index error.
     */
    private fun hideLines(vararg views: View) {
        views[0].visibility = View.GONE
        views[1].visibility = View.GONE
        views[2].visibility = View.GONE
    }

    /**
     * The view type from getItemViewType decides the cast, so each holder is bound through the
     * class that onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> (holder as StaticStickerViewHolder).bind(position)
            1 -> (holder as AnimatedStickerViewHolder).bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> StaticStickerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_static_sticker, parent, false)
            )
            else -> AnimatedStickerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_animated_sticker, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * For example, a NORMAL sticker gives type 0 and a static holder; any other StickerType gives
     * 1, which the else branch in onCreateViewHolder turns into an animated holder.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].stickerType == StickerType.NORMAL) 0 else 1

    inner class StaticStickerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val image: SimpleDraweeView = itemView.findViewById(R.id.image)
        val overlay: View = itemView.findViewById(R.id.overlay)
        private val premiumBadge: ImageView = itemView.findViewById(R.id.premiumBadge)

        private val leftLine = itemView.findViewById<View>(R.id.left_line)
        private val rightLine = itemView.findViewById<View>(R.id.right_line)
        private val bottomLine = itemView.findViewById<View>(R.id.bottom_line)

        fun bind(position: Int) {
            // Each bind builds a fresh controller whose listener hides the overlay on both success
            // and failure, so the overlay does not stay over an image that failed to load.
            val controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(
                    object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                            super.onFinalImageSet(id, imageInfo, animatable)
                            overlay.visibility = View.GONE
                        }

                        override fun onFailure(id: String, throwable: Throwable) {
                            super.onFailure(id, throwable)
                            overlay.visibility = View.GONE
                        }
                    }
                )
                .setUri(items[position].tinyStickerUrl)
                .build()

            image.controller = controller

            // Setting the badge both ways clears any state left over from the item this recycled
            // row showed before.
            premiumBadge.visibility =
                if (items[position].purchased) View.GONE
                else View.VISIBLE

            hideLines(leftLine, rightLine, bottomLine)
        }
    }

    inner class AnimatedStickerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var animationView: BahamAnimationView = itemView.findViewById(R.id.animationView)
        var overlay: View = itemView.findViewById(R.id.overlay)
        private val premiumBadge: ImageView = itemView.findViewById(R.id.premiumBadge)

        private val leftLine = itemView.findViewById<View>(R.id.left_line)
        private val rightLine = itemView.findViewById<View>(R.id.right_line)
        private val bottomLine = itemView.findViewById<View>(R.id.bottom_line)

        fun bind(position: Int) {
            animationView.updatePlayback(true, false)
            // The delegate hides the overlay once the animation has loaded and ignores status
            // updates.
            animationView.setDelegate(object : ImageReceiver.Delegate {
                override fun onLoaded(imageReceiver: ImageReceiver) {
                    try {
                        overlay.visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onStatus(
                    imageReceiver: ImageReceiver,
                    thumb: Boolean,
                    small: Boolean,
                    big: Boolean
                ) {
                }
            })

            // The URL is set after the delegate so that the onLoaded callback is in place before
            // loading starts.
            animationView.setAnimationFromUrl(items[position].tinyStickerUrl)

            premiumBadge.visibility =
                if (items[position].purchased) View.GONE
                else View.VISIBLE

            hideLines(leftLine, rightLine, bottomLine)
        }
    }

    /**
     * The diff is computed against items while it still holds the old list, and only then are the
     * contents swapped; StickerDiffCallback takes the new list first and the old list second.
     */
    fun setItems(newData: List<StickerSuggestionItem>) {
        val diffUtilCallback = StickerDiffCallback(newData, items)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newData)
    }
}
