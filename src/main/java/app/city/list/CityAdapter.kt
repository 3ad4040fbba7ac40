/*
 * Binds a list of selectable cities as radio rows on a state-aware adapter that also supplies
 * empty, error and loading layouts. Full binds go through bindItem, which sets the view model,
 * click callback and tint. Partial rebinds go through bindPayload, which only refreshes the
 * checked flag. CityDiffCallback decides which rows changed.
 */
package app.city.list

import android.content.res.ColorStateList
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import app.databinding.RadioOptionBinding
import app.paging.adapter.BaseStateAdapter
import app.paging.adapter.ChatItem2
import app.ui.city.CitySelectionItemUi
import adapter.ViewState
import androidx.viewbinding.ViewBinding as ItemBinding

/**
 * The adapter never changes the selection itself; onCityClick only receives the tapped item.
 */
class CityAdapter(private val onCityClick: (CitySelectionItemUi) -> Unit) : BaseStateAdapter() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_city_radio
    override val emptyLayoutId: Int = R.layout.layout_item_empty_city
    override val errorLayoutId: Int = R.layout.layout_item_error
    override val loadingLayoutId: Int = R.layout.layout_item_skeleton

    override fun bindData(
        binding: ItemBinding,
        data: ChatItem2,
        holder: RecyclerView.ViewHolder
    ) {

        // Any item that is not a CitySelectionItemUi would fail this cast with a
        // ClassCastException.
        bindItem(binding, data as CitySelectionItemUi, holder)
    }

    override fun bindDataWithPayloads(
        binding: ItemBinding,
        data: ChatItem2,
        holder: RecyclerView.ViewHolder,
        payload: MutableList<Any>
    ) {
        bindPayload(binding, data as CitySelectionItemUi, holder, payload)
    }

    override fun computeDiffResult(
        oldData: List<*>,
        newList: List<*>
    ): DiffUtil.Callback {
        // Both lists are cast unchecked, and CityDiffCallback then compares their entries as
        // CitySelectionItemUi.
        return CityDiffCallback(oldData as List<ViewState>, newList as List<ViewState>)
    }

    fun bindItem(binding: ItemBinding, data: CitySelectionItemUi, holder: RecyclerView.ViewHolder) {
        when (binding) {
            is RadioOptionBinding -> {
                binding.setViewModel(data)
                // The listener is set on every bind so a recycled holder calls back with its
                // current item, not the one it showed before.
                binding.root.setOnClickListener {
                    this@CityAdapter.onCityClick(data)
                }
                CompoundButtonCompat.setButtonTintList(
                    binding.radioButton,
                    ColorStateList.valueOf(holder.itemView.context.getColor(R.color.colorAccent))
                )
            }
        }
    }

    fun bindPayload(
        binding: ItemBinding,
        data: CitySelectionItemUi,
        holder: RecyclerView.ViewHolder,
        payload: MutableList<Any>
    ) {
        when (binding) {
            is RadioOptionBinding -> {
                // Only the last payload counts. last() throws on an empty list, and any value
                // other than "state" changes nothing.
                when (payload.last()) {
                    "state" -> {
                        binding.radioButton.isChecked = data.isSelected
                    }

                }
            }
        }
    }

}
