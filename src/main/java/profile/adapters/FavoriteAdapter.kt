/*
 * Shows favorites in a RecyclerView. A null entry stands for the empty state, an entry whose id is
 * -1 stands for a clickable footer, and any other entry is an ordinary favorite row.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. submitItems diffs the old and new lists off the main thread, then
 * swaps the list and dispatches changes on Main.
 */
package profile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoriteBinding
import app.paging.adapter.EmptyStateHolder
import ir.melvono.baham.R
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * items is replaced only by submitItems. When footerClickListener is null, taps on the footer do
 * nothing.
 */
class FavoriteAdapter(
    private var items: List<FavoriteUiModel?> = ArrayList(),
    val footerClickListener: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class FavoriteItemHolder(var binding: FavoriteBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FavoriteUiModel) {
            binding.setFavorite(item)
        }

    }

    /**
     * Wraps the footer_see_more layout; its click listener is attached on each bind rather than
     * when the holder is created.
     */
    inner class FooterHolder(var view: View) : RecyclerView.ViewHolder(view) {
        fun bindFooterClick() {
            itemView.setOnClickListener { view -> handleFooterClick(view) }
        }

        private fun handleFooterClick(view: View) {
            footerClickListener?.invoke()
        }
    }

    /**
     * The !! holds because null entries get EMPTY_ITEM and an EmptyStateHolder, which has no
     * branch here and is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FavoriteItemHolder -> holder.bind(items[position]!!)
            is FooterHolder -> {
                holder.bindFooterClick()
            }
        }
    }


    /**
     * Any view type other than 0 or 1, in practice BUFFER_ITEM, gets a FavoriteItemHolder, whose
     * binding is inflated without the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            EMPTY_ITEM -> EmptyStateHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.favorite_empty_fav, parent, false)
            )

            FOOTER_VIEW -> FooterHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.footer_see_more, parent, false)
            )

            else -> FavoriteItemHolder(FavoriteBinding.inflate(LayoutInflater.from(parent.context)))
        }
    }

    /**
     * Submit a list to be diffed and updated in a RecyclerView.
     */
    suspend fun submitItems(newItems: List<FavoriteUiModel?>) {
        // The diff runs on Dispatchers.Default against the current items, so a long list does not
        // block the UI thread.
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(
                FavoriteDiffCallback(
                    items, newItems
                )
            )
        }
        // items must be replaced before dispatching so that getItemCount agrees with the insert
        // and remove notifications, and both happen on Main as RecyclerView requires.
        withContext(Dispatchers.Main) {
            items = newItems.toList()
            diffResult.dispatchUpdatesTo(this@FavoriteAdapter)
        }
    }

    companion object {
        const val EMPTY_ITEM = 0
        const val FOOTER_VIEW = 1
        const val BUFFER_ITEM = 2
    }

    override fun getItemCount() = items.size

    /**
     * Example: [null] gives one EMPTY_ITEM row; [a, b, footer with id -1] gives BUFFER_ITEM,
     * BUFFER_ITEM, FOOTER_VIEW.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] == null -> EMPTY_ITEM
            items[position]?.id == -1L -> FOOTER_VIEW
            else -> BUFFER_ITEM
        }
    }
}
