/*
 * Builds one pager page per channel: a card sized from the display width that shows the channel's
 * title, an optional view count and a rounded thumbnail, and opens the channel's chat profile when
 * tapped. setChannels swaps the list and notifies the pager. Because getItemPosition always
 * returns POSITION_NONE, every notify makes the pager destroy its current pages and call
 * instantiateItem again, so pages are always rebuilt from the newest list. The inflated page view
 * is the key object: instantiateItem adds and returns it, isViewFromObject compares against it,
 * and destroyItem removes it.
 */
package app.channel.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import ir.melvono.baham.R
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.conversation.channel.classes.Chanel
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import androidx.viewpager.widget.PagerAdapter

class ChannelPagerAdapter : PagerAdapter() {

    /**
     * Stored as given by setChannels; indexed directly by pager position, so count and positions
     * follow its size.
     */
    private var channels: List<Chanel> = ArrayList()

    fun setChannels(channelsList: List<Chanel>) {
        channels = channelsList
        notifyDataSetChanged()
    }

    /**
     * Recomputed on every instantiateItem from the current display width, not cached between
     * pages.
     */
    private var itemWidth = 0f
    private var itemHeight = 0f
    /**
     * Height-to-width ratio of the card, applied after WIDTH_RATIO2.
     */
    private val WIDTH_RATIO = 0.51f
    /**
     * Fraction of the display width the card takes.
     */
    private val WIDTH_RATIO2 = 0.94f

    override fun getCount(): Int {
        return channels.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Tells the pager that no existing page keeps its place, forcing a full rebuild after
        // notifyDataSetChanged.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view: View = inflater.inflate(R.layout.item_banner_channel_place, container, false)
        // Example: a 1080 px wide display gives 1080 × 0.94 = 1015.2 wide and 1015.2 × 0.51 ≈
        // 517.8 high, set as 1015 × 517 px after toInt truncation.
        itemWidth = AppUtils2.instance.displaySize.x * WIDTH_RATIO2
        itemHeight = itemWidth * WIDTH_RATIO

        val cardViewChannel = view.findViewById<View>(R.id.cardViewChannel)
        val layoutViewLikeCount = view.findViewById<LinearLayout>(R.id.layoutViewLikeCount)
        val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)
        val textViewViewCount = view.findViewById<TextView>(R.id.textViewViewCount)
        val channelCard = view.findViewById<CardView>(R.id.cardViewChannel)

        val params: ViewGroup.LayoutParams = cardViewChannel.layoutParams
        params.width = itemWidth.toInt()
        params.height = itemHeight.toInt()
        cardViewChannel.layoutParams = params
        textViewTitle.typeface = Typeface.DEFAULT
        textViewTitle.text = channels[position].cname
        // TextUtils.isEmpty is true for null or "", so the view-count row is hidden unless a count
        // is present and the row exists in the layout.
        if (layoutViewLikeCount != null && !TextUtils.isEmpty(channels[position].viewCount)) {
            layoutViewLikeCount.visibility = View.VISIBLE
            textViewViewCount.text = AppUtils2.numberFormatter.formatCountString(channels[position].viewCount)
        } else {
            if (layoutViewLikeCount != null) layoutViewLikeCount.visibility = View.GONE
        }
        var imageAddress = ""
        // A value starting with "http" is treated as a full URL and mapped to its thumbnail form.
        // Any other value is taken as a file name on the avatar server with a "tn_" prefix, e.g.
        // "a.jpg" becomes avatarServerUrl + "tn_a.jpg".
        if (channels[position].cpic.startsWith("http")) {
            imageAddress = AppUtils2.partition.toThumbUrl(channels[position].cpic)
        } else {
            imageAddress =
                Public_Data.avatarServerUrl + "tn_" + channels[position].cpic
        }

        val productImage2 = view.findViewById<ImageView>(R.id.btnAdd)
        // Addresses of three characters or fewer, and any exception raised while building the
        // request, fall back to the placeholder with the same crop and 6 dp corners.
        if (imageAddress.length > 3) try {
            Glide.with(view.context).load(imageAddress)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(
                    CenterCrop(),
                    RoundedCorners(AppUtils2.instance.dp(6f))
                )
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                    )
                )
                .into(productImage2)
        } catch (ex: Exception) {
            Glide.with(view.context).load(R.drawable.place_holder)
                .transform(
                    CenterCrop(),
                    RoundedCorners(AppUtils2.instance.dp(6f))
                )
                .into(productImage2)
        } else Glide.with(view.context).load(R.drawable.place_holder)
            .transform(
                CenterCrop(),
                RoundedCorners(AppUtils2.instance.dp(6f))
            )
            .into(productImage2)
        // The channel captured here is the one this page was created for, so a later setChannels
        // does not change which channel a tap opens.
        val pageChannel = channels[position]
        channelCard.setOnClickListener {
            val channel = pageChannel
            // Passes the raw cpic value, not the thumbnail address built above, along with the id,
            // name and owner id.
            ComposeHostActivity.launch(
                it.context,
                ComposeScreen.ChatProfile(
                    channel.cid,
                    ChatProfileType.CHANNEL,
                    channel.cname,
                    channel.cpic,
                    channel.cownerid,
                    false
                )
            )
        }
        // The pager requires instantiateItem to attach the page itself; the returned view is the
        // key later passed to destroyItem.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
