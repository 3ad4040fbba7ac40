package app.service.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.databinding.ItemUserBinding
import ir.melvono.baham.model.ServicePagerItem

/**
 * Each page shows three consecutive items: page 0 shows items 0-2, page 1 shows 3-5.
 */
class ServicePagerAdapter(
    private val pagerList: List<ServicePagerItem>,
    var clickListener: ((ServicePagerItem, Int) -> Unit)?
) : RecyclerView.Adapter<ServicePagerAdapter.ViewHolder>() {

    class ViewHolder(val itemLayoutBinding: ItemUserBinding) :
        RecyclerView.ViewHolder(itemLayoutBinding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding =
            ItemUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    // Each page shows three items; an index past the end of the list falls back to the first item.
    private fun getItemIndex(position: Int, index: Int): Int = run {
        // Page 2, slot 1 reads item 7. Padding to index 0 fills the empty slots of a last,
        // partial page.
        val listIndex = (position * 3) + index
        if (listIndex < pagerList.size)
            listIndex
        else
            0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.itemLayoutBinding

        // A copy taken on each bind, so indexes read from one snapshot.
        val list = pagerList.toList()

        val firstIndex = getItemIndex(position, 0)
        // Requires a non-empty list; with an empty list getItemCount is 0 and no bind
        // happens.
        val firstItem = list[firstIndex]

        binding.avatarImage.loadImage(firstItem.image)
        binding.nameText.setText(firstItem.name)

        binding.contentLayout.setOnClickListener {
            // Reports the resolved list index, not the page position.
            onFirstItemClick(firstItem, firstIndex)
        }


        val secondIndex = getItemIndex(position, 1)
        val secondItem = list[secondIndex]

        binding.coverImage.loadImage(secondItem.image)
        binding.usernameText.setText(secondItem.name)

        binding.infoLayout.setOnClickListener {
            onSecondItemClick(secondItem, secondIndex)
        }


        val thirdIndex = getItemIndex(position, 2)
        val thirdItem = list[thirdIndex]

        binding.badgeImage.loadImage(thirdItem.image)
        binding.bioText.setText(thirdItem.name)

        binding.actionsLayout.setOnClickListener {
            onThirdItemClick(thirdItem, thirdIndex)
        }
    }

    private fun onFirstItemClick(item: ServicePagerItem, pos: Int) {
        clickListener?.let { it(item, pos) }
    }

    private fun onSecondItemClick(item: ServicePagerItem, pos: Int) {
        clickListener?.let { it(item, pos) }
    }

    private fun onThirdItemClick(item: ServicePagerItem, pos: Int) {
        clickListener?.let { it(item, pos) }
    }

    /**
     * Rounds up so trailing items get a page: 7 items give 3 pages, the last one partial.
     */
    override fun getItemCount() = (pagerList.size + 2) / 3

    /**
     * Circle-cropped so every avatar is round whatever the source shape.
     */
    private fun ImageView.loadImage(url: String) {
        Glide.with(context)
            .load(url)
            .circleCrop()
            .into(this)
    }
}
