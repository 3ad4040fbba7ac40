/*
 * Lists gradient backgrounds, each an array of colour strings, as tiles in AddObjectFragment's
 * grid and reports taps through BackgroundSelectListener. Every tile is a plain RelativeLayout
 * whose height comes from the display width. On bind, the strings are parsed into colours and
 * drawn by PollViewFactory.createGradient from top-left to bottom-right.
 */
package addobject

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseViewHolder
import app.stories.PollViewFactory
import ir.melvono.baham.util.utils.AppUtils2
import app.ui.viewext.intDpToPx

class BackgroundAdapter(private val context: Context, val callback: BackgroundSelectListener) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * 6 dp converted to pixels, passed as all four float arguments of createGradient for every
     * tile.
     */
    val spacing: Float = 6.intDpToPx().toFloat()
    private var backgrounds: ArrayList<Array<String>> = ArrayList()


    interface BackgroundSelectListener {
        fun onBackgroundSelected(item: Array<String>, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = RelativeLayout(parent.context)
        val margin = 6.intDpToPx()
        // Tile height is a fixed fraction of the display width: on a 1080 px wide screen, 1080 *
        // 0.4848485 = 523.6, which truncates to 523 px. The width fills the grid cell, with 6 dp
        // margins on every side.
        val layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (AppUtils2.instance.displaySize.x * 0.4848485f).toInt()
            ).apply {
                setMargins(margin, margin, margin, margin)
            }
        view.layoutParams = layoutParams
        return BackgroundViewHolder(view)
    }

    override fun getItemCount(): Int {
        return backgrounds.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindHolder(holder, position)


    }

    fun bindHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position, backgrounds[position])
    }

    fun setBackgrounds(list: ArrayList<Array<String>>) {
        notifyDataSetChanged()
        this.backgrounds = list
    }

    inner class BackgroundViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int, `object`: Any) {
            (`object` as Array<String>).run { bindColors(position, `object`) }
        }

        fun bindColors(position: Int, item: Array<String>) {
            // An array of n strings gives an n-colour gradient; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse, so one bad entry fails the
            // whole bind.
            val colors = item.map { Color.parseColor(it) }.toIntArray()
            itemView.background = PollViewFactory.createGradient(
                colors, spacing, spacing, spacing, spacing,
                orientation = GradientDrawable.Orientation.TL_BR
            )
            // Each bind replaces the previous listener, so a recycled tile reports the item and
            // position it was last bound to.
            itemView.setOnClickListener { onItemClick(this@BackgroundAdapter, item, position) }
        }

        private fun onItemClick(adapter: BackgroundAdapter, item: Array<String>, position: Int) {
            adapter.callback.onBackgroundSelected(item, position)
        }
    }

}
