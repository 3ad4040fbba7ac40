/*
 * Shows one card per group in a ViewPager and opens the group's chat profile when a card is
 * tapped. setGroups replaces the list and asks the pager to rebuild. instantiateItem inflates a
 * card, sizes it from the display width, fills in the name, view count and picture, and adds it to
 * the container. destroyItem later removes that same view. The inflated view is itself the page
 * key, so the pager matches pages to views by equality.
 */
package app.chat3

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ir.melvono.baham.R
import ir.melvono.baham.model.Group
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class GroupCardPagerAdapter : PagerAdapter() {

    /**
     * Replaced as a whole by setGroups. getCount reports its size and instantiateItem indexes it
     * by position, so the pager's positions must stay within this list.
     */
    private var groups: List<Group> = ArrayList()
    private var cardWidth: Float = 0f
    private var cardHeight: Float = 0f
    /**
     * Multiplies the card width to give its height. With a 1080 px wide display the width is 1080
     * × 0.94 = 1015.2 and the height is 1015.2 × 0.51 ≈ 517.8, which toInt turns into 1015 × 517.
     */
    private val cardWidthRatio = 0.51f

    private val pageWidthRatio = 0.94f

    /**
     * The given list is stored as is, not copied. notifyDataSetChanged makes the pager ask for the
     * count and pages again.
     */
    fun setGroups(newGroups: List<Group>) {
        groups = newGroups
        notifyDataSetChanged()
    }

    override fun getCount(): Int = groups.size

    /**
     * instantiateItem returns the page view itself, so a view and its key are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.grid_item_group, container, false)

        // Recomputed for every page from the current display width, so the shared fields always
        // hold the size of the most recently built card.
        cardWidth = AppUtils2.instance.displaySize.x * pageWidthRatio
        cardHeight = cardWidth * cardWidthRatio

        val cardView: CardView = view.findViewById(R.id.cardView)
        val lin_viewcnt: View = view.findViewById(R.id.lin_viewcnt)
        val lbl_viewcnt: TextView = view.findViewById(R.id.lbl_viewcnt)
        val title: TextView = view.findViewById(R.id.title)
        val userProfileImageView: ImageView = view.findViewById(R.id.profile_image)

        // Overrides the width and height that the layout inflated with, so every card gets the
        // computed size whatever the XML says.
        val params = cardView.layoutParams
        params.width = cardWidth.toInt()
        params.height = cardHeight.toInt()
        cardView.layoutParams = params

        val group = groups[position]
        var pic = group.gpic
        pic = if (pic.startsWith("http")) {
            AppUtils2.getUrlHelper().resolveUrl(pic)
        } else {
            Public_Data.userAvatar + group.gpic
        }

        val defaultImageRes = R.drawable.grpcn

        title.typeface = Typeface.DEFAULT
        title.text = group.gname

        // TextUtils.isEmpty treats null and "" alike, so the view-count row is hidden for both.
        if (!TextUtils.isEmpty(group.viewCount)) {
            lin_viewcnt.visibility = View.VISIBLE
            lbl_viewcnt.text = AppUtils2.numberFormatter.formatCountString(group.viewCount)
        } else {
            lin_viewcnt.visibility = View.GONE
        }

        // The picture string is resolved here from the raw group value; names of four characters
        // or fewer load only the default image.
        if (group.gpic.length > 4) {
            // Any exception while building the picture request falls back to loading the default
            // image with the same crop and corners.
            try {
                // A value starting with "http", which covers https too, goes through the URL
                // helper. Any other value is treated as a name appended to the avatar base path.
                if (group.gpic.startsWith("http")) {
                    pic = AppUtils2.getUrlHelper().resolveUrl(group.gpic)
                } else {
                    pic = Public_Data.userAvatar + group.gpic
                }

                // The default image shows while loading and on failure. The picture is
                // center-cropped first and then given 6 dp rounded corners, so the corners apply
                // to the cropped shape.
                Glide.with(view.context)
                    .load(pic)
                    .placeholder(defaultImageRes)
                    .error(defaultImageRes)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(AppUtils2.instance.dp(6f))
                    )
                    .transition(
                        DrawableTransitionOptions.with(
                            DrawableCrossFadeFactory.Builder()
                                .setCrossFadeEnabled(true)
                                .build()
                        )
                    )
                    .into(userProfileImageView)

            } catch (e: Exception) {
                Glide.with(view.context)
                    .load(defaultImageRes)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(AppUtils2.instance.dp(6f))
                    )
                    .into(userProfileImageView)
            }
        } else {
            Glide.with(view.context)
                .load(defaultImageRes)
                .transform(
                    CenterCrop(),
                    RoundedCorners(AppUtils2.instance.dp(6f))
                )
                .into(userProfileImageView)
        }

        // Each card's listener captures the group for its own position, so a tap opens the group
        // that was shown when the page was built.
        cardView.setOnClickListener {
            onGroupClick(group, it)
        }

        // The pager expects the page to be attached here; destroyItem removes it again.
        container.addView(view)
        return view
    }

    /**
     * The cover image is passed as the raw gpic value, not the resolved URL built for the card.
     */
    private fun onGroupClick(group: Group, view: View) {
        ComposeHostActivity.launch(
            view.context,
            ComposeScreen.ChatProfile(
                chatId = group.gid,
                chatType = ChatProfileType.GROUP,
                name = group.gname,
                coverImageUrl = group.gpic,
                chatOwnerId = group.gownerid,
                isMediaSupervisor = false
            )
        )
    }

    /**
     * The cast holds because every key returned by instantiateItem is the page's View.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
