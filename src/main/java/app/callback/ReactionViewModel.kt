/*
 * Holds the target id and area for the screen, loads the available emojis along with which ones
 * are allowed, and sends reaction edits to the server. loadEmojis and saveReaction each call
 * onToggled(true) on the attached view first, and their callbacks call onReset when the response
 * comes. After a load or an accepted edit, the chosen emojis are written to BadgeUtils as a map
 * keyed 0, 1, 2 and so on, and ReactionGroupHolder reloads that area and target. allEmojis from
 * the last load is sent with every edit, so loadEmojis is expected to finish before saveReaction.
 */
package app.callback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.ReactionEmojisRequest
import app.api.RemoteCall
import app.api.TextHolder
import app.api.subscribe
import app.dialog.BaseListPresenter
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ReactionEdit
import ir.melvono.baham.model.AllEmojisResponse
import ir.melvono.baham.model.AllowedEmoji
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.tools.ReactionGroupHolder
import app.preferences.BadgeUtils
import java.util.HashMap

class ReactionViewModel : BaseListPresenter<Any>() {

    /**
     * Set by the fragment before loading; a missing argument gives 0.
     */
    private var targetId: Long = 0
    private var area: AreaType = AreaType.Channels
    private val reactionsLive: MutableLiveData<ArrayList<Reaction>> = MutableLiveData()
    /**
     * Kept from the last load and sent with each editReaction; empty until a load succeeds.
     */
    private var allEmojis: ArrayList<AllowedEmoji> = arrayListOf()

    /**
     * Resets and refreshes the screen. A failure there is only printed, so an emoji load error
     * never throws out of the callback.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onEmojiError(error: Throwable) {
        try {
            (view as LifecycleListener?)?.onReset()
            (view as LifecycleListener?)?.onRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Stores the enabled reactions locally once the server accepted the change
    private fun saveChosenReactions(
            type: ReactionEdit, result: (Boolean) -> Unit, i: Int, res: TextHolder
    ) {
        (view as LifecycleListener?)?.onReset()
        // A set isChecked in the response means the edit was not accepted: nothing is stored and
        // false is reported.
        if (!res.isChecked) {
            val savedReactions: HashMap<Int, String> = HashMap()
            var index = 0
            when (type) {
                // enable_all stores every reaction in list order.
                ReactionEdit.enable_all -> {
                    reactionsLive.value?.forEach { item ->
                        savedReactions[index++] = item.reaction
                    }
                }
                // The row at i is added because the type is enable, and other rows only if they
                // are chosen. Row i still holds its old chosen state, since the adapter updates it
                // only after this result. Example: a chosen, b not, c chosen and i = 1 gives {0:
                // a, 1: b, 2: c}.
                ReactionEdit.enable -> {
                    var index = 0
                    reactionsLive.value?.forEachIndexed { index1, element ->
                        if (index1 == i) {
                            if (type == ReactionEdit.enable) {
                                savedReactions[index++] = element.reaction
                            }
                        } else {
                            if (element.chosen) {
                                savedReactions[index++] = element.reaction
                            }
                        }
                    }
                }
                // Here the row at i is never added, because the type is not enable, so the
                // reaction just switched off drops out while the other chosen ones stay. Example:
                // a and c chosen and i = 2 gives {0: a}.
                ReactionEdit.disable -> {
                    var index = 0
                    reactionsLive.value?.forEachIndexed { index1, element ->
                        if (index1 == i) {
                            if (type == ReactionEdit.enable) {
                                savedReactions[index++] = element.reaction
                            }
                        } else {
                            if (element.chosen) {
                                savedReactions[index++] = element.reaction
                            }
                        }
                    }
                }
                else -> {
                }
            }
            // For disable_all and any other type not matched above, the map stays empty and an
            // empty map is stored.
            BadgeUtils.setAreaItems(
                    savedReactions,
                    area,
                    targetId.toString()
            )
            ReactionGroupHolder.loadAreaReactions(area, targetId.toString())
        }
        result(!res.isChecked)
    }

    /**
     * Resets and refreshes the screen, then reports false to the caller.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onSaveError(result: (Boolean) -> Unit, error: Throwable) {
        (view as LifecycleListener?)?.onReset()
        (view as LifecycleListener?)?.onRefresh()
        result(false)
    }

    private fun onEmojisLoaded(res: TextHolder) {
        try {
            (view as LifecycleListener?)?.onReset()
            (res.value as AllEmojisResponse?)?.let {
                // Each emoji in all becomes a row, chosen when its id also appears in allowed, and
                // a null emoji or id becomes an empty string. Example: all = [a, b, c] and allowed
                // = [c] gives rows false, false, true and stores {0: c}.
                val reactions: ArrayList<Reaction> = arrayListOf()
                val savedReactions: HashMap<Int, String> = HashMap()
                var index = 0
                it.all?.forEach { item ->
                    val chosen = it.allowed?.find { it1 -> item.id == it1.id } != null
                    reactions.add(
                            Reaction().apply {
                                reaction = item.emoji ?: ""
                                flags = item.id ?: ""
                                this.chosen = chosen
                            }
                    )
                    if (chosen) {
                        savedReactions[index++] = item.emoji ?: ""
                    }
                }
                // Kept for later edits; a null list becomes empty.
                allEmojis = it.all ?: arrayListOf()
                reactionsLive.value = reactions
                BadgeUtils.setAreaItems(
                        savedReactions,
                        area,
                        targetId.toString()
                )
                ReactionGroupHolder.loadAreaReactions(area, targetId.toString())
            }
        } catch (e: Exception) {
            // Any exception, including a failed cast of the value, is only printed, and the list
            // stays as it was.
            e.printStackTrace()
        }
    }

    fun setArea(areaType: AreaType) {
        this.area = areaType
    }

    fun setTargetId(id: Long) {
        this.targetId = id
    }

    /**
     * flags names the single emoji and is null for all. index is the row position, which matters
     * only for enable and disable in saveChosenReactions.
     */
    fun saveReaction(type: ReactionEdit, flags: String?, index: Int, result: (Boolean) -> Unit) {
        (view as LifecycleListener?)?.onToggled(true)
        ApiService
                .editReaction(
                        area,
                        targetId.toString(),
                        type,
                        flags,
                        allEmojis
                )
                .subscribe(
                        viewModelScope,
                        { res ->
                            saveChosenReactions(type, result, index, res)
                        },
                        { error ->
                            onSaveError(result, error)
                        }
                )
    }

    fun getArea(): AreaType = area

    fun getTargetId(): Long = targetId

    fun getReactionsLiveData(): MutableLiveData<ArrayList<Reaction>> = reactionsLive

    fun loadEmojis() {
        (view as LifecycleListener?)?.onToggled(true)
        // The request is tied to viewModelScope; results go to onEmojisLoaded and failures to
        // onEmojiError.
        RemoteCall { ReactionEmojisRequest(targetId.toString(), area) }
                .subscribe(
                        viewModelScope,
                        ::onEmojisLoaded,
                        ::onEmojiError
                )
    }

}
