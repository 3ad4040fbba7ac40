/*
 * Binds a paged list of shop items and titles into RecyclerView cells, each sized to a third of
 * the screen width. Every item cell gets a stroked, flat-filled background whose rounded corners
 * depend on its place in a run of cells. Loading skeletons choose their corners from adapter
 * position in groups of three. Error rows show the state's animation, title, message and optional
 * action button. Diffing goes through CyriLorDiffCallback on ViewState entries only, and clicks
 * reach the caller through onClick as Purchase or Description events.
 */
package app.cyrilor.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import adapter.ViewState
import app.databinding.AnimationButtonBinding
import app.databinding.ShopItemBinding
import app.databinding.SkeletonBinding
import app.databinding.TitleBinding
import app.paging.adapter.BaseStateAdapter
import app.paging.adapter.ChatItem2
import app.stories.PollViewFactory
import app.ui.viewext.getColorCompat
import app.ui.viewext.getStringRes
import app.ui.viewext.intDpToPx
import app.ui.viewext.setLayoutWidth
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.TitleCyriLorUi
import ir.melvono.baham.util.Application

class CyriLorAdapter(
    private val context: Context,
    private val onClick: (ShopItemEvent) -> Unit
) :
    BaseStateAdapter() {

    /**
     * A third of the screen width minus 8.intDpToPx(). For example, a 1080px-wide screen where
     * that call returns 24 gives 360 - 24 = 336px per cell.
     */
    private val itemWidth = context.resources.displayMetrics.widthPixels / 3 - 8.intDpToPx()

    private val gradientColor = getColorCompat(context, 2131100067)
    /**
     * Both gradient stops use the same color, so the fill is flat even though it is built as a
     * gradient.
     */
    private val gradientColors = intArrayOf(gradientColor, gradientColor)
    private val strokeColor = getColorCompat(context, 2131101021)
    private val strokeWidth = 1.intDpToPx()
    private val cornerRadius = 12.intDpToPx().toFloat()

    private val loadingLayoutRes = 2131558811
    private val errorLayoutRes = 2131558809
    private val titleLayoutRes = 2131558807

    override val loadingLayoutId = loadingLayoutRes
    override val errorLayoutId = errorLayoutRes
    /**
     * The empty state reuses the title layout resource.
     */
    override val emptyLayoutId = titleLayoutRes

    override fun getLayoutResId(viewType: Int): Int {
        // Only view type 10 gets the first layout resource; every other view type gets the second.
        return if (viewType == 10) 2131558836 else 2131558868
    }

    override fun bindData(binding: ViewBinding, data: ChatItem2, holder: RecyclerView.ViewHolder) {
        when {
            // Both the data type and the binding type must match. Any other pairing is left
            // unbound.
            data is ItemCyriLorUi && binding is ShopItemBinding -> {
                val isFirst = data.isFirst
                val isLast = data.isLast
                // Corner shape comes from the item's own isFirst and isLast flags, not from its
                // position. An item that is both first and last gets all four corners rounded.
                when {
                    isFirst && isLast -> binding.rootLayout.background =
                        createRoundedBackground()

                    isFirst -> binding.rootLayout.background =
                        createLeadingCornersBackground()

                    isLast -> binding.rootLayout.background =
                        createTrailingCornersBackground()

                    else -> binding.rootLayout.background =
                        createSquareBackground()
                }
                binding.item = data
                // The listener is reset on every bind, so a recycled view reports the item
                // currently bound to it.
                binding.root.setOnClickListener { onClick(ShopItemEvent.Purchase(data)) }
                binding.rootLayout.setLayoutWidth(itemWidth)
            }

            data is TitleCyriLorUi && binding is TitleBinding -> {
                binding.titleView.text = data.title
                binding.root.setOnClickListener { onClick(ShopItemEvent.Description(data)) }
            }
        }
    }


    override fun bindLoading(
        binding: Any?,
        loadingData: ViewState.LoadingState,
        holder: RecyclerView.ViewHolder
    ) {
        // Expects a SkeletonBinding; the cast throws for any other binding or for null.
        val binding = binding as SkeletonBinding
        // Uses the same width formula as itemWidth, read from the application resources on each
        // bind.
        binding.rootLayout.setLayoutWidth(
            Application.getInstance().resources.displayMetrics.widthPixels / 3 - 8.intDpToPx()
        )

        // Positions 0, 3, 6 open a group and 2, 5, 8 close one. The last paging position also
        // closes a group: with 5 entries, position 4 gives 4 % 3 = 1 but is still last, so it gets
        // trailing corners.
        val isFirstInRow = holder.bindingAdapterPosition % 3 == 0
        val isLastInRow =
            holder.bindingAdapterPosition == getPagingData().size -1 ||
                    holder.bindingAdapterPosition % 3 == 2

        when {
            isFirstInRow && isLastInRow -> binding.rootLayout.background =
                createRoundedBackground()

            isFirstInRow -> binding.rootLayout.background =
                createLeadingCornersBackground()

            isLastInRow -> binding.rootLayout.background =
                createTrailingCornersBackground()

            else -> binding.rootLayout.background =
                createSquareBackground()
        }
    }

    override fun bindError(
        binding: Any?,
        errorData: ViewState.ErrorState,
        holder: RecyclerView.ViewHolder
    ) {
        val binding = binding as AnimationButtonBinding
        // Runs only when the error has no action. This hides a button that a recycled view may
        // have left visible.
        val hideAction = {
            binding.button.visibility = View.GONE
        }
        // Each field falls back to a fixed resource when the error state leaves it null.
        binding.animation.setAnimationFromRowRes(errorData.iconRes ?: 2131886092)

        binding.titleText.setText(errorData.titleRes ?: 2131951911)

        binding.subtitleText.setText(errorData.message ?: getStringRes(2131954314))

        // The let block ends with a Unit result, which is non-null, so the elvis branch runs only
        // when action itself is null.
        errorData.action?.let { action ->
            binding.button.visibility = View.VISIBLE
            binding.button.setText(action.type)
            binding.button.setOnClickListener {
                action.perform()
            }
        } ?: hideAction()
    }

    /**
     * Each helper builds a new drawable per call, so cells never share one GradientDrawable. The
     * square variant passes zero for all four radius slots.
     */
    private fun createSquareBackground(): GradientDrawable =
        PollViewFactory.createGradient(
                gradientColors,
                0f,
                0f,
                0f,
                0f
            ).apply { setStroke(strokeWidth, strokeColor) }


    /**
     * Rounds the first and third radius slots, while the trailing variant rounds the second and
     * fourth.
     */
    private fun createLeadingCornersBackground(): GradientDrawable =
        PollViewFactory.createGradient(
                gradientColors,
                cornerRadius,
                0f,
                cornerRadius,
                0f
            ).apply { setStroke(strokeWidth, strokeColor) }


    private fun createTrailingCornersBackground(): GradientDrawable =
        PollViewFactory.createGradient(
                gradientColors,
                0f,
                cornerRadius,
                0f,
                cornerRadius
            ).apply { setStroke(strokeWidth, strokeColor) }


    private fun createRoundedBackground(): GradientDrawable =
        PollViewFactory.createGradient(
                gradientColors,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            ).apply { setStroke(strokeWidth, strokeColor) }


    override fun computeDiffResult(
        oldData: List<*>,
        newList: List<*>
    ): CyriLorDiffCallback {
        // Entries that are not ViewState are dropped from both lists before the diff runs.
        return CyriLorDiffCallback(oldData.filterIsInstance<ViewState>(), newList.filterIsInstance<ViewState>())
    }


}
