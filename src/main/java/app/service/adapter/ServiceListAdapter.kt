/*
 * Shows a fixed list of ServiceListItem entries as cards. The size and radius of avatarImage are
 * fixed once when each holder is created, and each bind only sets serviceItem and a click handler.
 * Clicks pass the item and its position to clickListener, which is read at click time and may be
 * null.
 */
package app.service.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ServiceItemBinding
import ir.melvono.baham.model.ServiceListItem

class ServiceListAdapter(
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val cornerRadius: Int,
    private val serviceList: List<ServiceListItem>,
    var clickListener: ((ServiceListItem, Int) -> Unit)?
) : RecyclerView.Adapter<ServiceListAdapter.ViewHolder>() {

    class ViewHolder(val itemLayoutBinding: ServiceItemBinding) :
        RecyclerView.ViewHolder(itemLayoutBinding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemBinding =
            ServiceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        /**
         * Every row shares the same radius and size, so they are set once at creation and never on
         * rebind.
         */
        itemBinding.avatarImage.cornerRadius = cornerRadius.toFloat()

        /**
         * The existing layoutParams are edited and assigned back so the view picks up the new
         * size. For example, itemWidth 120 and itemHeight 80 give a 120 by 80 pixel image.
         */
        itemBinding.avatarImage.layoutParams = itemBinding.avatarImage.layoutParams.apply {
            width = itemWidth
            height = itemHeight
        }

        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.itemLayoutBinding
        binding.serviceItem = serviceList[position]

        binding.root.setOnClickListener {
            clickListener?.let {
                it(serviceList[position], position)
            }
        }
    }

    override fun getItemCount() = serviceList.size
}
