/*
 * Binds review items into a profile-header layout and error states into an animation-button layout
 * for a state-based list adapter. Tapping the row, the primary button or the secondary button
 * reports OpenUser, Accept or Reject through onClick, together with the row's position and the
 * item. Diffing is handed to ResItemDiffCallback. The data, loading, error and empty layouts are
 * fixed resource ids.
 */
package app.ui.review

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AnimationButtonBinding
import app.databinding.ProfileHeaderBinding
import app.paging.adapter.BaseStateAdapter
import adapter.ViewState
import adapter.ViewState.ErrorState
import androidx.viewbinding.ViewBinding
import app.paging.adapter.ChatItem2
import app.ui.viewext.getStringRes
import com.bumptech.glide.Glide
import ir.melvono.baham.model.ResItem
import ir.melvono.baham.ui.story.admin.needed_review.adapter.UserNeedReviewAdapterAction
import ui.menu.MenuItem2

class NeededReviewAdapter(
    val onClick: (UserNeedReviewAdapterAction, Int, ResItem) -> Unit
) : BaseStateAdapter() {
    /**
     * Returns the same layout for every viewType.
     */
    override fun getLayoutResId(viewType: Int): Int {
        return 2131558782
    }

    override val loadingLayoutId: Int get() {
        return 2131558809
    }

    override val errorLayoutId: Int get() {
        return 2131558811
    }

    override val emptyLayoutId: Int get() {
        return 2131558838
    }

    override fun computeDiffResult(
        oldData: List<*>,
        newList: List<*>
    ): DiffUtil.Callback {
        // These casts are unchecked, so the element types are not verified here.
        return ResItemDiffCallback(oldData as List<ViewState>, newList as List<ViewState>)
    }

    override fun bindData(
        binding: ViewBinding,
        data: ChatItem2,
        holder: RecyclerView.ViewHolder
    ) {
        // Throws ClassCastException if the row is not a ResItem or the binding is not a
        // ProfileHeaderBinding.
        data as ResItem
        val headerBinding = binding as ProfileHeaderBinding
        headerBinding.nameView.text = data.reportedContent
        headerBinding.statusView.text = data.userUsername
        headerBinding.subtitleView.text = data.id.toString()

        headerBinding.titleView.text = data.objection_details

        // valueView shows a label only for statuses 2 and 3. Other statuses clear its current
        // text.
        if (data.reportStatus == 2)
            headerBinding.valueView.setText("اخطار")
        else if (data.reportStatus == 3)
            headerBinding.valueView.setText("بلاک")
        else
            headerBinding.valueView.setText("")
        // profilePicture must be non-null or !! throws. An empty value falls back to
        // coverLocation, which is used as is.
        var imageUrl: String? = data.profilePicture!!
        if (imageUrl!!.isEmpty()) {
            imageUrl = data.coverLocation
        }

        Glide.with(headerBinding.root.context)
            .load(imageUrl)
            .into(headerBinding.iconView)

        headerBinding.secondaryButton.setOnClickListener {
            // bindingAdapterPosition is read when the click happens, not at bind time, so it
            // follows later moves. It is RecyclerView.NO_POSITION (-1) if the holder is no longer
            // bound.
            onClick.invoke(UserNeedReviewAdapterAction.Reject, holder.bindingAdapterPosition, data)
        }

        headerBinding.root.setOnClickListener {
            onClick.invoke(
                UserNeedReviewAdapterAction.OpenUser,
                holder.bindingAdapterPosition,
                data
            )
        }

        headerBinding.primaryButton.setOnClickListener {
            onClick.invoke(
                UserNeedReviewAdapterAction.Accept,
                holder.bindingAdapterPosition,
                data
            )
        }
    }

    override fun bindError(
        binding: Any?,
        errorData: ErrorState,
        holder: RecyclerView.ViewHolder
    ) {
        // The base error binding runs first. The values below fall back to fixed resources when
        // the ErrorState fields are null.
        super.bindError(binding, errorData, holder)
        binding as AnimationButtonBinding

        binding.animation.setAnimationFromRowRes(errorData.iconRes ?: 2131886092)
        binding.titleText.setText(errorData.titleRes ?: 2131951911)
        binding.subtitleText.setText(errorData.message ?: getStringRes(2131954314))

        val action = errorData.action
        if (action != null) {
            // With an action, the button is shown, labelled from action.type and calls perform on
            // tap. The early return skips the code below.
            binding.button.visibility = View.VISIBLE
            binding.button.setText(action.type)
            binding.button.setOnClickListener { onErrorActionClick(action) }
            return
        }

        // Created but never invoked, so the action button keeps its current visibility
        val hideActionButton: () -> Unit = { binding.button.visibility = View.GONE }
    }

    private fun onErrorActionClick(action: MenuItem2) {
        action.perform()
    }
}
