/*
 * Builds and binds the list rows for custom emoji packs. Each row has a name, an emoji count, a
 * preview grid and one action button, and createItemView builds the whole row in code.
 * PackViewHolder.bind picks the button's background, text and icon from the pack's active flag,
 * golden flag and price. A button click either toggles a pack whose active is true or false
 * through the view model, or opens EmojiPurchaseDialog when active is null. A purchase callback
 * repaints the row, sets active to true and asks the view model to reload the packs.
 */
package app.profile.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseViewHolder
import app.dialog.PartitionState
import app.stories.PollViewFactory
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import app.ui.viewext.translate
import app.ui.viewext.translateResId
import ir.melvono.baham.R
import ir.melvono.baham.model.CustomEmojiPack
import ir.melvono.baham.ui.shop.emoji.EmojiPackView
import ir.melvono.baham.util.Application

class EmojiPackAdapter(
    private val activity: FragmentActivity?,
    private val viewModel: EmojiStoreViewModel
) : PartitionState() {

    /**
     * Built on first use and then shared by every row this adapter binds, so all buttons hold the
     * same Drawable instances.
     */
    private val iconDrawable by lazy { createIconDrawable() }
    /**
     * Button fill used when active is true; buyBackground below is the fill used when active is
     * false.
     */
    private val ownedBackground by lazy { createOwnedBackground() }
    private val buyBackground by lazy { createBuyBackground() }

    /**
     * The four lateinit fields are assigned by createItemView right after construction, so a
     * holder built any other way would throw on its first bind.
     */
    inner class PackViewHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var count: TextView
        lateinit var button: TextView
        lateinit var gridView: EmojiPackView

        /**
         * Entry point from the base class; the cast expects every list item to be a
         * CustomEmojiPack and throws ClassCastException otherwise.
         */
        override fun bind(position: Int, obj: Any) {
            bind(position, obj as CustomEmojiPack)
        }

        fun bind(position: Int, item: CustomEmojiPack) {

            title.text = item.name ?: "Emoji Pack"
            count.text =
                "${(item.emojies?.size ?: 0).translateResId()} ${itemView.context.getString(2131953037)}"

            // active has three states: true and false are toggled locally without a purchase, and
            // null means the pack must be bought, so the later branches show a price label and the
            // icon.
            if (item.active == true) {
                button.background = ownedBackground
                button.text = itemView.context.getString(2131951636)
                // Clears any icon left over from a recycled row that last showed a price.
                button.setCompoundDrawables(null, null, null, null)
            } else if (item.active == false) {
                button.background = buyBackground
                button.text = itemView.context.getString(2131951840)
                button.setCompoundDrawables(null, null, null, null)
            } else if (item.golden) {
                button.background = Application.getInstance()
                    .getDrawableCompat(2131230902)
                button.text = itemView.context.getString(2131953247)
                button.setCompoundDrawables(iconDrawable, null, null, null)
            } else if (item.price == 0) {
                button.background = Application.getInstance()
                    .getDrawableCompat(2131230902)
                button.text = itemView.context.getString(2131953254)
                button.setCompoundDrawables(iconDrawable, null, null, null)
            } else {
                button.background = Application.getInstance()
                    .getDrawableCompat(2131230902)
                button.text =
                    "${item.price.toString().translate()} ${itemView.context.getString(2131952826)}"
                button.setCompoundDrawables(iconDrawable, null, null, null)
            }

            // Runs on every bind so a recycled row's grid is refilled with this pack's emojis.
            gridView.loadPack(item)

            // The listener is replaced on each bind and reads item.active when clicked, so after a
            // toggle the next click takes the opposite branch.
            button.setOnClickListener { v ->
                if (item.active == true) {
                    // The button and item.active change in the same click, right after the view
                    // model call, without waiting for any result from it.
                    viewModel.setPackActive(false, item.id.toInt())
                    button.background = buyBackground
                    button.text = itemView.context.getString(2131951840)
                    item.active = false
                } else if (item.active == false) {
                    viewModel.setPackActive(true, item.id.toInt())
                    button.background = ownedBackground
                    button.text = itemView.context.getString(2131951636)
                    item.active = true
                } else if (activity != null) {
                    val dialog = EmojiPurchaseDialog.newInstance(item)
                    // applyActivePack does not look at success, but the dialog only invokes this
                    // callback with true, from onPurchaseResult.
                    dialog.setPurchaseCallback { success ->
                        applyActivePack(
                            item,
                            success,
                            this
                        )
                    }
                    dialog.show(activity.supportFragmentManager, EmojiPurchaseDialog.dialogTag)
                }
            }

      // Open purchase dialog on clicking the grid (pack preview)
            gridView.setOnClickListener { v ->
                if (activity != null) {
                    val dialog = EmojiPurchaseDialog.newInstance(item)
                    dialog.setPurchaseCallback { success ->
                        applyActivePackForActivity(
                            item,
                            activity,
                            success,
                            this
                        )
                    }
                    dialog.show(activity.supportFragmentManager, EmojiPurchaseDialog.dialogTag)
                }
            }
        }
    }

    /**
     * Every row has the same layout, so viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context
        return createItemView(context)
    }

    /**
     * The !! holds because this is only called from the button listener, which checks that
     * activity is non-null before it opens the dialog.
     */
    private fun applyActivePack(packData: CustomEmojiPack, success: Boolean, holder: PackViewHolder) {
        holder.button.background = ownedBackground
        holder.button.text = Application.getInstance().getString(2131951636)
        // Unlike the active branch in bind, this keeps the icon on the button until the row is
        // bound again.
        holder.button.setCompoundDrawables(iconDrawable, null, null, null)
        packData.active = true
        this.viewModel.loadEmojiPacks(activity!!)
    }

    private fun applyActivePackForActivity(packData: CustomEmojiPack, acti: FragmentActivity, success: Boolean, holder: PackViewHolder) {
        holder.button.background = ownedBackground
        holder.button.text = Application.getInstance().getString(2131951636)
        holder.button.setCompoundDrawables(iconDrawable, null, null, null)
        packData.active = true
        this.viewModel.loadEmojiPacks(acti)
    }

    /**
     * Layout: the button is pinned top-left, the title top-right, the count under the title and
     * the grid at full width under the count. The grid's BELOW rule names the count by a numeric
     * id, so the id set on tvCount and the id in that rule must stay equal, or the grid loses its
     * vertical anchor.
     */
    fun createItemView(context: Context): PackViewHolder {
        val root = RelativeLayout(context)

        val lp = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The 8dp top margin separates consecutive rows.
        lp.topMargin = intDpToPx(8)
        root.layoutParams = lp

        val padding = intDpToPx(8)

        // Buy button
        val btnBuy = TextView(context).apply {
            isClickable = true
            gravity = Gravity.CENTER
            background = Application.getInstance()
                .getDrawableCompat(2131230902)
            setPadding(intDpToPx(6), intDpToPx(3), intDpToPx(6), intDpToPx(3))
            setTextColor(Color.WHITE)
            textSize = 14f
            // The later assignment in this block wins, so the effective minimum width is 70dp.
            minWidth = intDpToPx(60)
            val p = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            p.topMargin = padding
            p.leftMargin = padding
            layoutParams = p
            minWidth = intDpToPx(70)
        }
        root.addView(btnBuy)

        // Title
        val tvTitle = TextView(context).apply {
            val p = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            p.topMargin = padding
            p.rightMargin = padding
            layoutParams = p
            setTypeface(typeface, Typeface.BOLD)
            // The count's BELOW rule points at this id.
            id = R.id.title
            includeFontPadding = false
            textSize = 14f
        }
        root.addView(tvTitle)

        // Count
        val tvCount = TextView(context).apply {
            val p = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            p.addRule(RelativeLayout.BELOW, R.id.title)
            p.rightMargin = padding
            layoutParams = p
            id = 2131362543
            tvTitle.includeFontPadding = false
            textSize = 13f
        }
        root.addView(tvCount)

        // GridView
        val gv = EmojiPackView(context).apply {
            val p = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            p.addRule(RelativeLayout.BELOW, 2131362543)
            p.topMargin = padding
            p.rightMargin = padding
            p.leftMargin = padding
            layoutParams = p
        }
        root.addView(gv)

        // The views are assigned here and not in the holder's constructor, which is why the fields
        // are lateinit.
        val holder = PackViewHolder(root)
        holder.button = btnBuy
        holder.title = tvTitle
        holder.count = tvCount
        holder.gridView = gv
        return holder
    }

    /**
     * A pill shape with a 25dp radius; it is built only once, through the lazy property.
     */
    private fun createOwnedBackground(): GradientDrawable {
        val app = Application.getInstance()
        return PollViewFactory.createRoundedBackground(
            app.getColorCompat(2131100047),
            intDpToPx(25)
        )
    }

    private fun createBuyBackground(): GradientDrawable {
        val app = Application.getInstance()
        return PollViewFactory.createRoundedBackground(
            app.getColorCompat(2131100057),
            intDpToPx(25)
        )
    }

    /**
     * A 16dp icon tinted white; the result may be null, and then the buttons show no icon.
     */
    private fun createIconDrawable(): Drawable? {
        val app = Application.getInstance()
        return app.getDrawableCompat(
            2131231865,
            intDpToPx(16),
            Color.WHITE
        )
    }
}
