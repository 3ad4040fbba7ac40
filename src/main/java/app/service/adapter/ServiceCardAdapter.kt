/*
 * Shows a mixed list of service cards in a RecyclerView, one layout per card type. getItemViewType
 * turns each item's cardType into an int, and onCreateViewHolder inflates the matching binding
 * inside an inner holder; any type without its own branch falls back to the sticker holder.
 * onBindViewHolder tags the row with its card type, then calls the holder's bindPosition, which
 * reads items[position] directly. Clicks from nested lists and pagers are passed up to listener.
 * Slider holders run a coroutine that swipes pages while the row is attached, and nested user
 * lists share one RecycledViewPool.
 */
package app.service.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.cards.ServiceItemHolder
import app.cards.ZoomPageTransformer
import app.chatroom.ui.UserChatRoomUi
import app.chatui.toUserUiList
import app.dialog.IndexedViewHolder
import app.ui.viewext.floatDpToPx
import app.ui.viewext.getColorCompat
import app.ui.viewext.intDpToPx
import app.ui.viewext.translate
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ir.melvono.baham.R
import ir.melvono.baham.enums.ServiceCardType
import ir.melvono.baham.model.ServiceListItem
import ir.melvono.baham.model.ServicePagerItem
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.ui.servicetab.ServiceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles no clicks itself. Every holder hands clicks to listener through safe calls, so while
 * listener is null all clicks are dropped.
 */
class ServiceCardAdapter(ctx: Context) : RecyclerView.Adapter<IndexedViewHolder>() {


    /**
     * Used for display metrics, drawables, colors and strings inside the holders, not for
     * inflating; inflation uses parent.context.
     */
    private val context = ctx
    /**
     * Most holders pass the current value into a ServiceItemHolder at bind time, so a listener set
     * later reaches those rows only after they are bound again. The online-user and service-list
     * rows read adapter.listener at click time instead.
     */
    var listener: ItemClickListener? = null
    /**
     * Indexed directly by adapter position in getItemViewType, bindItem and every bindPosition, so
     * its size must match what the RecyclerView was last told.
     */
    var items = arrayListOf<ServiceItem>()
    /**
     * Default card margin in pixels, used by BorderViewHolder when an item's own margin is null or
     * below 0.
     */
    var margin = 3f.floatDpToPx()
        private set
    /**
     * Read only by HeaderViewHolder: any value other than -1 makes the header background
     * transparent.
     */
    var selectedIndex = -1
       /**
        * Shared by every OnlineUsersViewHolder's nested RecyclerView, so user rows can be reused
        * across those rows.
        */
       private val viewPool = RecyclerView.RecycledViewPool()

    interface ItemClickListener {

        fun onItemClick(item: ServiceItem, position: Int)

    }

    /**
     * Binds nothing. It is created for the UNKNOWN type, which getItemViewType also returns when a
     * type can't be resolved.
     */
    inner class UnknownViewHolder(val binding: app.databinding.SimpleItemBinding) :
        IndexedViewHolder(binding.root) {
        override fun bindPosition(position: Int) {

        }
    }

    /**
     * Draws a card whose margin, shadow, border, corners, skeleton state, image aspect ratio and
     * image animation speed all come from the item.
     */
    inner class BorderViewHolder(val binding: app.databinding.ServiceCardBinding3) :
        IndexedViewHolder(binding.root) {
        var itemModel: ServiceItemHolder? = null
        override fun bindPosition(position: Int) {
            val item = items[position]
            itemModel = ServiceItemHolder(item, listener)
            binding.item = itemModel
            // margins
            (binding.serviceCard.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                val md = item.margin?.takeIf { it > -1 }?.intDpToPx() ?: margin
                // The same value goes on all four sides. For example, item.margin 5 gives 5 dp in
                // pixels, while -1 or null falls back to the default margin.
                lp.setMargins(md, md, md, md)
            }
            // shadow/radius/border/etc.
            try {
                // toColorInt throws on a malformed color string, so the try lets the rest of the
                // bind continue. The shadow radius is in dp and becomes pixels, with 0 when
                // missing.
                binding.serviceCard.setShadow(
                    item.shadowRadius?.toFloat()?.floatDpToPx()?.toFloat() ?: 0f,
                    item.shadowColor.takeIf { !it.isNullOrEmpty() }?.toColorInt() ?: "#00000000".toColorInt()
                )
            } catch (e: Exception) { e.printStackTrace() }
            // Border width and corner radius are passed through as given, with no dp conversion,
            // unlike the shadow radius.
            binding.serviceCard.setBorderWidth(item.borderWidth?.toFloat() ?: 0f)
            binding.serviceCard.setCornerRadius(item.cornerRadius?.toFloat() ?: 0f)
            // When borderColor is null or empty no call is made, so the card keeps the border
            // color it already had.
            item.borderColor.takeIf { !it.isNullOrEmpty() }?.let { binding.serviceCard.setBorderColor(it.toColorInt()) }

            // Only cardState 1 shows the shining skeleton; any other value, null included, turns
            // it off.
            if (item.cardState != 1) binding.serviceCard.disableSkeleton()
            else binding.serviceCard.showShiningSkeleton()
            // A value that fails to parse becomes 0 instead of failing the bind.
            val aspectRatio = try {
                item.imageAspectRatio?.toFloat() ?: 0.0f
            } catch (e: Exception) {
                0.0f
            }
            binding.serviceCard.imageAspectRatio = aspectRatio
            // Flushes the data binding so bound state is applied before the images start loading.
            binding.executePendingBindings()
            // IMPORTANT: set images
            val speed = try {
               // A null speed gives 0, while a value that fails to parse gives 1.
               item.speed?.toFloat() ?: 0.0f
            } catch (e: Exception) {
                1.0f
            }
            // Hands the whole URL list and the parsed speed to the card, which loads the images
            // itself.
            binding.serviceCard.loadImages(item.imageUrls, speed)


        }
    }

    /**
     * Only gives the layout the click model; the layout defines everything else.
     */
    inner class AdsViewHolder(val binding: app.databinding.ChoiceBinding) :
        IndexedViewHolder(binding.root) {
        var itemModel: ServiceItemHolder? = null
        override fun bindPosition(position: Int) {
            val item = items[position]

            itemModel = ServiceItemHolder(item, listener)
            binding.setListener(itemModel)
            binding.executePendingBindings()


        }
    }

    /**
     * A ViewPager2 of slider pages with a tab strip. Its height is derived from the first page's
     * ratio, and it swipes itself on a timer while attached.
     */
    inner class SliderViewHolder(val binding: app.databinding.TabPagerBinding3) : IndexedViewHolder(binding.root) {

        var itemModel: ServiceItemHolder? = null
        /**
         * The running swipe loop. It is replaced on each start and cancelled on stop.
         */
        private var autoSwipeJob: Job? = null
        /**
         * Kept so a rebind can detach the previous mediator before attaching a new one to the same
         * TabLayout.
         */
        private var tabMediator: TabLayoutMediator? = null
        /**
         * Used both as the wait before the first swipe and as the gap between swipes.
         */
        private val swipeDelayMs: Long = 5000


        override fun bindPosition(position: Int) {
            val item = items[position]
            itemModel = ServiceItemHolder(item, listener)
            binding.viewModel = itemModel

            // A null slider list is treated as empty, which leaves the ratio at its default.
            val slider = item.sliderItems ?: emptyList()

            // --- Set pager height based on ratio ---
            val firstRatio = slider.firstOrNull()?.ratio ?: "0.5"
            val ratio = firstRatio.toFloat()
            val screenWidth = context.resources.displayMetrics.widthPixels
            // The height follows the screen width. For example, 1080 px wide with ratio "0.5"
            // gives 540 px.
            val newHeight = (screenWidth * ratio).toInt()
            binding.viewPager.layoutParams.height = newHeight

            val vp = binding.viewPager
            // A new page adapter is built on every bind. Page clicks go through the listener
            // captured in itemModel at bind time.
            vp.adapter = ServiceSliderAdapter(item) { item, pos ->
                itemModel?.listener?.onItemClick(item, pos)
            }
            // Keeps up to three pages on each side laid out, so the zoom transformer has
            // neighbouring views to scale.
            vp.offscreenPageLimit = 3
            vp.setPageTransformer(ZoomPageTransformer(3))

            // Without the detach, the old mediator would stay attached and keep driving the same
            // TabLayout.
            tabMediator?.detach()
            tabMediator = TabLayoutMediator(binding.tabLayout, vp) { tab, position ->
                configureTab(tab, position)
            }.also { it.attach() }

            // Posted so the reset to page 0 runs after the new adapter and height have gone
            // through layout.
            vp.post { scrollToFirst(vp) }
            binding.executePendingBindings()
        }

        /**
         * Called by the mediator once per page. It leaves each tab as created.
         */
        private fun configureTab(tab: TabLayout.Tab, position: Int) {
            // configure tab view if needed
        }

        private fun scrollToFirst(vp: ViewPager2) {
            vp.currentItem = 0
        }

        // --- Auto swipe logic ---
        fun startAutoSwipe() {
            // Cancelling first means a second start never leaves two loops swiping the same pager.
            autoSwipeJob?.cancel()
            // Runs on the main dispatcher because every step touches the ViewPager2.
            autoSwipeJob = CoroutineScope(Dispatchers.Main).launch {
                delay(swipeDelayMs)
                while (true) {
                    // Wraps to the start. With 3 pages and current 2, (2+1)%3 = 0; with no adapter
                    // the count is 1, so the target is always 0.
                    val nextIndex = (binding.viewPager.currentItem + 1) % (binding.viewPager.adapter?.itemCount ?: 1)
                    try {
                        // Animated scroll. A failure is only logged and the loop keeps going.
                        binding.viewPager.setCurrentItem(nextIndex, true)
                    } catch (e: Exception) {
                        Log.e("TAG", "startAutoSwipe: $e")
                    }
                    delay(swipeDelayMs)
                }
            }
        }

        /**
         * Called on detach. A later attach starts a fresh loop.
         */
        fun stopAutoSwipe() {
            autoSwipeJob?.cancel()
        }
    }

    /**
     * Also serves every view type that has no branch in onCreateViewHolder.
     */
    inner class StickerViewHolder(val binding: app.databinding.AnimatedCardBinding) :
        IndexedViewHolder(binding.root) {
        var itemModel: ServiceItemHolder? = null

        override fun bindPosition(position: Int) {
            val item = items[position]
            itemModel = ServiceItemHolder(item, listener)
            binding.viewModel = itemModel
            // Chooses the view by comparing title with the sticker type names. Animated shows the
            // animation view and makes the avatar INVISIBLE, so it keeps its space; the other
            // cases remove the animation view with GONE.
            when (item.title) {
                Sticker.Type.Animated.toString() -> {
                    binding.animationView.visibility = View.VISIBLE
                    binding.avatarView.visibility = View.INVISIBLE
                    // Uses only the first URL, or an empty string when there is none.
                    binding.animationView.setAnimationFromUrl(item.imageUrls?.firstOrNull() ?: "")
                }

                Sticker.Type.Normal.toString() -> {
                    binding.animationView.visibility = View.GONE
                    binding.avatarView.visibility = View.VISIBLE
                    val url = item.imageUrls?.firstOrNull() ?: ""
                    binding.avatarView.setImageURI(url)
                }

                else -> {
                    // Titles that match neither sticker type are shown like a normal sticker.
                    binding.animationView.visibility = View.GONE
                    binding.avatarView.visibility = View.VISIBLE
                    binding.avatarView.setImageURI(item.imageUrls?.firstOrNull() ?: "")
                }
            }
            // A null, empty or "0" price counts as free and takes the no-price branch below.
            var price = item.price
            val oldPrice = item.oldPrice
            if (!price.isNullOrEmpty() && price != "0") {
                binding.actionButton.visibility = View.VISIBLE
                binding.actionButton.icon = ContextCompat.getDrawable(context, R.drawable.ic_diamond_orange)
                // With an old price the button shows two lines. For example, "120" and "150" give
                // "120\n150", with both spans covering characters 0 to 3, the first line only.
                if (!oldPrice.isNullOrEmpty() && oldPrice != "0") {
                    val p = price.translate();

                    val text = p + "\n" + oldPrice.translate()
                    val spannable = SpannableString(text)
                    // Flags 0 means default span behaviour.
                    spannable.setSpan(StrikethroughSpan(), 0, p.length, 0)

                    spannable.setSpan(
                        ForegroundColorSpan(context.getColorCompat(R.color.red_800)),
                        0,
                        p.length,
                        0
                    )


                    binding.actionButton.text = spannable
                } else {
                    binding.actionButton.text = price.translate();
                }
            } else {
                // Free items with a title show the "use it" text with no icon; free items without
                // a title hide the button.
                if (!item.title.isNullOrEmpty()) {
                    binding.actionButton.visibility = View.VISIBLE
                    binding.actionButton.icon = null
                    binding.actionButton.text =
                        context.getString(R.string.use_it)
                } else {
                    binding.actionButton.visibility = View.GONE
                }
            }
            // The corner radius is taken in dp and converted to pixels; null gives square corners.
            binding.cardView.radius = item.cornerRadius?.intDpToPx()?.toFloat() ?: 0f
            binding.executePendingBindings()
        }
    }

    /**
     * A shop-style header showing a title and, when the item has images, an icon and an avatar.
     */
    inner class HeaderViewHolder(val binding: app.databinding.ShopItemBindingBase) :
        IndexedViewHolder(binding.root) {
        var itemModel: ServiceItemHolder? = null
        override fun bindPosition(position: Int) {
            val item = items[position]
            itemModel = ServiceItemHolder(item, listener)
            binding.item = itemModel
            // With no URLs both images become INVISIBLE, which keeps their space. Otherwise only
            // avatarImage loads, using the first URL, and iconImage is just made visible.
            if (item.imageUrls.isNullOrEmpty()) {
                binding.iconImage.visibility = View.INVISIBLE
                binding.avatarImage.visibility = View.INVISIBLE
            } else {
                binding.iconImage.visibility = View.VISIBLE
                binding.avatarImage.visibility = View.VISIBLE
                // The list is known to be non-empty here because of the check above.
                binding.avatarImage.setImageURI(item.imageUrls!![0])
            }
            // Only makes the background transparent; nothing here restores it when selectedIndex
            // is -1.
            selectedIndex.takeIf { it != -1 }?.let {
                binding.rootLayout?.setBackgroundColor(Color.TRANSPARENT)
            }
            // A null title clears the text, so a reused view never shows the previous row's title.
            binding.titleText.text = item.title ?: ""

            binding.executePendingBindings()
        }
    }

    /**
     * Shows the item's users in a nested RecyclerView that shares the outer adapter's view pool.
     */
    inner class OnlineUsersViewHolder(val binding: app.databinding.RecyclerItemBinding2) :
        IndexedViewHolder(binding.root) {


        override fun bindPosition(position: Int) {
            val item = items[position]
            // Kept so the nested click lambda can reach the outer viewPool and listener.
            val adapter = this@ServiceCardAdapter
            binding.recyclerView.apply {
                setHasFixedSize(true)
                // Attach shared pool
                 setRecycledViewPool(adapter.viewPool)

                // A raw cornerRadius is passed as given; without one, 8 dp in pixels is used.
                // Users are mapped to UI models with the flag true.
                val userAdapter = OnlineUserAdapter(
                    item.cornerRadius ?: 8.intDpToPx(),
                    (item.users ?: emptyList()).toUserUiList(
                        true
                    )
                ) { userItem, _position ->
                    notifyUserItemClick(item, adapter, userItem, _position)
                }
                // A new nested adapter is set on every bind.
                this.adapter = userAdapter
            }
        }

        /**
         * Builds a copy of the card with the user's id appended to its path, then reports it with
         * the nested position. For example, basePath "a" and userId 5 give "a/5/".
         */
        private fun notifyUserItemClick(
            item: ServiceItem,
            adapter: ServiceCardAdapter,
            userItem: UserChatRoomUi,
            _position: Int
        ) {
            val newItem = item.copy(basePath = item.basePath + "/" + userItem.userId + "/")
            adapter.listener?.onItemClick(newItem, _position)
        }

    }

    /**
     * A text header that hides both its title and its icon unless the item has both a title and a
     * basePath.
     */
    inner class SimpleHeaderViewHolder(val binding: app.databinding.StatusTextBinding) :
        IndexedViewHolder(binding.root) {
        var itemModel: ServiceItemHolder? = null

        override fun bindPosition(position: Int) {
            val item = items[position]
            itemModel = ServiceItemHolder(item, listener)
            binding.item = itemModel
            if (item.title.isNullOrEmpty() || item.basePath.isNullOrEmpty()) {
                binding.titleText.visibility = View.GONE
                binding.iconView.visibility = View.GONE

            } else {
                binding.titleText.text = item.title ?: ""
                binding.titleText.visibility = View.VISIBLE
                binding.iconView.visibility = View.VISIBLE

            }

            binding.executePendingBindings()
        }
    }

    /**
     * Shows the item's serviceList in a nested RecyclerView with a cell size the item can set.
     */
    inner class ServiceListViewHolder(val binding: app.databinding.RecyclerItemBinding2) :
        IndexedViewHolder(binding.root) {
        override fun bindPosition(position: Int) {
            val item = items[position]
            val adapter = this@ServiceCardAdapter
            binding.recyclerView.apply {
                setHasFixedSize(true)
                // Width and height are in dp and default to 110 dp each; for example, itemWidth 90
                // becomes 90 dp in pixels.
                val w = item.itemWidth?.intDpToPx() ?: 110.intDpToPx()
                val h = item.itemHeight?.intDpToPx() ?: 110.intDpToPx()
                // A given cornerRadius is used as is; the fallback is 8 dp in pixels.
                val c = item.cornerRadius ?: 8.intDpToPx()
                val serviceListAdapter = ServiceListAdapter(
                    w, h, c, item.serviceList ?: emptyList()
                ) { userItem, _position ->
                    notifyServiceListClick(adapter, item, userItem, _position)
                }
                this.adapter = serviceListAdapter
            }
        }

        /**
         * Reports the outer card, not the tapped entry, together with the entry's position in the
         * nested list.
         */
        private fun notifyServiceListClick(
            adapter: ServiceCardAdapter,
            item: ServiceItem,
            userItem: ServiceListItem,
            _position: Int
        ) {
            adapter.listener?.onItemClick(item, _position)
        }
    }

    /**
     * A right-to-left pager of promo pages with a dots indicator.
     */
    inner class PagerViewHolder(val binding: app.databinding.DotsPagerBinding) :
        IndexedViewHolder(binding.root) {
        var itemModel: ServiceItemHolder? = null

        override fun bindPosition(position: Int) {
            val item = items[position]
            itemModel = ServiceItemHolder(item, listener)
            binding.setViewModel(itemModel)

            // RTL
            binding.pager.layoutDirection = View.LAYOUT_DIRECTION_RTL
            // The pager takes a fifth of the screen height. For example, 2000 px gives 400 px.
            val screenHeight = context.resources.displayMetrics.heightPixels
            val newHeight = (screenHeight * 0.2).toInt()

            binding.pager.apply {
                layoutParams.height = newHeight
            }
            // Copied into a mutable list for the pager adapter; null becomes empty.
            val pagerItems = (item.pagerItems ?: emptyList()).toMutableList()
            binding.pager.apply {
                this.adapter = ServicePagerAdapter(pagerItems) { pagerItem, _position ->
                    notifyPagerClick(this@PagerViewHolder, item, pagerItem, _position)
                }
                // Attached after the adapter is set, so the indicator sees the real page count.
                binding.indicator.attachToPager(this)
                // Opens on the last index without animation.
                setCurrentItem(pagerItems.size - 1, false)
            }
            binding.executePendingBindings()
        }

        /**
         * Reports the outer card with the tapped page's position through the listener captured at
         * bind time.
         */
        private fun notifyPagerClick(
            holder: PagerViewHolder,
            item: ServiceItem,
            pagerItem: ServicePagerItem,
            _position: Int
        ) {
            holder.itemModel?.listener?.onItemClick(item, _position)

        }
    }

    /**
     * Every bind goes through bindItem, so the type tag is always set before the holder binds.
     */
    override fun onBindViewHolder(holder: IndexedViewHolder, position: Int) {
        bindItem(holder, position)
    }


    companion object {
        const val SPACING = 8
    }


    /**
     * Tags the row view with the item's cardType before delegating to the holder.
     */
    private fun bindItem(holder: IndexedViewHolder, position: Int) {
        holder.itemView.tag = items[position].cardType
        holder.bindPosition(position)
    }


    /**
     * Maps each view type to its binding and holder. ONLINE_USERS and SERVICE_LIST inflate the
     * same RecyclerItemBinding2 but get different holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexedViewHolder {

        return when (viewType) {

            ServiceCardType.UNKNOWN.type ->
                UnknownViewHolder(
                    app.databinding.SimpleItemBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.ADS.type ->
                AdsViewHolder(
                    app.databinding.ChoiceBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.HEADER.type ->
                HeaderViewHolder(
                    app.databinding.ShopItemBindingBase.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.SIMPLE_HEADER.type ->
                SimpleHeaderViewHolder(
                    app.databinding.StatusTextBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.BORDER.type ->
                BorderViewHolder(
                    app.databinding.ServiceCardBinding3.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.SLIDER.type ->
                SliderViewHolder(
                    app.databinding.TabPagerBinding3.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.ONLINE_USERS.type ->
                OnlineUsersViewHolder(
                    app.databinding.RecyclerItemBinding2.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.SERVICE_PAGER.type ->
                PagerViewHolder(
                    app.databinding.DotsPagerBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.SERVICE_LIST.type ->
                ServiceListViewHolder(
                    app.databinding.RecyclerItemBinding2.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            ServiceCardType.SLIDER.type -> SliderViewHolder(
                app.databinding.TabPagerBinding3.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> StickerViewHolder(
                app.databinding.AnimatedCardBinding
                    .inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
            )
        }
    }

    /**
     * Starts swiping only while the slider row is on screen.
     */
    override fun onViewAttachedToWindow(holder: IndexedViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ServiceCardAdapter.SliderViewHolder) holder.startAutoSwipe()
    }


    /**
     * Cancels the loop as the row leaves the screen, so no swipes run for a detached pager.
     */
    override fun onViewDetachedFromWindow(holder: IndexedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ServiceCardAdapter.SliderViewHolder) holder.stopAutoSwipe()
    }

    override fun getItemCount(): Int = items.size
    /**
     * Must return an int that onCreateViewHolder knows; UNKNOWN is the fallback when the type
     * gives nothing.
     */
    override fun getItemViewType(position: Int): Int =
        items[position].cardType.let { it.type.toInt() ?: ServiceCardType.UNKNOWN.type }

}
