/*
 * Turns rows from a database cursor into chat-list rows, using three kinds of data-bound view
 * holders. getItemViewType picks the row kind for each position. While selectionMode is on, every
 * row uses the selection layout. Otherwise a row whose pin column is 2 gets the compact button
 * card, and every other row gets the standard chat row. bindView hands each holder to bindItem,
 * which builds a ChatItem from the current cursor row and passes it to the holder's bind. All
 * holders share the adapter's listener, selection map, cached colors and lazily built drawables,
 * and the adapter redraws every row whenever the event bus reports a user status change.
 */
package app.chat.list

import android.content.Context
import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.OnlineUserHelper
import app.databinding.ButtonCardBinding
import app.databinding.MediaItemBinding
import app.dialog.CursorAdapter
import app.dialog.BaseViewHolder
import events.EventBus
import app.helpers.Logger
import app.helpers.UserSession
import app.api.GsonHolder
import app.menu.BottomMenu
import app.menu.MenuActionListener
import app.menu.MenuItemData
import app.preferences.BadgeUtils
import app.ui.viewext.*
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.tools.BahamViewUtils
import ir.melvono.baham.util.utils.AppUtils2
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Cursor-backed RecyclerView adapter for the chat list, using data-bound view holders.
 */
class ChatListAdapter(
    private val ctx: Context,
    cursor: Cursor?,
    private val canDelete: Boolean = false,
    private val itemActionListener: MenuActionListener? = null,
) : CursorAdapter(cursor), EventBus.EventListener {

    /**
     * Callbacks for taps on a row. Only onChatItemClick must be implemented; the other two methods
     * have empty defaults.
     */
    interface ChatItemListener {
        fun onChatItemClick(item: ChatItem, position: Int, chatType: Int)
        fun openChatProfile(item: ChatItem) {}
        fun onChatItemLongClick(chatItem: ChatItem) {}
    }

    /** A listener for selection screens: a selectable row's click toggles its chat. */
    interface ItemActionListener : ChatItemListener {
        fun onChatItemClick(item: ChatItem)
        /**
         * selectedCount is the size of selectedIds at the moment of the click, as GroupViewHolder
         * reads it.
         */
        fun onChatToggled(item: ChatItem, selectedCount: Int, position: Int)
        /**
         * Sends the three-argument click to the one-argument form and drops position and chatType,
         * so implementers only override the short form.
         */
        override fun onChatItemClick(item: ChatItem, position: Int, chatType: Int) = onChatItemClick(item)
    }

    /**
     * Each row passes this listener to its ChatRowModel at bind time, so rows bound earlier keep
     * the old value. The compact card's button reads it only when clicked.
     */
    var listener: ChatItemListener? = null
    /**
     * Keys are chat ids. GroupViewHolder reads only containsKey and size. Null counts as nothing
     * selected.
     */
    var selectedIds: HashMap<String, Pair<String, String>>? = null
    /**
     * When true, getItemViewType returns 12 for every position, so every row uses GroupViewHolder.
     * RecyclerView only asks for view types again after a notify call.
     */
    var selectionMode: Boolean = false
    /**
     * Read in bindChat. When false, no long-click listener is attached during that bind.
     */
    var longClickEnabled: Boolean = true

    /**
     * Background of the unread badge for normal rows. The muted color on the next line replaces it
     * when the rules in each holder say so.
     */
    val defaultBackgroundColor = ContextCompat.getColor(ctx, R.color.background_primary_super_light)
    val mutedBackgroundColor = ContextCompat.getColor(ctx, R.color.background_primary)
    /**
     * Captured once at construction. bindChat compares row ids with it for the online overlay, and
     * showChatMenu compares group and channel owners with it.
     */
    val currentUserId = UserSession.userId
    /**
     * Passed unchanged to every ChatRowModel.
     */
    val picHashKey = BadgeUtils.getPicHashKey(ctx)
    /**
     * Despite its name, this holds a color from R.color.text0. It is used as the tint for status
     * icons.
     */
    val primaryTextSize by lazy { ctx.getColorCompat(R.color.text0) }
    /**
     * Tint for the delivery and mute icons, and the default color of the count text.
     */
    val textColor by lazy { ctx.getColorCompat(R.color.dark) }
    /**
     * Each icon is 16dp and is built once, on first use, then shared by every row. This one is
     * shown in bindChat for delivery state 1.
     */
    val defaultAvatarDrawable by lazy {
        ctx.getDrawableCompat(R.drawable.ic_account, 16.intDpToPx(), textColor, true)
    }
    /**
     * Delivery icon for state -1.
     */
    val failedDeliverDrawable by lazy {
        ctx.getDrawableCompat(R.drawable.ic_alert, 16.intDpToPx(), textColor, true)
    }
    /**
     * Delivery icon for state 2, tinted green instead of textColor.
     */
    val readDeliverDrawable by lazy {
        val green = ctx.getColorCompat(R.color.green)
        ctx.getDrawableCompat(R.drawable.ic_check_all, 16.intDpToPx(), green, true)
    }
    /**
     * Delivery icon for state 0.
     */
    val onlineDrawable by lazy {
        ctx.getDrawableCompat(R.drawable.ic_clock_gray_three_quater_circle, 16.intDpToPx(), textColor, true)
    }
    val mutedDrawable by lazy {
        ctx.getDrawableCompat(R.drawable.ic_mute_icon, 16.intDpToPx(), textColor, true)
    }
    /**
     * Parses the lm_message_attrs JSON in createObject.
     */
    val gson by lazy { GsonHolder.gson }

    companion object {
        const val FIXED_SPAN_COUNT = 8
    }

    /**
     * Removing before adding means this instance is listed only once, even if the bus already
     * holds it.
     */
    init {
        EventBus.getInstance().removeObserver(this, EventBus.userStatusChanged)
        EventBus.getInstance().addObserver(this, EventBus.userStatusChanged)
    }

    /**
     * Names the same "id" column that createObject reads into ChatItem.id.
     */
    override fun getIdColumnName(): String = "id"

    /**
     * Every holder made by onCreateViewHolder is a BaseViewHolder subclass, so the cast holds for
     * this adapter's holders.
     */
    override fun bindView(holder: RecyclerView.ViewHolder, cursor: Cursor?, i: Int) {
        bindItem(holder as BaseViewHolder, cursor, i)
    }

    /**
     * Reads whatever row the cursor currently points at; it never moves the cursor. If
     * createObject returns null or holder is null, it only logs, and the view keeps its previous
     * content.
     */
    fun bindItem(holder: BaseViewHolder?, cursor: Cursor?, position: Int) {
        Log.d("ChatListAdapter", "onBindViewHolder: position=$position, cursor=${cursor?.count ?: 0}")
        
        // Create ChatItem from cursor
        val chatItem = createObject(cursor)
        
        if (chatItem != null) {
            Log.d("ChatListAdapter", "createObject: ${chatItem.chatType} | ${chatItem.fileType} | name=${chatItem.name}")
            if (holder != null) {
                holder.bind(position, chatItem)
                return
            }
        }
        Log.w("ChatListAdapter", "createObject returned null for position $position")
    }

    /**
     * 11 gives the compact card and 12 gives the selection holder. Any other value, including 10,
     * gives the standard row. Types 12 and 10 inflate the same layout but bind it differently.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 11) {
            val binding = ButtonCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CompactViewHolder(binding)
        }
        if (viewType == 12) {
            val binding = MediaItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GroupViewHolder(binding)
        }
        val binding = MediaItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatViewHolder(binding)
    }

    /**
     * Only the event code decides. Any user status change redraws the whole list. If args has the
     * wrong shape, the cast throws and is caught, and nothing is redrawn.
     */
    override fun onEvent(eventCode: Int, count: Int, vararg args: Any?) {
        try {
            if (eventCode == EventBus.userStatusChanged) {
                val userID = args[0] as Long
                val status = args[1] as Boolean

                // Posted to the UI thread, because RecyclerView must be updated there.
                AppUtils2.instance.runOnUiThread {
                    notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Create Chat/Group item from Cursor
     */
    fun createObject(cursor: Cursor?): ChatItem? {
        // A null cursor returns null. Every column except c_type and lm_message_attrs is required:
        // a missing one makes getColumnIndexOrThrow throw, and the whole row then becomes null.
        try {
            Log.d("ChatListAdapter", "createObject: cursor=${cursor?.count ?: 0}, position=${cursor?.position ?: -1}")
            if (cursor != null) {
                val item = ChatItem()
                item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                item.image = cursor.getString(cursor.getColumnIndexOrThrow("image"))
                item.ownerId = cursor.getString(cursor.getColumnIndexOrThrow("owner_id"))
                item.ownerName = cursor.getString(cursor.getColumnIndexOrThrow("owner_name"))
                item.type = cursor.getString(cursor.getColumnIndexOrThrow("type"))

                try {
                    // An unknown or null c_type throws inside valueOf. That error is swallowed, so
                    // chatType keeps ChatItem's default and the row is still built.
                    val iType = cursor.getString(cursor.getColumnIndexOrThrow("c_type"))
                    item.chatType = ConversationType.valueOf(iType)
                } catch (_: Exception) {
                }

                item.`public` = cursor.getString(cursor.getColumnIndexOrThrow("public"))
                item.pin = cursor.getString(cursor.getColumnIndexOrThrow("pin"))
                item.mood = cursor.getString(cursor.getColumnIndexOrThrow("mood"))
                item.unread = cursor.getString(cursor.getColumnIndexOrThrow("unread"))
                item.lastMessageId = cursor.getString(cursor.getColumnIndexOrThrow("lm_id"))
                // The last message text is URL-decoded before it is stored.
                val value = (cursor.getString(cursor.getColumnIndexOrThrow("lm_text"))).urlDecode()
                item.lastMessageText = value
                item.lastMessageTime = cursor.getString(cursor.getColumnIndexOrThrow("lm_time"))
                item.lastMessageMedia = cursor.getString(cursor.getColumnIndexOrThrow("lm_media"))
                item.lastMessageOwnerName = cursor.getString(cursor.getColumnIndexOrThrow("lm_owner_name"))
                item.lastMessageOwnerId = cursor.getString(cursor.getColumnIndexOrThrow("lm_owner_id"))
                item.firstMid = cursor.getString(cursor.getColumnIndexOrThrow("first_mid"))
                // Only the exact string "1" means muted. "0", null or any other text gives false.
                item.mute = cursor.getString(cursor.getColumnIndexOrThrow("mute")) == "1"

                Logger.log("channel_mute: ${item.name} | ${cursor.getString(cursor.getColumnIndexOrThrow("mute"))} | ${item.mute}")

                val deliverIndex = cursor.getColumnIndexOrThrow("lm_deliver")
                // getInt cannot tell NULL apart from 0, and bindChat treats 0 as a real delivery
                // state. Keeping null here means no icon is shown.
                item.lastMessageDeliver =
                    if (cursor.isNull(deliverIndex)) null else cursor.getInt(deliverIndex)
                item.fileType = cursor.getString(cursor.getColumnIndexOrThrow("file_type"))
                item.reaction = cursor.getString(cursor.getColumnIndexOrThrow("reaction"))
                // A parse failure here is logged and leaves arrts unset, but the rest of the row
                // is still returned.
                try {
                    val s = cursor.getString(cursor.getColumnIndexOrThrow("lm_message_attrs"))
                    item.arrts = gson.fromJson(s, MessageAttrs::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("createObject", "catch: ${e.message}")
                }
                // showChatMenu treats null or 0 as no pending chat request. Other values hide the
                // Hide and Mute items.
                item.requestChatStatus =
                    cursor.getInt(cursor.getColumnIndexOrThrow("is_chat_request"))

                return item
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("createObject", "catch: ${e.message}")
        }
        return null
    }

    /**
     * Selection mode wins over everything. Otherwise the cursor is moved to the position and its
     * pin column is read, so pin 2 gives 11, and 0 or 1 give 10. If the move fails or the read
     * throws, the result falls back to 10.
     */
    override fun getItemViewType(position: Int): Int {
        if (selectionMode) return 12
        try {
            val cursor = getCursor()
            if (cursor.moveToPosition(position)) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow("pin")) == 2) return 11
                return 10
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 10
    }

    /**
     * The standard chat row, used for view type 10.
     */
    inner class ChatViewHolder(private val binding: MediaItemBinding) : BaseViewHolder(binding.root) {
        private var chatModel: ChatRowModel? = null

        override fun bind(position: Int, o: Any) {
            bindChat((o as ChatItem))
        }

        fun bindChat(item: ChatItem) {

            // The model is rebuilt on every bind, with the holder's position at that moment.
            chatModel = ChatRowModel(ctx, item, picHashKey, listener, absoluteAdapterPosition)
            binding.setItem(chatModel)

            // Adds one to the offset to match the single right-to-left mark put before the preview
            // below. Since the model is new on each bind, the offset never grows more than once;
            // for example, 3 becomes 4.
            if (chatModel?.previewOffset != null){
                chatModel!!.previewOffset = chatModel!!.previewOffset!! + 1
            }
            // giftPocket previews are set as plain text, with no message attributes applied.
            if (item.fileType == "giftPocket") {
                binding.bodyText.text = "\u200F" + chatModel!!.preview
            } else {
                // The right-to-left mark leads the preview, so attribute ranges are applied using
                // the shifted offset.
                val previewString = "\u200F" + chatModel!!.preview
                binding.bodyText.setTextWithAttrs(
                    previewString,
                    item.arrts?.attrs, chatModel?.previewOffset
                )
            }

            // Set online icon
            binding.overlay.visibility = if (chatModel?.item?.id != currentUserId &&
                OnlineUserHelper.isUserOnline(abs(chatModel?.item?.id?.toLong() ?: 0L), chatModel?.item?.name ?: "", true)
            ) View.VISIBLE else View.GONE

            // Set reaction text
            val hasReaction = item.reaction?.isNotEmpty() == true
            // Hidden and cleared when there is no reaction, so a recycled view shows no old text.
            binding.titleText.visibility = if (hasReaction) View.VISIBLE else View.GONE
            binding.titleText.text = item.reaction ?: ""

            // Set avatar image
            if (chatModel!!.statusIcon != null) {
                // A status icon from the model takes priority over the thumbnail and is tinted
                // with primaryTextSize.
                binding.thumbnail.setImageDrawable(
                    itemView.context.getDrawableCompat(
                        chatModel!!.statusIcon!!,
                        tintColor = primaryTextSize
                    )
                )
            } else {
                BahamViewUtils.setImageFromSource(binding.thumbnail, chatModel!!.thumbnail)
            }

            // Handle mood (animation or regular image)
            if (!item.mood.isNullOrEmpty()) {
                // Moods with the extension "bam" play as an animation from the URL; any other mood
                // loads as an image. In both cases the count text loses any crown left from
                // earlier.
                if (AppUtils2.fileUtils.getFileExtension(item.mood) == "bam") {
                    binding.avatarImage.visibility = View.GONE
                    binding.animationView.visibility = View.VISIBLE
                    binding.animationView.setAnimationFromUrl(item.mood)
                } else {
                    binding.avatarImage.visibility = View.VISIBLE
                    binding.animationView.visibility = View.GONE
                    binding.avatarImage.setImageURI(item.mood)
                }

                binding.countText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                binding.countText.setTextColor(textColor)

            } else {
                // Handle seller crown icon for all user types if id starts with "-"
                if ((item.id ?: "").startsWith("-")) {
                    // The crown and yellow text appear only when there is no mood and the id
                    // starts with "-".
                    binding.countText.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(ctx, R.drawable.ic_seller_crown),
                        null
                    )
                    binding.countText.setTextColor(ContextCompat.getColor(ctx, R.color.yellow_text_light))
                } else {

                    // Resets the crown and color, because a recycled view may still carry them
                    // from another row.
                    binding.countText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    binding.countText.setTextColor(textColor)
                }
                // With no mood, both the image and the animation view are hidden.
                binding.avatarImage.visibility = View.GONE
                binding.animationView.visibility = View.GONE
            }

            // Handle long click
            if (longClickEnabled) {
                // showChatMenu returns true, which consumes the long press.
                binding.contentLayout.setOnLongClickListener { view ->
                    showChatMenu(item, view)
                }
            }

            // Unread badge background and delivery status icon
            val newDrawable = GradientDrawable().apply {
                // A muted chat uses the muted color unless unread is exactly "-1". For example,
                // mute with unread "3" gives the muted color, while mute with unread "-1" gives
                // the default.
                val colorState = item.mute && !(!item.unread.isNullOrEmpty() && item.unread == "-1")
                val bgColor = if (colorState) mutedBackgroundColor else defaultBackgroundColor
                setColor(bgColor)
                shape = GradientDrawable.OVAL
            }

            // An icon appears only for the current user's own last message: 0 gives the clock, 1
            // defaultAvatarDrawable, -1 the alert and 2 the green double check. Null or any other
            // value gives no icon.
            val icon = when (item.lastMessageOwnerId == UserSession.userId) {
                true -> {
                    when (item.lastMessageDeliver) {
                        null -> null
                        0 -> onlineDrawable
                        1 -> defaultAvatarDrawable
                        -1 -> failedDeliverDrawable
                        2 -> readDeliverDrawable
                        else -> null
                    }
                }
                false -> null
            }

            // The icon is placed at the start of the preview, and a null icon clears any icon left
            // from earlier.
            binding.bodyText.setCompoundDrawables(icon, null, null, null)
            binding.subtitleText.background = newDrawable

            // Handle Mute Icon
            
            if (item.mute) {
                // Shown only for muted chats; otherwise hidden, so recycled rows are reset.
                binding.muteIcon.setImageDrawable(mutedDrawable)
                binding.muteIcon.visibility = View.VISIBLE
            } else {
                binding.muteIcon.visibility = View.GONE
            }

            // Applies the binding now, so the row is laid out with the new data before it is
            // drawn.
            binding.executePendingBindings()
        }

        /**
         * The ref lets the click handler, created inside the builder, dismiss a menu that exists
         * only after build returns. Each item carries a pair of the row position and an action id,
         * and the ids mix R.integer and R.id values. Items are added in this order: type-specific
         * items, pin, folder, mute, then read state.
         */
        private fun showChatMenu(item: ChatItem, view: View): Boolean {
            val bottomDialog = Ref.ObjectRef<BottomMenu?>()

            val bottomMenu = BottomMenu.Builder(itemView.context).apply {
                setBackgroundColor(itemView.context.getColorCompat(R.color.colorPrimary))

                // Menu options based on chat type
                when (item.chatType) {
                    // Non-owners can leave. Everyone can view the group. Hide appears only when
                    // canDelete is set.
                    ConversationType.Group -> {
                        if (item.ownerId != currentUserId)
                            addItem(MenuItemData(itemView.context.getString(R.string.leave_group), false, R.drawable.ic_sandbox_leave, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.integer.Chat_Leave)))
                        addItem(MenuItemData(itemView.context.getString(R.string.view_group), false, R.drawable.ic_arrow_vl, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.id.itemActionDetail)))
                        if (canDelete) addItem(MenuItemData(itemView.context.getString(R.string.hidden_chat), false, R.drawable.ic_eye_off, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.id.itemActionHide)))
                    }

                    // Channels have the same leave and hide rules as groups, but no detail item.
                    ConversationType.Channel -> {
                        if (item.ownerId != currentUserId)
                            addItem(MenuItemData(itemView.context.getString(R.string.leave_channel), false, R.drawable.ic_sandbox_leave, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.integer.Chat_Leave)))
                        if (canDelete) addItem(MenuItemData(itemView.context.getString(R.string.hidden_chat), false, R.drawable.ic_eye_off, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.id.itemActionHide)))
                    }

                    // The hide item appears only when canDelete is set and there is no pending
                    // request. For example, requestChatStatus 0 or null adds Hide, and 1 does not.
                    ConversationType.PV -> {
                        addItem(MenuItemData(itemView.context.getString(R.string.show_profile), false, R.drawable.ic_arrow_vl, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.id.itemActionDetail)))
                        if (canDelete) {
                            if (item.requestChatStatus != null && item.requestChatStatus == 0 || item.requestChatStatus == null)
                                addItem(MenuItemData(itemView.context.getString(R.string.hidden_chat), false, R.drawable.ic_eye_off, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.id.itemActionHide)))
                        }
                    }

                    else -> {}
                }

                // Pin/Unpin option
                val pinText = if (item.pin == "1") itemView.context.getString(R.string.unpin)
                else itemView.context.getString(R.string.pin)
                // Only pin "1" counts as pinned. Any other value, including the 2 used for compact
                // rows, offers Pin.
                val pinIcon = if (item.pin == "1") R.drawable.ic_pin_saved else R.drawable.ic_pin
                val pinAction = if (item.pin == "1") R.integer.Chat_Unpin else R.integer.Chat_Pin
                addItem(MenuItemData(pinText, false, pinIcon, null, null, itemActionIds = Pair(absoluteAdapterPosition, pinAction)))
                // Every row, of any chat type, gets the folder item.
                addItem(MenuItemData(itemView.context.getString(R.string.add_to_category), false, R.drawable.v_folder, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.integer.Chat_AddToFolder)))

                // Mute/Unmute option
                if (!item.id.equals("0") && !item.id.equals(UserSession.userId))
                    // Skipped for id "0", for the user's own id and for pending requests.
                    // Otherwise the item flips the current mute state.
                    if (item.requestChatStatus != null && item.requestChatStatus == 0 || item.requestChatStatus == null)
                        if (item.mute) {
                            addItem(MenuItemData(itemView.context.getString(R.string.mute_unmute_notif), false, R.drawable.ic_low_volume, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.integer.Chat_Unmute)))
                        } else {
                            addItem(MenuItemData(itemView.context.getString(R.string.mute_notif), false, R.drawable.ic_mute_icon, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.integer.Chat_Mute)))
                        }

                // Read/Unread option
                println("unread state: ${item.unread}")
                // An unread value of "-1" or a positive count offers the mark_as_unseen item with
                // Chat_MarkUnread. Null, empty or "0" offers mark_as_read with itemActionRead.
                if (!item.unread.isNullOrEmpty() && (item.unread?.toInt() == -1 || item.unread?.toInt()!! > 0)) {
                    addItem(MenuItemData(itemView.context.getString(R.string.mark_as_unseen), false, R.drawable.ic_mark_as_unread, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.integer.Chat_MarkUnread)))
                } else {
                    addItem(MenuItemData(itemView.context.getString(R.string.mark_as_read), false, R.drawable.ic_mark_as_read, null, null, itemActionIds = Pair(absoluteAdapterPosition, R.id.itemActionRead)))
                }

                // Menu clicks go to onMenuItemClick, which gets the ref so it can close this menu.
                setOnItemClickListener { i, itemData -> onMenuItemClick(i, itemData, bottomDialog) }
            }.build()

            bottomDialog.element = bottomMenu
            // Anchored to the pressed view. The two offsets passed are a quarter of the display
            // width and 0.
            bottomDialog.element?.show(
                view,
                (AppUtils2.instance.displaySize.x * 0.25f).toInt(), 0
            )
            // Returning true consumes the long press.
            return true
        }

        /**
         * Forwards the click to the constructor's MenuActionListener, not to listener. The menu is
         * dismissed even when no MenuActionListener is set.
         */
        private fun onMenuItemClick(position: Int, itemData: MenuItemData, bottomDialog: Ref.ObjectRef<BottomMenu?>) {
           itemActionListener?.onMenuItemClick(position, itemData)
            bottomDialog.element?.dismiss()
        }
    }

    /**
     * Used for every row while selectionMode is on.
     */
    inner class GroupViewHolder(private val binding: MediaItemBinding) : BaseViewHolder(binding.root) {
        private var chatModel: ChatRowModel? = null

        override fun bind(position: Int, o: Any) {
            bindGroup((o as ChatItem))

        }

        fun bindGroup(item: ChatItem) {
            // Selected only when the chat id is a key in selectedIds. A null map means no row is
            // selected.
            val isSelected = selectedIds?.containsKey(item.id) == true
            // With an ItemActionListener, a row click becomes onChatToggled, and the selection
            // size is read when the click happens. With any other listener, the listener is used
            // as it is.
            val rowListener = (listener as? ItemActionListener)?.let { l ->
                object : ChatItemListener {
                    override fun onChatItemClick(item: ChatItem, position: Int, chatType: Int) =
                        l.onChatToggled(item, selectedIds?.size ?: 0, position)
                }
            } ?: listener
            chatModel = ChatRowModel(ctx, item, picHashKey, rowListener, absoluteAdapterPosition, true, isSelected)
            binding.setItem(chatModel)

            // The avatar uses the same rule as bindChat: a status icon wins over the thumbnail.
            if (chatModel!!.statusIcon != null) {
                binding.thumbnail.setImageDrawable(
                    itemView.context.getDrawableCompat(
                        chatModel!!.statusIcon!!,
                        tintColor = primaryTextSize
                    )
                )
            } else {
                BahamViewUtils.setImageFromSource(binding.thumbnail, chatModel!!.thumbnail)
            }

            // Mood and crown handling match bindChat, so recycled views are reset the same way.
            if (!item.mood.isNullOrEmpty()) {
                if (AppUtils2.fileUtils.getFileExtension(item.mood) == "bam") {

                    binding.avatarImage.visibility = View.GONE
                    binding.animationView.visibility = View.VISIBLE
                    binding.animationView.setAnimationFromUrl(item.mood)
                } else {

                    binding.avatarImage.visibility = View.VISIBLE
                    binding.animationView.visibility = View.GONE
                    binding.avatarImage.setImageURI(item.mood)
                }

                binding.countText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                binding.countText.setTextColor(textColor)
            } else {

                // Handle seller crown icon for all user types if id starts with "-"
                if ((item.id ?: "").startsWith("-")) {
                    binding.countText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(ctx, R.drawable.ic_seller_crown),
                        null
                    )
                    binding.countText.setTextColor(ContextCompat.getColor(ctx, R.color.yellow_text_light))
                } else {

                    binding.countText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    binding.countText.setTextColor(textColor)
                }
                binding.avatarImage.visibility = View.GONE
                binding.animationView.visibility = View.GONE
            }

            // The check icon is styled again on every bind, so a recycled view gets the same look.
            val paddingSize = 5f.floatDpToPx()
            binding.checkIcon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            binding.checkIcon.setColorFilter(
                ctx.getColorCompat(R.color.icon0),
                PorterDuff.Mode.SRC_IN
            )
            binding.checkIcon.background =
                ctx.getDrawableCompat(R.drawable.ic_environment)
            // The selection highlight is computed only here, so rows must be bound again after
            // selectedIds changes.
            binding.contentLayout.background = ctx.getDrawableCompat(
                if (isSelected) R.color.separator_form else R.drawable.ic_image
            )

            val newDrawable = GradientDrawable().apply {
                // Unlike the chat row, this color depends only on mute; unread "-1" makes no
                // difference here.
                val colorState = item.mute
                val bgColor = if (colorState) mutedBackgroundColor else defaultBackgroundColor
                setColor(bgColor)
                shape = GradientDrawable.OVAL
            }

            binding.subtitleText.background = newDrawable


            // Applies the binding now, so the row is laid out with the new data before it is
            // drawn.
            binding.executePendingBindings()
        }
    }

    /**
     * Used for rows whose pin column is 2.
     */
    inner class CompactViewHolder(private val binding: ButtonCardBinding) : BaseViewHolder(binding.root) {
        private var chatModel: ChatRowModel? = null

        override fun bind(position: Int, o: Any) {
            // Like the other holders, the model is rebuilt on every bind.
            chatModel = ChatRowModel(ctx, (o as ChatItem), picHashKey, listener, absoluteAdapterPosition)
            binding.item = chatModel

            // Passes absoluteAdapterPosition as both position and chatType, read at click time.
            // The item is the one captured at bind time.
            binding.button.setOnClickListener { v ->
                val item = o
                listener?.onChatItemClick(item, absoluteAdapterPosition, absoluteAdapterPosition)
            }

            // Applies the binding now, so the card shows the new model at once.
            binding.executePendingBindings()
        }
    }
}
