/*
 * Builds the footer's views in code and shows one of them according to the load state. The retry
 * function comes from the caller and runs on each button press.
 */
package loadstate

import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.shahab_zarrin.support.R

/** The ticket list's footer: a spinner while the next page loads, a retry button when it failed. */
class TicketLoadStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<TicketLoadStateAdapter.Holder>() {
    /**
     * The root is passed to the base view holder; the two children are kept so that bind can
     * toggle them.
     */
    class Holder(root: FrameLayout, val progress: ProgressBar, val retry: Button) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): Holder {
        val root = FrameLayout(parent.context)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val progress = ProgressBar(parent.context)
        val button = Button(parent.context).apply { setText(R.string.retry) }
        /**
         * Both children are added with FrameLayout's default placement, so they overlap at the top
         * start corner, and bind keeps them from being seen together.
         */
        root.addView(progress)
        root.addView(button)
        button.setOnClickListener { retry() }
        return Holder(root, progress, button)
    }

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        // By default LoadStateAdapter shows this row only for Loading or Error, so exactly one of
        // the two views is visible.
        holder.progress.isVisible = loadState is LoadState.Loading
        holder.retry.isVisible = loadState is LoadState.Error
    }
}
