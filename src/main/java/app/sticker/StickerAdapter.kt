package app.sticker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewext.intDpToPx
import com.bumptech.glide.Glide
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.util.lottie.BahamAnimationView

/**
 * Shows every item of one sticker pack, one cell per index from 0 to count - 1. Animated packs play
 * each item; other packs show its image. With [bigItems] a cell loads the item's big file,
 * otherwise its tiny one.
 */
class StickerAdapter(
    private val context: Context,
    private val sticker: Sticker,
    private val bigItems: Boolean
) : RecyclerView.Adapter<StickerAdapter.ItemHolder>() {

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    private val animated = sticker.type == Sticker.Type.Animated

    private fun itemUrl(index: Int): String =
        if (bigItems) sticker.getBigItem(index) else sticker.getTinyItem(index)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val size = 80.intDpToPx()
        val view: View = if (animated) BahamAnimationView(context) else ImageView(context)
        view.layoutParams = ViewGroup.MarginLayoutParams(size, size)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val view = holder.itemView
        if (view is BahamAnimationView) {
            view.setAnimationFromUrl(itemUrl(position))
        } else if (view is ImageView) {
            Glide.with(view).load(itemUrl(position)).into(view)
        }
    }

    override fun getItemCount(): Int = maxOf(sticker.count, 0)
}
