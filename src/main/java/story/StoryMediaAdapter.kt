/*
 * Feeds a RecyclerView of story entries, picking one of six view types for each StoryMedia from
 * its userID, loading flag and supportPercent. onCreateViewHolder inflates a data-binding layout
 * for most types and builds skeleton placeholders in code for the two loading types.
 * onBindViewHolder casts the holder to the class that matches the type and binds the item at that
 * position. Text stories have their JSON attrs parsed with Gson at bind time and are drawn as a
 * colored oval with styled text, and timer stories also run a progress bar and a CountDownTimer.
 * Each binding holder forwards likes and viewers requests to the adapter's listener.
 */
package story

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import compat.ColorResolver
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.GsonBuilder
import app.databinding.AvatarBinding2
import app.databinding.DraweeItemBinding
import app.databinding.GiftIconsBinding
import app.databinding.ImageItemBinding
import imageoptions.ImageRequestOptions
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.enums.TextStyle
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryAttrs
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.ui.servicetab.SkeletonView
import ir.melvono.baham.util.utils.AppUtils2
import app.ui.viewext.floatDpToPx
import app.ui.viewext.getDimensionInPixels
import app.ui.viewext.intDpToPx

/**
 * The context is kept for Glide loads, string and color resources and the skeleton dimensions used
 * by the holders, so it must outlive the adapter's use.
 */
open class StoryMediaAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list refreshes every row through notifyDataSetChanged; adding to or removing
     * from the current list in place triggers no refresh.
     */
    var items: ArrayList<StoryMedia> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Read only when a row binds, so changing it has no visible effect until the affected rows are
     * rebound.
     */
    var showText: Boolean = false
    /**
     * Receives the likes and viewers requests that every holder forwards, together with the full
     * items list and the holder's adapter position.
     */
    var listener: StoryMediaItem.StoryItemListener? = null
    /**
     * These view-type constants must match in getItemViewType, onCreateViewHolder and
     * onBindViewHolder, because each holder is cast by type without a check.
     */
    private val typeText = 1
    private val typeAdd = 2
    private val typeImages = 3
    private val typeTimer = 4
    private val typeLoadingWide = 5
    private val typeLoading = 6

    /**
     * The two loading types fall to the else branch, and the safe cast there makes their empty
     * bind a no-op for any holder that is not a SkeletonHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            getItemViewType(position) == typeAdd -> (holder as PicStoryHolder).bindItem(position)
            getItemViewType(position) == typeImages -> (holder as StoryImagesHolder).bindItem(position)
            getItemViewType(position) == typeTimer -> (holder as TimerStoryHolder).bindItem(position)
            getItemViewType(position) == typeText -> (holder as TextStoryHolder).bindItem(position)
            else -> {
                (holder as? SkeletonHolder)?.bind(position)
            }
        }
    }

    /**
     * Any type not matched here, including typeText, gets a TextStoryHolder over the drawee
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when {
            viewType == typeAdd -> {
                val binding =
                    ImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return PicStoryHolder(binding)
            }
            viewType == typeTimer -> {
                val binding =
                    AvatarBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
                return TimerStoryHolder(binding)
            }
            // The wide skeleton is built with isAdd = true, so it copies the add row's avatar,
            // picture, badge and label shapes; the plain loading skeleton shows only a picture and
            // a bar.
            viewType == typeLoadingWide   -> return createSkeletonHolder(parent.context, isAdd = true)
            viewType == typeLoading       -> return createSkeletonHolder(parent.context, isAdd = false)


            viewType == typeImages -> {
                val binding =
                    GiftIconsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return StoryImagesHolder(binding)
            }
            else -> {
                val binding =
                    DraweeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return TextStoryHolder(binding)
            }
        }
    }

    /**
     * Builds a RelativeLayout of SkeletonView shapes in code instead of inflating a layout, and
     * stores those shapes on the returned holder.
     */
    fun createSkeletonHolder(context: Context, isAdd: Boolean): SkeletonHolder {

        // The margin also sets the bar's height (2 × margin) and corner radius, so changing it
        // resizes every bar.
        val margin = 8.intDpToPx()
        // The add-style skeleton is a fixed 74dp wide. The plain one is the story_width dimension
        // plus 8dp on each side, so a story_width of 64dp gives 80dp.
        val circleSize = if (isAdd) 74.intDpToPx() else context.getDimensionInPixels(R.dimen.story_width) + margin * 2
        val root = RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(circleSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Collected in the order they are added and handed to the holder, so later code can reach
        // each shape.
        val skeletons = ArrayList<SkeletonView>()
        if (isAdd) {
            val avatar = SkeletonView(context).apply {
                layoutParams = LayoutFactory.createRelative(22, 22, 1, 28, 1, 0, 11)
                cornerRadius = 22.intDpToPx().toFloat()
            }
            root.addView(avatar)
            skeletons.add(avatar)

            val pic = SkeletonView(context).apply {
                layoutParams = LayoutFactory.createRelative(42, 42, 16, 6, 15, 0, 14)
                cornerRadius = 42.intDpToPx().toFloat()
            }
            root.addView(pic)
            skeletons.add(pic)

            val add = SkeletonView(context).apply {
                layoutParams = LayoutFactory.createRelative(14, 14, 0, 1, 6, 0, 11)
                cornerRadius = 14.intDpToPx().toFloat()
            }
            root.addView(add)
            skeletons.add(add)

            val label = SkeletonView(context).apply {
                // The label takes the txtTitle id only so the bar below can anchor to it with
                // RelativeLayout.BELOW.
                id = R.id.txtTitle
                layoutParams = LayoutFactory.createRelative(17, 17, 0, 42, 24, 0, 11)
                cornerRadius = 17f.floatDpToPx().toFloat()
            }
            root.addView(label)
            skeletons.add(label)
            val dot = SkeletonView(context).apply {
                layoutParams = LayoutFactory.createRelative(14, 14, 7, 37, 0, 0, 9)
                cornerRadius = 14.intDpToPx().toFloat()
            }
            root.addView(dot)
            skeletons.add(dot)


            // The bar is one margin narrower than the row and two margins tall; with a 74dp row
            // and an 8dp margin it is 66dp by 16dp.
            val bar = SkeletonView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    circleSize - margin,
                    margin * 2
                ).apply {
                    setMargins(margin, margin / 2, margin, 0)
                    addRule(RelativeLayout.BELOW, R.id.txtTitle)
                }
                cornerRadius = margin.toFloat()
            }


            root.addView(bar)
            skeletons.add(bar)
        }
        else {
            val avatarSize = context.getDimensionInPixels(R.dimen.story_width)
            val pic = SkeletonView(context).apply {
                // In this branch the picture carries txtTitle instead, so the bar sits below the
                // picture.
                id = R.id.txtTitle
                layoutParams = RelativeLayout.LayoutParams(avatarSize, avatarSize).apply {
                    // The 6 here is in pixels, not dp, unlike the other margins.
                    setMargins(margin, 6, margin, 0)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                cornerRadius = 42.intDpToPx().toFloat()
            }
            root.addView(pic)
            skeletons.add(pic)




            val bar = SkeletonView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    circleSize - margin,
                    margin * 2
                ).apply {
                    setMargins(margin, margin, margin, 0)
                    addRule(RelativeLayout.BELOW, R.id.txtTitle)
                }
                cornerRadius = margin.toFloat()
            }
            root.addView(bar)
            skeletons.add(bar)
        }

        // skeletons is lateinit, so it has to be set here, before anything reads it.
        return SkeletonHolder(root).apply {
            this.skeletons = skeletons
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Checks run in order: userID -1 is always the add row. userID -2 is a loading wide skeleton
     * or the image strip. Any other item with a non-null supportPercent is a timer row even while
     * loading. Only after that does loading pick the plain skeleton. Everything else is a text
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].userID == -1L) typeAdd
        else if (items[position].userID == -2L) {
            if (items[position].loading)
                typeLoadingWide
            else
                typeImages
        }
        else if (items[position].supportPercent != null) {
            typeTimer
        }
        else if (items[position].loading) typeLoading
        else {
            typeText
        }
    }


    /**
     * The loading holders bind nothing, because their shapes are fixed when onCreateViewHolder
     * builds them.
     */
    inner class SkeletonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var skeletons:ArrayList<SkeletonView>
        fun bind(position: Int) {}
    }

    /**
     * The add row, bound through data binding with showText forced to false.
     */
    inner class PicStoryHolder(val binding: ImageItemBinding) :
        RecyclerView.ViewHolder(binding.root), StoryMediaItem.StoryItemListener {
        private var storyItem: StoryMediaItem? = null
        private lateinit var item: StoryMedia

        fun bindItem(position: Int) {
            item = items[position]
            // The holder passes itself as the item's listener, so clicks come back through the
            // overrides below.
            storyItem = StoryMediaItem(item, false, this)
            binding.setImageModel(storyItem)
            binding.executePendingBindings()
        }

        /**
         * The arguments are ignored; the adapter's full list and this holder's current
         * absoluteAdapterPosition are sent instead.
         */
        override fun onLikesRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onLikesRequested(items, absoluteAdapterPosition)
        }

        override fun onViewersRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onViewersRequested(items, absoluteAdapterPosition)
        }
    }

    /**
     * Regular story rows. When showText is set, the first story's text can replace the avatar with
     * a colored oval and a label.
     */
    inner class TextStoryHolder(val binding: DraweeItemBinding) :
        RecyclerView.ViewHolder(binding.root), StoryMediaItem.StoryItemListener {
        private var storyItem: StoryMediaItem? = null
        private lateinit var item: StoryMedia
        /**
         * Both gradient stops use the same color, so the oval is a flat fill.
         */
        fun createGradientDrawable(color: Int): GradientDrawable {
            val colors = intArrayOf(color, color)
            return GradientDrawable(GradientDrawable.Orientation.TL_BR, colors).apply {
                this.shape = GradientDrawable.OVAL
            }
        }

        /**
         * Binds through a StoryMediaItem built with the adapter's showText, then sets the linkText
         * visibility and style from the first story's type.
         */
        fun bindItem(position: Int) {
            item = items[position]
            storyItem = StoryMediaItem(item, showText, this)
            binding.viewModel = storyItem
            // Only the first story decides the text treatment; an empty stories list always hides
            // linkText.
            if (showText && item.stories.isNotEmpty() && item.stories[0].type == StoryType.TEXT)
            {
                // The parsed attrs overwrite the story's attrs field on the model itself. If
                // parsing throws, the trace is printed and whatever attrs the story already held
                // is used.
                try {
                    binding.linkText.visibility = View.VISIBLE
                    item.stories[0].attrs =
                        GsonBuilder().create().fromJson(item.stories[0].attrsString, StoryAttrs::class.java)
                }catch (ex:Exception){
                    ex.printStackTrace()
                }

                applyTextStyle(binding.avatarView, binding.linkText, item.stories[0].text,item.stories[0].attrs)
                binding.executePendingBindings()
                // The early return skips the GONE branch below, which would otherwise hide the
                // label that was just shown.
                return
            }
            // An unsupported story shows the localized "unsupported" string with default
            // StoryAttrs.
            if (showText && item.stories.isNotEmpty() && item.stories[0].type == StoryType.UNSUPPORTED) {
                binding.linkText.visibility = View.VISIBLE
                applyTextStyle(binding.avatarView,binding.linkText,context.getString(R.string.unsupported),StoryAttrs())
            } else binding.linkText.visibility = View.GONE
            // Forces the binding to apply now, so a recycled row does not show the previous item's
            // values for a frame.
            binding.executePendingBindings()

        }
        /**
         * Paints the avatar view as an oval from storyAttrs.bgColor, then sets the label's text,
         * shadow, typeface style and text color from the same attrs.
         */
        fun applyTextStyle(view : SimpleDraweeView,view1: TextView, content: String, storyAttrs: StoryAttrs) {

            view1.text = content
            when {
                // Only a bgColor of exactly 0 is swapped for the black color resource. Any other
                // value is drawn as given, and null is passed on as 0.
                storyAttrs.bgColor == null || storyAttrs.bgColor != 0 ->{
                    view.setImageDrawable(createGradientDrawable(storyAttrs.bgColor ?: 0))
                }
                else ->{
                    val  bgColor = ColorResolver.getColor(context,R.color.black)
                    view.setImageDrawable(createGradientDrawable(bgColor))
                }
            }
            // A missing text style counts as BOLD.
            val textStyle = storyAttrs.textStyle ?: TextStyle.BOLD
            when (textStyle) {

                // NEON gets a wide white glow and the typeface style that equals NORMAL's ordinal.
                TextStyle.NEON -> {
                    view1.setShadowLayer(15f, 0f, 0f, Color.WHITE)
                    view1.setTypeface(view1.typeface, TextStyle.NORMAL.ordinal)
                }
                else -> {
                    // The ordinal is passed straight to setTypeface as the style int, so only
                    // ordinals 0 to 3 are applied. Other styles leave the shadow and typeface from
                    // earlier binds in place.
                    if (textStyle.ordinal >=0 && textStyle.ordinal < 4) {
                        if (textStyle.ordinal == 0)
                            view1.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
                        else {
                            val helper = AppUtils2.colorConverter
                            // Ordinals 1 to 3 get a small drop shadow whose color comes from
                            // scaleLightness applied to bgColor, with null treated as 0.
                            view1.setShadowLayer(2f, 0f, 1f, helper.scaleLightness(storyAttrs.bgColor ?: 0))
                        }
                        view1.setTypeface(view1.typeface, textStyle.ordinal)
                    }
                }

            }
            // The non-null assertion throws if the attrs carry no text color.
            view1.setTextColor(storyAttrs.textColor!!)
        }
        override fun onLikesRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onLikesRequested(items, absoluteAdapterPosition)
        }

        override fun onViewersRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onViewersRequested(items, absoluteAdapterPosition)
        }
    }

    /**
     * The image-strip row (userID -2). It fills five circular icons with story media thumbnails
     * over colored placeholder ovals.
     */
    inner class StoryImagesHolder(val binding: GiftIconsBinding) :
        RecyclerView.ViewHolder(binding.root), StoryMediaItem.StoryItemListener {
        private var storyItem: StoryMediaItem? = null
        private lateinit var item: StoryMedia

        /**
         * Builds a flat oval in the slot's color, used as both the placeholder and the error image
         * for that slot.
         */
        fun createSolidDrawable(color: Int): GradientDrawable =
            GradientDrawable().apply {
                this.shape = GradientDrawable.OVAL
                this.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f) // corners
                this.setColor(color) // background color
            }

        /**
         * Collects media urls from the item's stories, loads one into each icon slot with Glide,
         * and then binds the view model.
         */
        fun bindItem(position: Int) {
            item = items[position]
            storyItem = StoryMediaItem(item, false, this)
            val urls = ArrayList<String>()
            for (i in item.stories) {
                // Only PIC and VIDEO stories count, in list order, and collection stops filling
                // once five urls are held; other types are skipped.
                if (urls.size < 5 && (i.type == StoryType.PIC || i.type == StoryType.VIDEO)) {
                    // videos are shown by their jpg thumbnail
                    if (i.type == StoryType.VIDEO) {
                        urls.add(AppUtils2.fileUtils.videoThumbnailUrl(i.mediaUrl))
                    }
                    else urls.add(i.mediaUrl)
                }
            }
            // fill the remaining slots with empty urls
            if (urls.size < 5) {
                // Slots with no media get an empty url, so their icon shows only the colored oval
                // drawables.
                for (i in urls.lastIndex until 5)
                    urls.add("")
            }
            // The index picks the ImageView and its fixed placeholder color; every index from 4
            // upward goes to fifthIcon.
            urls.forEachIndexed { index, s ->
                val i = when (index) {
                    0 -> Pair<ImageView, Int>(binding.firstIcon, Color.parseColor("#BE63F9"))
                    1 -> Pair<ImageView, Int>(binding.secondIcon, Color.parseColor("#5B72EC"))
                    2 -> Pair<ImageView, Int>(binding.thirdIcon, Color.parseColor("#52C2D0"))
                    3 -> Pair<ImageView, Int>(binding.fourthIcon, Color.parseColor("#F75E63"))
                    else -> Pair<ImageView, Int>(binding.fifthIcon, Color.parseColor("#2DD373"))
                }
                // Each load is resized to 75 × 75 and circle-cropped, with ImageRequestOptions
                // defaults applied first.
                Glide.with(context).load(s)
                    .apply(ImageRequestOptions.defaults())
                    .apply(
                        RequestOptions()
                            .override(75, 75)
                    )
                    .circleCrop()
                    .placeholder(createSolidDrawable(i.second))
                    .error(createSolidDrawable(i.second))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(i.first)
            }
            // The view model is set after the Glide calls have been started.
            binding.viewModel = storyItem
            binding.executePendingBindings()
        }

        override fun onLikesRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onLikesRequested(items, absoluteAdapterPosition)
        }

        override fun onViewersRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onViewersRequested(items, absoluteAdapterPosition)
        }
    }

    /**
     * Rows for items with a supportPercent. The remaining share is drawn on a progress bar and a
     * countdown of remainTime in timeText, next to the same optional text styling that
     * TextStoryHolder uses.
     */
    inner class TimerStoryHolder(val binding: AvatarBinding2) :
        RecyclerView.ViewHolder(binding.root), StoryMediaItem.StoryItemListener {
        private var storyItem: StoryMediaItem? = null
        private lateinit var item: StoryMedia
        /**
         * Kept on the holder so a rebind can cancel the running countdown before starting another.
         * Without that, two timers would write into the same recycled timeText.
         */
        private var countDownTimer: CountDownTimer? = null
        private fun createGradientDrawable(color: Int): GradientDrawable {
            val colors = intArrayOf(color, color)
            return GradientDrawable(GradientDrawable.Orientation.TL_BR, colors).apply {
                this.shape = GradientDrawable.OVAL
            }
        }

        /**
         * Same styling rules as TextStoryHolder.applyTextStyle, including the bgColor 0
         * replacement, the BOLD default and the ordinal-to-typeface mapping.
         */
        private fun applyTextStyle(view : SimpleDraweeView,view1: TextView, content: String, storyAttrs: StoryAttrs) {

            view1.text = content
            when {
                storyAttrs.bgColor == null || storyAttrs.bgColor != 0 ->{
                    view.setImageDrawable(createGradientDrawable(storyAttrs.bgColor ?: 0))
                }
                else ->{
                    val  bgColor = ColorResolver.getColor(context,R.color.black)
                    view.setImageDrawable(createGradientDrawable(bgColor))
                }
            }

            val textStyle = storyAttrs.textStyle ?: TextStyle.BOLD
            when (textStyle) {

                TextStyle.NEON -> {
                    view1.setShadowLayer(15f, 0f, 0f, Color.WHITE)
                    view1.setTypeface(view1.typeface, TextStyle.NORMAL.ordinal)
                }
                else -> {
                    if (textStyle.ordinal >=0 && textStyle.ordinal < 4) {
                        if (textStyle.ordinal == 0)
                            view1.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
                        else {
                            val helper = AppUtils2.colorConverter
                            view1.setShadowLayer(2f, 0f, 1f, helper.scaleLightness(storyAttrs.bgColor ?: 0))
                        }
                        view1.setTypeface(view1.typeface, textStyle.ordinal)
                    }
                }

            }
            view1.setTextColor(storyAttrs.textColor!!)
        }

        /**
         * The text branch has no early return here, because the timer and progress still have to
         * be set after the text is styled.
         */
        fun bindItem(position: Int) {
            item = items[position]
            storyItem = StoryMediaItem(item, showText, this)
            binding.item = storyItem
            if (showText && item.stories.isNotEmpty() && item.stories[0].type == StoryType.TEXT)
            {
                try {
                    binding.textView.visibility = View.VISIBLE
                    // As in the text row, the parsed attrs are written back onto the story, and a
                    // failed parse keeps the old attrs.
                    item.stories[0].attrs =
                        GsonBuilder().create().fromJson(item.stories[0].attrsString, StoryAttrs::class.java)
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
                applyTextStyle(binding.avatarView, binding.textView, item.stories[0].text,item.stories[0].attrs)

            }
            else if (showText && item.stories.isNotEmpty() && item.stories[0].type == StoryType.UNSUPPORTED) {
                binding.textView.visibility = View.VISIBLE
                applyTextStyle(binding.avatarView,binding.textView,context.getString(R.string.unsupported),StoryAttrs())
            } else binding.textView.visibility = View.GONE

            // Nothing timer-related runs when supportPercent is null, but getItemViewType routes
            // only non-null items here.
            item.supportPercent?.let {
                val percent = it.toFloat()
                Log.i("TAGONBINd", "onBind: " + item.remainTime)

                // A null or non-positive remainTime counts as already finished.
                if ((item.remainTime ?: 0L) > 0L) {
                    // supportPercent is read as a fraction that has already been used, so 0.25
                    // animates the bar to 75 over 1500 ms.
                    binding.progressBar.setProgressWithAnimation((100f - percent * 100f), 1500)
                    countDownTimer?.cancel()
                    // remainTime is taken as seconds, so 90 becomes a 90000 ms countdown.
                    val millis = (item.remainTime!!) * 1000
                    // The 1 ms tick interval asks for an update on every frame the system can
                    // deliver, and each tick reformats the remaining milliseconds through
                    // formatDuration.
                    countDownTimer = object : CountDownTimer(millis, 1) {
                        // On completion the bar fills to 100 and the label switches to the
                        // finished string, with any exception from the views swallowed.
                        override fun onFinish() {
                            try {
                                binding.progressBar.setProgressWithAnimation(100F, 1500)
                                binding.timeText.setText(R.string.finished)
                            }catch (ignored:Exception){}
                        }

                        override fun onTick(l: Long) {
                            try {


                                binding.timeText.text = AppUtils2.instance.formatDuration(l, true)
                            }catch (ignored:Exception){}
                        }
                    }.start()
                }
                else {
                    // Stops any timer left from a previous item, so it cannot overwrite the
                    // finished state.
                    countDownTimer?.cancel()
                    binding.progressBar.setProgressWithAnimation(100F, 1500)
                    binding.timeText.setText(R.string.finished)
                }
            }
            binding.executePendingBindings()

        }

        /**
         * As in the other holders, the adapter's full list and this row's live position go to the
         * listener; the arguments are ignored.
         */
        override fun onLikesRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onLikesRequested(items, absoluteAdapterPosition)
        }

        override fun onViewersRequested(stories: ArrayList<StoryMedia>, position: Int) {
            listener?.onViewersRequested(items, absoluteAdapterPosition)
        }
    }
}
