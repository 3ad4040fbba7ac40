/*
 * RecyclerView adapter for suggested apps. Each row is inflated from SuggestedAppBinding and bound
 * to an AppItemViewModel that passes clicks on to listener. Each row also gets a rounded
 * top-to-bottom gradient made from the app's color.
 */
package ir.melvono.baham.ui.shop.suggestedApps

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.IndexedViewHolder
import app.databinding.SuggestedAppBinding
import ir.melvono.baham.util.utils.AppUtils2
import suggestions.AppItem

class AppsAdapter() : RecyclerView.Adapter<IndexedViewHolder>() {

    inner class AppViewHolder constructor(val binding: SuggestedAppBinding) :
        IndexedViewHolder(binding.root) {
        var viewModel: AppItemViewModel? = null
        override fun bindPosition(position: Int) {
            val app = items[position]

            // The view model takes the listener set at bind time, so rows bound before listener is
            // set keep a null listener until they are bound again.
            viewModel = AppItemViewModel(app, listener)
            binding.app = viewModel

            val hsv = FloatArray(3)
            // Color.parseColor throws IllegalArgumentException if app.color is not a color string
            // it can read.
            val color = Color.parseColor(app.color)
            Color.colorToHSV(color, hsv) // Convert to HSV
            // HSV value runs from 0 to 1, so a dark color with value 0.2 becomes 0.76 at the top
            // of the gradient, while the bottom keeps the original color.
            hsv[2] *= 3.8f // Multiply the brightness by 3.8
            val lighterColor = Color.HSVToColor(hsv)

            val gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(lighterColor, color)
            )
            gradient.cornerRadius = cornerRadius.toFloat()
            binding.container.setBackground(gradient)

        }
    }

    /**
     * 15dp converted once per adapter and shared by every row's gradient.
     */
    val cornerRadius = AppUtils2.instance.dp(15f)
    var listener: AppClickListener? = null
    var items: ArrayList<AppItem> = ArrayList()
    interface AppClickListener {
        fun onAppClick(app: AppItem)
    }

    override fun onBindViewHolder(holder: IndexedViewHolder, position: Int) {
        holder.bindPosition(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexedViewHolder {
        val binding = SuggestedAppBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent,
            false
        )
        return AppViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
