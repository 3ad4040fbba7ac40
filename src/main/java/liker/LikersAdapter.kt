/*
 * Binds a list of liker records to profile rows in a RecyclerView and reports row taps through the
 * constructor callback. Lists passed to submitList go to an AsyncListDiffer, which diffs them
 * against the current list using LikerDiffCallback and then tells this adapter which rows changed.
 * onBindViewHolder reads the record from the differ's current list and fills one
 * BaseProfileBinding row. The row shows a formatted count, an avatar, a coloured name, a selection
 * state, a time label and a type icon. areaType is a public var and is read on every bind, so
 * changing it affects rows bound afterwards.
 */
package liker

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BaseProfileBinding
import avatar.AvatarLoader
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.share.Public_Function
import java.text.NumberFormat
import java.util.Locale

class LikersAdapter(
    var areaType: AreaType?,
    private var onSupporterClicked: (supporter: LikerList) -> Unit
) : RecyclerView.Adapter<LikersAdapter.ItemViewHolder>() {

    /**
     * Items are cast to LikerList, so submitting any other type throws inside the diff. Rows count
     * as the same item when user_id matches, and they are rebound only when one of the six fields
     * in hasSameContent changes. A change to other fields, such as UColor or statusM, alone does
     * not refresh a row.
     */
    class LikerDiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return hasSameContent(oldItem as LikerList, newItem as LikerList)
        }

        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return hasSameId(oldItem as LikerList, newItem as LikerList)
        }

        // تابع برای چک کردن یکسان بودن ID
        fun hasSameId(oldItem: LikerList, newItem: LikerList): Boolean {
            return oldItem.user_id == newItem.user_id
        }

        fun hasSameContent(oldItem: LikerList, newItem: LikerList): Boolean {
            return oldItem.user_id == newItem.user_id &&
                    oldItem.user_username == newItem.user_username &&
                    oldItem.viewCount == newItem.viewCount &&
                    oldItem.spView == newItem.spView &&
                    oldItem.isSelected() == newItem.isSelected() &&
                    oldItem.time == newItem.time
        }
    }

    private val diffCallback = LikerDiffCallback()
    /**
     * The differ is given this adapter, so it sends the diff's insert, remove and change calls to
     * it.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int = differ.currentList.size

    class ItemViewHolder(private var _binding: BaseProfileBinding) : RecyclerView.ViewHolder(_binding.root) {
        val binding get() = _binding
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Each branch below sets every view it controls on both paths, so a recycled row does not keep
     * values from the record it showed before.
     */
    fun bindItem(holder: ItemViewHolder, position: Int) {
        val supporter = differ.currentList[position] as LikerList
        Log.e("eee", "onBindViewHolder: " + supporter.viewCount + " -- " + supporter.spView)
        with(holder.binding) {
            root.setOnClickListener { notifySupporterClicked(supporter, it) }
            footerText.text = supporter.getUser_username()
            subtitleText.setText(supporter.statusM)
            // Posts rows show viewCount and every other area shows spView. The chosen text must
            // parse as an Int.
            val count = if (areaType == AreaType.Posts) supporter.viewCount else supporter.spView.toString()
            // An empty count hides titleText, so a recycled row does not keep an earlier count.
            if (count.length > 0) {
                titleText.setVisibility(View.VISIBLE)
                // With Locale.US, a count of "1234" becomes "1,234", shown bold at 1.2× size and
                // followed by the like_count string.
                val countText = SpannableString(
                    NumberFormat.getNumberInstance(Locale.US)
                        .format(count.toInt())
                )
                countText.setSpan(StyleSpan(Typeface.BOLD), 0, countText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                countText.setSpan(RelativeSizeSpan(1.2f), 0, countText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleText.setText(SpannableStringBuilder().apply {
                    append(countText)
                    append(holder.binding.root.context.getString(R.string.like_count))
                })
            } else titleText.setVisibility(View.GONE)
            // The generated drawable is used both as placeholder and as failure image, so the row
            // has an avatar while loading, when loading fails and when there is no URL.
            val avatarDrawable = AvatarLoader.generateContactDrawable(
                holder.binding.root.context,
                supporter.user_username,
                AppUtils2.instance.dp(25f)
            )
            holder.binding.avatarImage.hierarchy.setPlaceholderImage(avatarDrawable)
            holder.binding.avatarImage.hierarchy.setFailureImage(avatarDrawable)
            // A picture value of five characters or fewer counts as missing. Passing null clears
            // any image left from a recycled row.
            if (supporter.getProfile_Picture().length > 5) avatarImage.setImageURI(supporter.Profile_Picture)
            else avatarImage.setImageURI(null as String?)
            try {
                // UColor is a hex colour without "#"; an invalid value throws inside parseColor
                // and is caught, falling back to the title colour.
                if (supporter.UColor.length > 0) {
                    footerText.setTextColor(Color.parseColor("#" + supporter.UColor))
                } else {
                    footerText.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.titleColor))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                footerText.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.titleColor))
            }
            // container may be null, in which case only the start icon changes.
            if (supporter.isSelected) {
                iconStart.visibility = View.VISIBLE
                container?.setBackgroundColor(ContextCompat.getColor(holder.binding.root.context, R.color.seenBackgroundColor))
            } else {
                iconStart.visibility = View.GONE
                container?.setBackgroundColor(Color.TRANSPARENT)
            }
            // Values of 1000 or less hide the label. Larger values are multiplied by 1000 before
            // PrettyTime, and the resulting digits are localized.
            if (supporter.time > 1000) {
                valueText.visibility = View.VISIBLE
                valueText.text =
                    AppUtils2.numberFormatter
                        .localizeDigits(Public_Function.PrettyTime(supporter.time * 1000))
            } else valueText.visibility = View.GONE

            // Only user_type 5 shows the end icon.
            if (supporter.getUser_type() == 5) {
                iconEnd.visibility = View.VISIBLE
            } else iconEnd.visibility = View.GONE
        }
    }

    /**
     * Only the record is forwarded to the callback.
     */
    private fun notifySupporterClicked(supporter: LikerList, view: View?) {
        onSupporterClicked(supporter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = BaseProfileBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
        return ItemViewHolder(binding)
    }

    /**
     * The diff runs in the background, so getItemCount and getCurrentList reflect the new list
     * only after it completes.
     */
    fun submitList(dataResponse: List<Any>) {
        differ.submitList(dataResponse)
    }

    /**
     * Returns the differ's list, which may lag behind a list just submitted.
     */
    fun getCurrentList(): List<Any> {
        return differ.currentList
    }
}
