/*
 * Lists account-deletion reasons as single-choice rows. Setting reasons redraws every row. Tapping
 * a row records it as selectedReason, asks RecyclerView to restyle the old and new rows through
 * IsSelected payloads, and then reports the choice to onReasonSelected. Selection is shown by the
 * row border, and each bind builds a fresh rounded drawable for it.
 */
package ir.melvono.baham.ui.setting.deleteaccount

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import collection.CollectionUtils
import app.databinding.InfoTextBinding
import ir.melvono.baham.R
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.util.utils.AppUtils2
import androidx.core.content.ContextCompat

class DeleteAccountReasonAdapter(private val context: Context) :
    RecyclerView.Adapter<DeleteAccountReasonAdapter.ReasonViewHolder>() {

    var reasons: List<DeleteAccountReason> = CollectionUtils.emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedReason: DeleteAccountReason? = null
        private set
    var onReasonSelected: ((DeleteAccountReason) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        val binding = InfoTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ReasonViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return reasons.size
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        // Routes full binds through the payload overload with an empty list, so only bindReason
        // runs and the border follows selectedReason.
        onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.bindReason(reasons[position])

        // Only the first payload is read, and it is cast to IsSelected, so every payload sent to
        // this adapter must be one; the full bind above still runs first, and the payload then
        // sets the border.
        if (payloads.isNotEmpty()) {
            if (payloads[0] as IsSelected == IsSelected.SELECTED) {
                holder.setSelectionState(IsSelected.SELECTED)
            } else {
                holder.setSelectionState(IsSelected.NOT_SELECTED)
            }
        }
    }

    inner class ReasonViewHolder(
        private val binding: InfoTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindReason(deleteAccountReason: DeleteAccountReason) {
            // A reason with a non-empty description shows its text in footerText above the
            // description and hides titleText; otherwise the reason alone goes in titleText.
            if (deleteAccountReason.description != "" && deleteAccountReason.description != null) {
                binding.footerText.text = deleteAccountReason.reason
                binding.subtitleText.text = deleteAccountReason.description
                binding.footerText.visibility = View.VISIBLE
                binding.titleText.visibility = View.GONE
                binding.subtitleText.visibility = View.VISIBLE
            } else {
                binding.titleText.text = deleteAccountReason.reason
                binding.titleText.visibility = View.VISIBLE
                binding.footerText.visibility = View.GONE
                binding.subtitleText.visibility = View.GONE
            }
            if (selectedReason == deleteAccountReason) {
                binding.container.background = createSelectedBackground()
            } else {
                binding.container.background = createUnselectedBackground()
            }
            binding.root.setOnClickListener {
                // Unmarks the previous row only when a different reason was selected; tapping the
                // selected row again skips this, re-marks it and fires the callback again.
                selectedReason?.let {
                    if (it != deleteAccountReason) {
                        notifyItemChanged(reasons.indexOf(it), IsSelected.NOT_SELECTED)
                    }
                }

                // notifyItemChanged only schedules rebinds, so selectedReason is already updated
                // by the time these rows are rebound.
                notifyItemChanged(absoluteAdapterPosition, IsSelected.SELECTED)
                selectedReason = deleteAccountReason

                onReasonSelected?.invoke(deleteAccountReason)

            }
        }

        fun setSelectionState(isSelected: IsSelected) {
            if (isSelected == IsSelected.SELECTED) {
                binding.container.background = createSelectedBackground()
            } else {
                binding.container.background = createUnselectedBackground()
            }
        }
    }

    enum class IsSelected {
        SELECTED, NOT_SELECTED
    }

    /**
     * Unselected rows get a 1px outline stroke and selected rows a 2px primary stroke, both with a
     * 9dp corner radius; setStroke takes pixels, so stroke width does not scale with screen
     * density.
     */
    fun createUnselectedBackground(): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = AppUtils2.instance.dp(9f).toFloat()
        shape.setStroke(1, ContextCompat.getColor(context, R.color.surface_outline_default))

        return shape
    }

    fun createSelectedBackground(): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = AppUtils2.instance.dp(9f).toFloat()
        shape.setStroke(2, ContextCompat.getColor(context, R.color.surface_primary_default))

        return shape
    }
}
