/*
 * Runs a story editor screen's state. Observable fields hold UI state, and every view call goes
 * through a safe cast to StoryView, so those calls do nothing when the view is absent or of
 * another type. The coin check chains two ApiService requests on viewModelScope: the first reply's
 * balance is compared with the second reply's `return.coin` value, and checkStatus moves from
 * LOADING to CAN, GET_COIN or ERROR. publishStory fills the shared PollViewFactory lists from the
 * story config, guarded by the shared PollViewFactory.isPreviewing flag. validatePoll checks a
 * poll object and rewrites its option list in place.
 */
package story2

import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope

import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryConfigResponse
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.ui.story.send.CheckStatus

import org.json.JSONObject

import app.api.TextHolder
import app.api.ApiService

import app.dialog.BaseListPresenter

import app.stories.PollViewFactory

import observable.ObservableValue

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class StoryEditorPresenter : BaseListPresenter<Any>(), Player.Listener, View.OnTouchListener {
    /**
     * Only selectTab writes this, and tab 0 is acted on only when it differs from this value.
     */
    val selectedTab = ObservableValue(0)
    /**
     * Mirrors story.type whenever setStory runs.
     */
    val storyTypeState = ObservableValue(StoryType.OBJECTIVE)
    val playing = ObservableValue(false)
    /**
     * Set by enableUserSelection and cleared by onTouch or resetUserSelection, which also null
     * story.users.
     */
    val hasPendingUsers = ObservableValue(false)
    /**
     * A null value reads as false in applyPublicSetting but as public in updatePublicFlag.
     */
    val isPublic = ObservableValue(true)
    val isShareable = ObservableValue(false)
    val isSaving = ObservableValue(false)
    val mediaPath = ObservableValue("")
    val isEditable = ObservableValue(false)
    val canAddObject = ObservableValue(true)
    val canPreview = ObservableValue(true)
    /**
     * Replaced only through setStory, so storyTypeState and mediaPath stay in step with it.
     */
    var story = Story()
        private set
    /**
     * True from the start of the config request until a callback runs while the activity is still
     * alive.
     */
    val isLoadingConfig = ObservableValue(false)
    /**
     * Set to true when any config object name has no matching StoryObjectType; nothing in this
     * class sets it back to false.
     */
    val hasUnsupportedObject = ObservableValue(false)

    fun loadStoryConfig(activity: FragmentActivity?) {
        // Returns before touching checkStatus, so a finishing activity leaves the previous status
        // in place.
        if (activity == null || activity.isFinishing) return
        checkStatus.value = CheckStatus.LOADING
        // Both error callbacks passed here map to ERROR, so callers can't tell which kind of
        // failure occurred.
        ApiService.fetchUserCoins()
            .launchInScope(viewModelScope, {
                checkCoinBalance(it as TextHolder)
            }, {
                onCheckError(it)
            }, {
                onLoadCoinError(it)
            })
    }

    private fun onLoadCoinError(it: Throwable) {
        checkStatus.value = CheckStatus.ERROR
    }

    private fun onCheckError(it: Throwable) {
        checkStatus.value = CheckStatus.ERROR
    }

    /**
     * Declared after the functions that write it; this is safe because they only run after
     * construction.
     */
    val checkStatus = ObservableValue(CheckStatus.NONE)
    val coinText = ObservableValue("")

    private fun checkCoinBalance(it: TextHolder) {

        // A null or non-numeric first reply leaves coin at 0, so the later check passes only when
        // the required value is 0 or less.
        var coin = 0
        try {
            coin = it.text?.toInt() ?: 0
        } catch (ex: Exception) {
        }
        // Sent only after the first reply has been parsed, so both numbers exist when
        // parseCoinBalance compares them.
        ApiService.setStoryContinuation("", true).launchInScope(
            viewModelScope,
            {
                parseCoinBalance(coin, it as TextHolder)
            },
            {
                onPublishError(it)
            },
            {
                onUploadError(it)
            }
        )
    }

    /**
     * Expects JSON of the form {"return":{"coin":"N"}}; a missing key, a non-string layout or a
     * non-integer N throws and ends in ERROR. coinText is set before the comparison, so it always
     * shows N on success.
     */
    private fun parseCoinBalance(coin0: Int, result: TextHolder) {
        try {
            val json = JSONObject(result.text)
            val jobj = json.getJSONObject("return")
            val coins = jobj.getString("coin")
            val coinStatus = Integer.parseInt(coins)
            coinText.value = coinStatus.toString()
            // Equality counts as enough: coin0 3 against "3" gives CAN, coin0 2 against "3" gives
            // GET_COIN.
            if (coin0 >= coinStatus) {
                checkStatus.value = CheckStatus.CAN
            } else {
                checkStatus.value = CheckStatus.GET_COIN
            }
        } catch (ex: Exception) {
            checkStatus.value = CheckStatus.ERROR
        }
    }

    private fun onPublishError(it: Throwable) {
        checkStatus.value = CheckStatus.ERROR
    }

    private fun onUploadError(it: Throwable) {
        checkStatus.value = CheckStatus.ERROR
    }

    /**
     * While a user selection is pending, the first touch clears it, drops story.users, opens the
     * profile and returns false so the event is not consumed. Every other touch returns true and
     * is consumed.
     */
    override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
        if (hasPendingUsers.value == true) {
            hasPendingUsers.value = false
            story.users = null
            (view as? StoryView)?.openProfile()
            return false
        }
        return true
    }

    override fun onPlayerError(error: PlaybackException) {
        (view as? StoryView)?.showToast(
            R.string.player_error,
            ToastType.Alert
        )
    }

    fun hidePlayback() {
        (view as? StoryView)?.setControlsVisible(false, false)
    }

    /**
     * isPublic false is paired with setMuted(false), and enablePublic pairs true with true.
     */
    fun disablePublic() {
        isPublic.value = false
        (view as? StoryView)?.setMuted(false)

    }

    fun enablePublic() {
        isPublic.value = true
        (view as? StoryView)?.setMuted(true)
    }

    /**
     * Both showPlayback methods make the controls visible and differ only in the second flag;
     * hidePlayback passes false for both.
     */
    fun showPlaybackNormal() {

        (view as? StoryView)?.setControlsVisible(true, true)
    }

    fun showPlaybackFull() {

        (view as? StoryView)?.setControlsVisible(true, false)
    }

    fun applyPublicSetting() {
        (view as? StoryView)?.setProgressVisible(isPublic.value ?: false)
    }

    fun loadPicture() {
        (view as? StoryView)?.showError(story.picUrl)
    }


    fun showSaveDialog() {
        (view as? StoryView)?.resetPlayer()
    }

    /**
     * Writes the flag as the string "1" or "0"; a null isPublic gives "1" because only an explicit
     * false yields "0".
     */
    fun updatePublicFlag() {
        story.isPublic = if (isPublic.value != false) "1" else "0"
        (view as? StoryView)?.canEdit(story)
    }

    fun closeFromActivity() {
        // If the view is not a StoryView, the activity is null and dismissEditor does nothing.
        dismissEditor((view as? StoryView)?.activity)
    }

    /**
     * The shared isPreviewing flag lets only one config request start; within this class only the
     * failure callback clears it, so after a successful load later calls return without a request.
     */
    fun publishStory(fragmentActivity: FragmentActivity?) {
        if (fragmentActivity == null || fragmentActivity.isFinishing) return
        if (!PollViewFactory.isPreviewing) {
            PollViewFactory.isPreviewing = true
            isLoadingConfig.value = true
            ApiService.getStoryConfig().launchInScope(
                viewModelScope,
                {
                    onStoryConfigLoaded(fragmentActivity, it as TextHolder)
                },
                {
                    onStoryConfigFailed(fragmentActivity, it)
                }
            )
        }
    }

    /**
     * isLoadingConfig is cleared before the cast, so a null or wrongly typed value still ends
     * loading and is only printed by the outer catch.
     */
    private fun onStoryConfigLoaded(fragmentActivity: FragmentActivity?, apiResult: TextHolder) {
        try {
            if (fragmentActivity?.isFinishing == false) {
                isLoadingConfig.value = false
                val configResponse = apiResult.value!! as StoryConfigResponse
                // pendingViews is cleared before refilling, so it mirrors this response;
                // gradientColors below is appended to without clearing.
                PollViewFactory.pendingViews.clear()
                for (item in configResponse.availableObjects) {
                    try {
                        // valueOf is case-sensitive; an unknown name adds an unSupported
                        // placeholder, so the list keeps the length and order of availableObjects,
                        // e.g. ["quiz","x"] becomes [quiz, unSupported].
                        val newItem: StoryObjectType = StoryObjectType.valueOf(item)
                        PollViewFactory.pendingViews.add(newItem)
                    } catch (ex2: Exception) {
                        hasUnsupportedObject.value = true
                        PollViewFactory.pendingViews.add(StoryObjectType.unSupported)
                    }
                }
                for (item in configResponse.gradientBackgrounds) {
                    try {
                        // Entries with fewer than two comma-separated parts are dropped: "a" is
                        // skipped, while "a,b" is stored as a two-element array.
                        val values = item.split(",").toTypedArray()
                        if (values.size > 1)
                            PollViewFactory.gradientColors.add(values)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun onStoryConfigFailed(fragmentActivity: FragmentActivity?, throwable: Throwable) {
        try {
            // Clearing the flag first lets the next publishStory call retry even if the toast step
            // throws.
            PollViewFactory.isPreviewing = false
            if (fragmentActivity?.isFinishing == false) {
                isLoadingConfig.value = false
                (view as? StoryView)?.showToast(
                    R.string.alert_network, ToastType.Alert
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showPreview() {
        (view as? StoryView)?.onRefresh()
    }

    fun showStickerPicker() {
        (view as? StoryView)?.dismissDialog()
    }

    fun openPicker() {
        (view as? StoryView)?.showComments()

    }

    fun showMusicPicker() {
        (view as? StoryView)?.onShare()
    }

    /**
     * Two rules apply: the list must hold fewer than maxObjectCount objects, and at most one
     * poll-type object is allowed. A null list counts as empty, so it passes the first rule and
     * skips the poll scan.
     */
    fun canAddObjectType(
        currentObjects: ArrayList<StoryObjectModel>?,
        newObjectType: StoryObjectType
    ): Boolean {

        if ((currentObjects?.size ?: 0) >= PollViewFactory.maxObjectCount) {
            (view as? StoryView)?.showToast(
                R.string.story_max_object_warning,
                ToastType.Alert
            )
            return false
        }

        if (PollViewFactory.isPollType(newObjectType)) {
            currentObjects?.forEach {
                if (PollViewFactory.isPollType(it.type)) {
                    (view as? StoryView)?.showToast(
                        R.string.story_max_object_warning_poll,
                        ToastType.Alert
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns the same model when valid and null otherwise. On success poll.options may have been
     * trimmed and renumbered; several failure paths put back the list snapshot taken in tempList.
     */
    fun validatePoll(
        storyObjectModel: StoryObjectModel?,
        showToast: Boolean

    ): StoryObjectModel? {

        storyObjectModel ?: return null
        try {
            // Any type outside these four, such as a sticker or text, is treated as invalid and
            // returns null.
            if (storyObjectModel.type !in arrayListOf(
                    StoryObjectType.simplePoll,
                    StoryObjectType.multipleAnswerPoll,
                    StoryObjectType.quiz,
                    StoryObjectType.seekbar
                )
            ) return null
            val isQuiz = storyObjectModel.type == StoryObjectType.quiz
            val isMultiple = storyObjectModel.type == StoryObjectType.multipleAnswerPoll
            val isSeekBar = storyObjectModel.type == StoryObjectType.seekbar

            val poll = storyObjectModel.configModelBuild as Poll
            // Seekbars carry no required question, so only the other poll types need question
            // text.
            if (!isSeekBar) {
                if (poll.question.text.isNullOrEmpty()) {
                    if (showToast)
                        (view as? StoryView)?.showToast(
                            R.string.poll_question_validate_error,
                            ToastType.Alert
                        )
                    return null
                }
            }
            // Multiple-answer polls need 3 options, seekbars need none, and simple polls and
            // quizzes need 2.
            val minCount = if (isMultiple) 3 else if (isSeekBar) 0 else 2
            // Copies the list, not the options, so later id changes to shared PollOption objects
            // are not undone by restoring it.
            val tempList = ArrayList<PollOption>()
            tempList.addAll(poll.options)
            if (poll.options.isNotEmpty()) {
                // Drops only a trailing empty option, unless it is the chosen answer: [A, B, ""]
                // becomes [A, B], while an empty option in the middle fails the check below.
                if (poll.options.last().text.isNullOrEmpty() && poll.answer.selectedOptionId != poll.options.last().id) {
                    poll.options.removeAt(poll.options.lastIndex)
                }
            }
            // Starts true for non-quiz types, so only a quiz must have selectedOptionId matching a
            // non-empty option.
            var isAnswerEntered = !isQuiz
            poll.options.forEach {
                if (it.text.isNullOrEmpty()) {
                    if (showToast)
                        (view as? StoryView)?.showToast(
                            R.string.story_poll_validate_answers,
                            ToastType.Alert
                        )
                    poll.options = tempList
                    return null
                } else {
                    if (!isAnswerEntered && poll.answer.selectedOptionId == it.id) {
                        isAnswerEntered = true
                    }
                    // Compares trimmed text against every other option, so "Yes" and " Yes " count
                    // as duplicates.
                    poll.options.forEach { opt ->
                        if (opt.id != it.id && opt.text?.trim() == it.text?.trim()) {
                            (view as? StoryView)?.showToast(
                                R.string.story_poll_validate_answers_double,
                                ToastType.Alert
                            )
                            return null
                        }
                    }
                }

            }
            if (!isAnswerEntered) {
                if (showToast) {
                    (view as? StoryView)?.showToast(
                        R.string.poll_answer_validate_error,
                        ToastType.Alert
                    )
                }
                poll.options = tempList
                return null
            }
            // Counted after trimming: a quiz with [A, B, ""] passes with 2 options, while a
            // multiple-answer poll with the same options fails.
            if (poll.options.size < minCount) {
                (view as? StoryView)?.let {
                    if (showToast)
                        it.showToast(
                            R.string.story_poll_validate_answers_count,
                            ToastType.Alert
                        )
                }

                poll.options = tempList
                return null
            }

            // renumber option ids from 1, keeping the quiz answer on the same option
            for ((index, item) in poll.options.withIndex()) {
                // Example: ids [1, 3] with quiz answer 3 become [1, 2], and the answer becomes 2.
                val id = index + 1
                if (id != item.id) {
                    if (isQuiz) {
                        if (poll.answer.selectedOptionId == item.id) {
                            poll.answer.selectedOptionId = id
                        }
                    }
                    item.id = id
                }
            }
        } catch (ex: Exception) {
            // Covers cases such as configModelBuild not being a Poll; these return null without a
            // toast.
            ex.printStackTrace()
            return null
        }
        return storyObjectModel
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // 3 is Player.STATE_READY, so playing is set to false once the player is ready with
        // playWhenReady on.
        if (playbackState == 3 && playWhenReady) {
            playing.value = false
        }
    }


    fun enableUserSelection() {
        (view as? StoryView)?.hideKeyboard()
        // Set after hiding the keyboard; the next touch in onTouch or a resetUserSelection call
        // consumes the pending state.
        hasPendingUsers.value = true
    }

    /**
     * Does the same clearing as onTouch, but without returning a touch result.
     */
    fun resetUserSelection() {
        if (hasPendingUsers.value == true) {
            hasPendingUsers.value = false
            story.users = null
            (view as? StoryView)?.openProfile()
        }
    }

    fun showAdvanced() {
        (view as? StoryView)?.isPlaying()
    }

    /**
     * The keyboard is hidden first for every position; tab 0 acts only when it is not already
     * selected, while other positions reapply even when already selected.
     */
    fun selectTab(position: Int) {
        (view as? StoryView)?.hideKeyboard()
        when (position) {
            0->{
                if(selectedTab.value!=position) {
                    selectedTab.value = position
                    (view as? StoryView)?.setCurrentIndex(position)
                    // Resets the story, so storyTypeState and mediaPath follow whatever type a
                    // fresh Story carries.
                    setStory(Story())
                    (view as? StoryView)?.onDelete()
                }
            }
            1 -> {
                selectedTab.value = position
                (view as? StoryView)?.onNext()
                (view as? StoryView)?.onDelete()
            }
            2 -> {
                selectedTab.value = position
                (view as? StoryView)?.onResume2()
                (view as? StoryView)?.onDelete()
            }
            else -> {
                // Any position other than 0 to 2 lands here and calls onBack and onPrevious
                // instead of onDelete.
                selectedTab.value = position
                (view as? StoryView)?.onBack()
                (view as? StoryView)?.onPrevious()
            }
        }
    }

    fun setStory(story: Story) {
        this.story = story
        storyTypeState.value = story.type
        when (story.type) {
            StoryType.PIC -> {
                // Mutates the passed story: "file:/sdcard/a.jpg" becomes "sdcard/a.jpg", and
                // mediaPath becomes "file:sdcard/a.jpg".
                if (story.picUrl.startsWith("file:"))
                    story.picUrl =
                        story.picUrl.replace("file:/", "")
                mediaPath.value = "file:${story.picUrl}"
            }
            StoryType.VIDEO -> {
                // Video paths are prefixed without stripping, and mediaUrl goes to the view
                // separately.
                mediaPath.value = "file:${story.picUrl}"
                (view as? StoryView)?.showMessage(story.mediaUrl)
            }

            StoryType.OBJECTIVE -> {
                mediaPath.value = ""
            }
            else -> {}
        }
    }

    fun showCoinDialog() {
        (view as? StoryView)?.onStoryEnded()
    }

    fun dismissEditor(activity: FragmentActivity?) {
        // The activity is checked only for null and is not otherwise used.
        if (activity != null)
            (view as? StoryView)?.showEmptyState()
    }

    fun hideFooter() {
        (view as? StoryView)?.setLikeEnabled(false)

    }


}
