/*
 * Shows a list of story-insight rows, each an InsightUser, in one of six row kinds chosen by
 * getItemViewType from the item's header, user and insightData fields. onCreateViewHolder builds
 * the matching holder: user and limit rows come from inflated XML layouts, while the poll, seekbar
 * and header rows are RelativeLayouts built in code. onBindViewHolder hands the raw item to the
 * holder's bind, which casts it back to InsightUser and fills the views. The poll and seekbar
 * holders throw away and rebuild all their child views on every bind. Button and row clicks go out
 * through InsightCallback, and readOnly turns off the avatar click.
 */
package ir.melvono.baham.ui.story.viewer

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.facebook.drawee.view.SimpleDraweeView
import avatar.AvatarLoader
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.InsightItemData
import ir.melvono.baham.model.InsightUser
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.tools.SelectableOptionView
import ir.melvono.baham.tools.progress.EmojiSeekBar
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2
import app.dialog.BaseViewHolder
import app.stories.PollViewFactory
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx

class InsightAdapter(
    private val callback: InsightCallback,
) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Typed as Any, but getItemViewType and every holder's bind cast each entry to InsightUser, so
     * any other type throws ClassCastException. Assigning or changing the list does not notify the
     * adapter, so callers must call the notify methods themselves.
     */
    var items: ArrayList<Any> = arrayListOf()
    /**
     * Read only by bindLiker: when true, no avatar click listener is attached during that bind.
     */
    var readOnly = false

    /**
     * Row-kind codes returned by getItemViewType; they only need to be distinct, and anything not
     * matched in onCreateViewHolder, including viewTypeDefault, gets an EmptyViewHolder.
     */
    private val viewTypeDefault = 10
    private val viewTypeUser = 11
    private val viewTypePoll = 12
    private val viewTypeHeader = 13
    private val viewTypeLimit = 14
    private val viewTypeSeekbar = 15

    /**
     * Maps each type code to a holder; a code that matches no branch falls through to an empty
     * LinearLayout, so no type ever produces a null holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == viewTypeUser) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.messages_recycler_item_search, parent, false)
            LikerViewHolder(view)
        } else if (viewType == viewTypeLimit) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.messages_recycler_item_search_limited, parent, false)
            LimitViewHolder(view)
        } else if (viewType == viewTypePoll) {
            createPollViewHolder(parent.context)
        } else if (viewType == viewTypeSeekbar) {
            createSeekbarViewHolder(parent.context)
        } else if (viewType == viewTypeHeader) {
            createHeaderViewHolder(parent.context)
        } else {
            EmptyViewHolder(LinearLayout(parent.context))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Passes the item as it is; each holder casts it and picks which fields to use.
        holder.bind(position, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Branch order matters: a non-empty header always wins. Otherwise a user without insightData
     * becomes a user or limit row, a quiz or either poll type becomes a poll row, and a seekbar
     * type becomes a seekbar row. For example, an item with both user and a quiz insightData
     * becomes a poll row, because the user branch needs insightData to be null. An item with
     * neither becomes a default, empty row.
     */
    override fun getItemViewType(position: Int): Int {
        val data = items[position] as InsightUser
        val liker = data.insightData
        val header = data.header
        return if (header.isNullOrEmpty()) {
            if (data.user != null && liker == null) {

                // A non-empty limit turns the user entry into a single text row that shows that
                // limit instead of the person.
                val limit = data.user?.limit
                if (limit.isNullOrEmpty())
                    viewTypeUser
                else
                    viewTypeLimit
            } else if (
                liker != null &&
                (liker.type == StoryObjectType.quiz ||
                        liker.type == StoryObjectType.simplePoll ||
                        liker.type == StoryObjectType.multipleAnswerPoll)
            )
                viewTypePoll
            else if (
                liker != null &&
                liker.type == StoryObjectType.seekbar
            )
                viewTypeSeekbar
            else
                viewTypeDefault
        } else viewTypeHeader


    }

    /**
     * The label always shows the friends string and bindHeader sets nothing, so every header row
     * looks the same whatever the item holds.
     */
    fun createHeaderViewHolder(context: Context): HeaderViewHolder {
        val padding = 8.intDpToPx()

        val v = RelativeLayout(context)
        v.layoutParams = LayoutFactory.createRelative(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        val headerLabel = LayoutFactory.createTextView(
            context,
            LayoutFactory.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, 40).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                setMargins(padding * 2, padding, padding, 0)
            },
        )
        headerLabel?.textSize = 13f
        headerLabel?.gravity = Gravity.CENTER
        headerLabel?.text = context.getString(R.string.friends)

        v.addView(headerLabel)

        return HeaderViewHolder(v)
    }

    /**
     * Returns an empty full-width container; bindSeekbar builds its children later from the bound
     * data.
     */
    fun createSeekbarViewHolder(context: Context): SeekbarViewHolder {
        val v = RelativeLayout(context)
        v.layoutParams = LayoutFactory.createRelative(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return SeekbarViewHolder(v)
    }

    /**
     * Returns an empty full-width container; bindPoll fills it through buildRows on each bind.
     */
    fun createPollViewHolder(context: Context): PollViewHolder {
        val v = RelativeLayout(context)
        v.layoutParams = LayoutFactory.createRelative(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return PollViewHolder(v)
    }

    inner class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int, payload: Any) {
            bindHeader(position, payload as InsightUser)
        }

        /**
         * Intentionally empty: all header content is fixed when the view is created.
         */
        fun bindHeader(position: Int, item: InsightUser) {

        }
    }

    inner class SeekbarViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Reassigned for every data row in buildLayout, so after a build it points at the seekbar
         * of the last row built, and that is the one bindSeekbar sets.
         */
        private var seekbar: EmojiSeekBar? = null
        private var labelView: TextView? = null
        private var submitView: TextView? = null

        override fun bind(position: Int, payload: Any) {
            bindSeekbar(position, payload as InsightUser)
        }

        /**
         * Removes every child of itemView, then adds the label, the submit button and one bordered
         * row per data entry. It must run before the seekbar is given values, because it replaces
         * the seekbar field.
         */
        fun buildLayout(context: Context, quiz: InsightData) {
            (itemView as RelativeLayout).removeAllViews()
            val padding = 8.intDpToPx()
            val rowHeight = 40.intDpToPx()
            val fillColor =
                context.getColorCompat(R.color.normalShape_color)
            val borderColor = context.getColorCompat(R.color.normal_color_bold)
            val labelHeight = 40.intDpToPx()
            submitView = LayoutFactory.createTextView(
                context, LayoutFactory.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, 40).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMargins(padding, padding, padding, 0)
                },
            )?.apply {
                setPadding(padding, 0, padding, 0)
            }
            submitView?.textSize = 13f
            submitView?.setTextColor(context.getColorCompat(R.color.blue))
            submitView?.gravity = Gravity.CENTER
            submitView?.isClickable = true
            submitView?.background =
                context.getDrawableCompat(ir.melvono.baham.R.drawable.round_bg_origin_border_sharp)
            submitView?.text = context.getString(R.string.voot)
            labelView = LayoutFactory.createTextView(
                context, LayoutFactory.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, 40).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    setMargins(padding * 2, padding, padding, 0)
                },
            )
            labelView?.textSize = 13f
            labelView?.gravity = Gravity.CENTER
            // Quiz data gets the quiz prompt; every other type gets the generic answer prompt.
            labelView?.text =
                context.getString(if (quiz.type == StoryObjectType.quiz) R.string.it_s_time_for_a_quiz else R.string.answer_this_question)
            (itemView as RelativeLayout).addView(labelView)
            (itemView as RelativeLayout).addView(submitView)


            // Rows take the screen width minus 8 dp on each side. For example, on a 1080 px screen
            // where 8 dp is 16 px, rowWidth is 1080 - 32 = 1048.
            val rowWidth =
                AppUtils2.instance.displaySize.x - padding * 2

            quiz.data?.forEachIndexed { index, insightItemData ->
                val layout = RelativeLayout(context)

                // rows are stacked below the label through their top margin
                layout.layoutParams =
                    LayoutFactory.createRelative(rowWidth, 40).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        // The top margin skips the label, one padding per earlier gap plus one,
                        // and the earlier rows. Where padding is 16 px and rowHeight and
                        // labelHeight are 80 px, row 0 sits at 80 + 32 = 112 and row 1 at 80 + 48
                        // + 80 = 208.
                        setMargins(
                            padding,
                            labelHeight + padding * (index + 2) + rowHeight * index,
                            0,
                            0
                        )
                    }
                layout.background =
                    PollViewFactory.buildBackground(
                        fillColor,
                        20.intDpToPx(),
                        borderColor,
                        1.intDpToPx(),
                    )
                // Turned off so the seekbar's drawing can spill past the row's bounds and padding.
                layout.clipChildren = false
                layout.clipToPadding = false

                // Insets the seekbar 46 dp from each side of the row and 16 dp from the top and
                // bottom.
                val seekbar1px = 46.intDpToPx()
                val seekbarGap = 16.intDpToPx()
                val newSeekbar = EmojiSeekBar(context)
                seekbar = newSeekbar
                val lp1 = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    setMargins(seekbar1px, seekbarGap, seekbar1px, seekbarGap)
                }
                newSeekbar.layoutParams = lp1
                seekbar?.setSeekable(false)
                layout.addView(seekbar)
                (itemView as RelativeLayout).addView(layout)

            }


        }

        /**
         * Returns early, without touching the views, when there is no insightData or no data list,
         * so a recycled holder keeps its previous children. Otherwise it rebuilds the layout and
         * then sets the emoji, falling back to 😍 when seekbarEmoji is null or empty. Progress
         * comes from the first entry's item string: "72" gives 72, and a missing or non-numeric
         * value gives 0.
         */
        fun bindSeekbar(position: Int, item: InsightUser) {
            if (item.insightData == null ||
                item.insightData?.data == null
            )
                return
            val quiz = item.insightData!!
            val context = itemView.context
            buildLayout(context, item.insightData!!)
            seekbar?.setEmoji(item.seekbarEmoji?.takeIf { it.isNotEmpty() } ?: "😍")
            seekbar?.progress = quiz.data?.firstOrNull()?.item?.toIntOrNull() ?: 0
            // The button sends no data; the callback decides what the vote action does.
            submitView?.setOnClickListener {
                callback.onActionClick()
            }

        }


    }

    inner class PollViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var labelView: TextView? = null
        private var actionView: TextView? = null
        /**
         * These four lists run in parallel: index i in each belongs to data row i. buildRows fills
         * them in the same order, and bindPoll reads them by data index.
         */
        private val valueViews = ArrayList<TextView>()
        private val optionViews = ArrayList<SelectableOptionView>()
        private val progressBars = arrayListOf<RoundCornerProgressBar>()
        private val rowLayouts = arrayListOf<ViewGroup>()

        override fun bind(position: Int, payload: Any) {
            bindPoll(position, payload as InsightUser)
        }

        /**
         * Same early return as the seekbar holder when insightData or its data list is null.
         * Otherwise it rebuilds the rows, then fills each row's vote count, option state and bar,
         * and wires the clicks.
         */
        fun bindPoll(position: Int, item: InsightUser) {
            if (item.insightData == null ||
                item.insightData?.data == null
            )
                return
            val quiz = item.insightData!!
            val context = itemView.context
            buildRows(context, item.insightData!!)

            // The vote count is shown with localized digits and the voters string appended. Each
            // option view is set to STATE_CORRECT with the flag false and the option's item text.
            quiz.data?.forEachIndexed { index, insightItemData ->
                valueViews[index].text = AppUtils2.numberFormatter
                    .localizeDigits(insightItemData.value) +
                        " ${itemView.context.getString(R.string.voters)}"

                optionViews[index].applyState(
                    SelectableOptionView.STATE_CORRECT,
                    false,
                    insightItemData.item,
                )

                // The bar runs from 0 to 1 and shows value / answerCount, floored at 0.01 so a
                // small sliver always shows. Value 3 with answerCount 12 gives 0.25; value 0, or
                // answerCount 0, gives 0.01. Any exception is swallowed, which leaves that bar as
                // buildRows created it.
                progressBars[index].max = 1f
                try {
                    val answerCount = item.insightData?.answerCount ?: 0
                    progressBars[index].progress =
                        (if (answerCount > 0) (insightItemData.value?.toFloat() ?: 0f) / answerCount else 0f)
                            .coerceAtLeast(0.01f)
                } catch (e: Exception) {

                }
            }
            actionView?.setOnClickListener {
                callback.onActionClick()
            }
            // Each row reports the item string at its own index. An index missing from the data,
            // or any other exception, is swallowed, so the click does nothing.
            rowLayouts.forEachIndexed { index, viewGroup ->
                viewGroup.setOnClickListener {
                    try {
                        callback.onOptionClick(item.insightData?.data?.get(index)?.item)
                    } catch (_: Exception) {

                    }
                }
            }

        }

        /**
         * Clears the views and all four lists before building, so the list indices match the
         * current data; old entries would otherwise point at views already removed from itemView.
         */
        private fun buildRows(context: Context, quiz: InsightData) {
            (itemView as RelativeLayout).removeAllViews()
            valueViews.clear()
            optionViews.clear()
            progressBars.clear()
            rowLayouts.clear()
            val padding = 8.intDpToPx()
            val rowHeight = 40.intDpToPx()
            val fillColor =
                context.getColorCompat(R.color.normalShape_color)
            val borderColor = context.getColorCompat(R.color.normal_color_bold)
            val labelHeight = 40.intDpToPx()
            actionView = LayoutFactory.createTextView(
                context, LayoutFactory.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, 40).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMargins(padding, padding, padding, 0)
                },
            )?.apply {
                setPadding(padding, 0, padding, 0)
            }
            actionView?.textSize = 13f
            actionView?.setTextColor(context.getColorCompat(R.color.blue))
            actionView?.gravity = Gravity.CENTER
            actionView?.isClickable = true
            actionView?.background =
                context.getDrawableCompat(ir.melvono.baham.R.drawable.round_bg_origin_border_sharp)
            actionView?.text = context.getString(R.string.voot)
            labelView = LayoutFactory.createTextView(
                context, LayoutFactory.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, 40).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    setMargins(padding * 2, padding, padding, 0)
                },
            )
            labelView?.textSize = 13f
            labelView?.gravity = Gravity.CENTER
            labelView?.text =
                context.getString(if (quiz.type == StoryObjectType.quiz) R.string.it_s_time_for_a_quiz else R.string.answer_this_question)
            (itemView as RelativeLayout).addView(labelView)
            (itemView as RelativeLayout).addView(actionView)


            val rowWidth =
                AppUtils2.instance.displaySize.x - padding * 2

            quiz.data?.forEachIndexed { index, insightItemData ->
                val layout = RelativeLayout(context)

                // rows are stacked below the label through their top margin
                layout.layoutParams =
                    LayoutFactory.createRelative(rowWidth, 40).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        setMargins(
                            padding,
                            labelHeight + padding * (index + 2) + rowHeight * index,
                            0,
                            0
                        )
                    }
                layout.background =
                    PollViewFactory.buildBackground(
                        fillColor,
                        20.intDpToPx(),
                        borderColor,
                        1.intDpToPx(),
                    )

                // The option view is a square 80% of the row height; for example, 80 px rows give
                // 64 px.
                val radioSize = (rowHeight.toFloat() * .8f).toInt()
                val radio =
                    SelectableOptionView(context).apply {
                        layoutParams =
                            RelativeLayout.LayoutParams(
                                radioSize,
                                radioSize,
                            ).apply {
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                setMargins(padding, 0, padding / 2, 0)
                            }
                        // This id is the anchor for the progress bar's RIGHT_OF rule. Each row is
                        // its own RelativeLayout, so the same id repeated across rows resolves
                        // within that row only.
                        id = R.id.result_image
                    }

                layout.addView(radio)

                // Takes 80% of the width left after the option view, its margins and one more
                // padding. Using the numbers above: (1048 - (64 + 32) - 16) * 0.8 = 748.8, which
                // becomes 748.
                val progressWidth = ((rowWidth - (radioSize + padding * 2) - padding) * .8f).toInt()
                // 40 / 2.5 gives 16 raw pixels, not converted from dp, and the corner radius below
                // is half of that, 8.
                val progressHeight = (40 / 2.5).toInt()
                val progress =
                    RoundCornerProgressBar(context, null).apply {
                        layoutParams =
                            RelativeLayout.LayoutParams(
                                progressWidth,
                                progressHeight,
                            ).apply {
                                addRule(RelativeLayout.RIGHT_OF, R.id.result_image)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                setMargins(padding, 0, padding, 0)
                            }
                        radius = progressHeight / 2
                        setProgressColor(
                            context.getColorCompat(R.color.blueLight),
                        )
                        setProgressBackgroundColor(
                            context.getColorCompat(R.color.normalShape_color),
                        )
                    }

                layout.addView(progress)

                // The value text gets whatever width is left over: 1048 - 64 - 748 - 64 = 172 px
                // in the same example.
                val valueView =
                    LayoutFactory.createTextView(
                        context,
                        RelativeLayout
                            .LayoutParams(
                                rowWidth - radioSize - progressWidth - padding * 4,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                setMargins(padding, 0, padding, 0)
                            },
                    ).apply {
                        gravity = Gravity.CENTER
                    }

                layout.addView(valueView)

                // Adding in the same order to all four lists keeps their indices aligned with
                // quiz.data.
                rowLayouts.add(layout)
                progressBars.add(progress)
                valueViews.add(valueView)
                optionViews.add(radio)
                (itemView as RelativeLayout).addView(layout)
            }
        }
    }

    /**
     * Looks up its views once in the inflated search-item layout and reuses them on every bind.
     */
    inner class LikerViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var nameView =
            itemView.findViewById<TextView>(R.id.item_search_name)
        private var statusView =
            itemView.findViewById<TextView>(R.id.item_search_status)
        private var avatarView =
            itemView.findViewById<SimpleDraweeView>(R.id.item_search_image)
        private var selectedMark =
            itemView.findViewById<View>(R.id.item_search_select)
        private var verifiedBadge =
            itemView.findViewById<View>(R.id.item_search_V)
        private var timeView =
            itemView.findViewById<TextView>(R.id.item_search_time)
        private var backgroundView =
            itemView.findViewById<View>(R.id.item_search_container)

        override fun bind(position: Int, payload: Any) {
            bindLiker(position, payload as InsightUser)
        }

        /**
         * Checks a position read back from a view tag against the current list size.
         */
        fun isValidPosition(position: Int): Boolean =
            position >= 0 && position < items.size

        /**
         * Does nothing when user is null. The avatar uses a generated contact drawable, keyed by
         * username and sized 25 dp, as both the placeholder and the failure image.
         */
        fun bindLiker(position: Int, item: InsightUser) {
            if (item.user == null) return
            val context = itemView.context
            val username = item.user!!.user_username
            val circularDrawable =
                AvatarLoader.generateContactDrawable(
                    context,
                    username,
                    AppUtils2.instance.dp(25f),
                )

            avatarView.hierarchy.setPlaceholderImage(circularDrawable)

            avatarView.hierarchy.setFailureImage(circularDrawable)

            // When profile_Picture is longer than five characters, the image is loaded from
            // Profile_Picture. Otherwise it is cleared with a null URI, so a recycled row does not
            // keep the previous user's picture.
            if (item.user!!.profile_Picture.length > 5) {
                avatarView.setImageURI(item.user!!.Profile_Picture)
            } else {
                avatarView.setImageURI(null as String?)
            }


            // The click handler reads the position back from the tag and checks its range, but it
            // opens the profile of the item captured when this bind ran.
            avatarView.tag = absoluteAdapterPosition
            if (!readOnly)
                avatarView.setOnClickListener { view ->
                    val position = view.tag.toString().toInt()
                    if (isValidPosition(position)) {
                        item.user!!.profileRequest.start(itemView.context)
                    }
                }

            nameView.setText(item.user!!.user_username)

            try {
                statusView.text = item.user!!.StatusM
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // UColor is a hex string without a leading #, so "FF0000" becomes red. An empty value
            // uses the default black text color. A string that parseColor rejects throws, and the
            // exception is caught and printed, leaving the earlier color in place.
            try {
                nameView.setTextColor(
                    if (item.user!!.UColor.isNotEmpty()) Color.parseColor("#" + item.user!!.UColor)
                    else ContextCompat.getColor(itemView.context, R.color.textColorBlack),
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Both branches set the mark and the background, so a recycled row never keeps a stale
            // selection look.
            if (item.user!!.isSelected) {
                selectedMark.visibility = View.VISIBLE
                backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.normal_color_bold))
            } else {
                selectedMark.visibility = View.GONE
                backgroundView.setBackgroundColor(Color.TRANSPARENT)
            }

            // time is treated as seconds and multiplied by 1000 for the formatter; for example,
            // 1500 becomes 1,500,000 ms. A value of 1000 or less hides the time view.
            if (item.user!!.time > 1000) {
                timeView.visibility = View.VISIBLE
                timeView.text =
                    AppUtils2.numberFormatter
                        .localizeDigits(
                            AppUtils2
                                .getDateFormatter()
                                .formatTime(item.user!!.time * 1000),
                        )
            } else timeView.visibility = View.GONE

            // The badge shows only when user_type is exactly 5.
            verifiedBadge.visibility =
                if (item.user!!.user_type == 5) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * Shows one formatted sentence built from user.limit, with an empty string used when user or
     * limit is null.
     */
    inner class LimitViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var limitView = itemView.findViewById<TextView>(R.id.item_search_text)

        override fun bind(position: Int, payload: Any) {
            bindLimit(position, payload as InsightUser)
        }

        fun bindLimit(position: Int, item: InsightUser) {
            limitView.text = itemView.context.getString(
                R.string.following_users_watched_stori_den,
                item.user?.limit ?: "",
            )
        }
    }

    /**
     * Holder for the default row kind; it binds nothing, so the row is an empty LinearLayout.
     */
    inner class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int, payload: Any) {
            bindEmpty(position, payload as InsightUser)
        }

        fun bindEmpty(position: Int, item: InsightUser) {

        }
    }

    /**
     * Implemented by the screen that owns the adapter. onActionClick comes from the vote button on
     * poll and seekbar rows; onOptionClick receives the tapped poll row's item string, which may
     * be null.
     */
    interface InsightCallback {
        fun onActionClick()
        fun onOptionClick(option: String?)
    }
}
