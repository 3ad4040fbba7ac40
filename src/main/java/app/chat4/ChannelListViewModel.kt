/*
 * Drives a screen listing reported group or channel items and their delete, play and zoom actions.
 * onEvent routes each event by its kind and by a type string of "GROUP" or "CHANEL" to one of two
 * pagers. Each load sets the state flags, awaits the pager's loadWithParam, then rebuilds reports
 * from the pager's held data pages. Deletes run one job per item id, tracked both in
 * pendingDeletes and in the state's deletingItemIds. Clicks emit one-off effects through
 * emitEffect.
 */
package app.chat4

import android.util.Log
import adapter.ViewState
import androidx.lifecycle.viewModelScope
import app.report.ReportItemsByTypeUseCase
import app.report.ReportItemsUseCase
import app.report.ReportMessageUi
import app.report.SendReportUseCase
import app.viewmodel.BaseViewModel
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.Picture
import ir.melvono.baham.model.ServerJson
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelListViewModel : BaseViewModel(ConversationState()) {
    /**
     * Both helpers cast the base state to ConversationState, which holds because the constructor
     * passes a ConversationState.
     */
    private fun updateState(f: ConversationState.() -> ConversationState) = reduce { (this as ConversationState).f() }
    private fun getStateValue() = stateValue as ConversationState
    val groupPager = ReportItemsUseCase(viewModelScope)
    val channelPager = ReportItemsByTypeUseCase(viewModelScope)
    val requestSender = SendReportUseCase()
    /**
     * Holds an entry only while a delete job for that id is running; the job's finally block
     * removes it.
     */
    private val pendingDeletes = ConcurrentHashMap<String, Job>()


    override fun onError(error: Exception) {
        // Clears the whole deletingItemIds set as well, so rows stop showing as deleting even if
        // their jobs are still running.
        updateState { copy(isLoading = false, deletingItemIds = emptySet(), isRefreshing = false) }
    }

    /**
     * Left empty, so the state's loading flags change only through the methods below.
     */
    override fun setLoading(loading: Boolean) {}

    override fun onCleared() {
        super.onCleared()
        // Cancelling lets each job's finally block run, and clear() empties the map at once rather
        // than waiting for them.
        pendingDeletes.values.forEach { it.cancel() }
        pendingDeletes.clear()
    }

    fun onEvent(intent: ConversationEvent) {
        // The type string must equal "GROUP" or "CHANEL" exactly; any other value does nothing.
        // LoadMore keeps the current list, Refresh clears it first, and Load asks the pager for a
        // reset.
        when (intent) {
            is ConversationEvent.LoadMore -> {
                when (intent.type) {
                    "GROUP" -> {
                        setGroupMode(true)
                    }

                    "CHANEL" -> {
                        setChannelMode(true)
                    }
                }
            }

            is ConversationEvent.Refresh -> {
                when (intent.type) {
                    "GROUP" -> {
                        setGroupMode(false)
                    }

                    "CHANEL" -> {
                        setChannelMode(false)
                    }
                }
            }

            is ConversationEvent.Load -> {
                when (intent.type) {
                    "GROUP" -> {
                        loadGroups()
                    }

                    "CHANEL" -> {
                        loadChannels()
                    }
                }
            }

            is ConversationEvent.ChangeStatus -> {
                deleteItem(intent.item, intent.type)
            }

            is ConversationEvent.LongClick -> {
                requestEdit(intent.item)
            }

            is ConversationEvent.Click -> {
                sharePicture(intent.item)
            }
        }
    }

    /**
     * Only the error text is cleared, for example after the UI has shown the message set by a
     * failed delete.
     */
    fun resetState() {
        updateState { copy(errorNetwork = null) }
    }

    /**
     * حالت کانال را تغییر می‌دهد و لیست آیتم‌ها را بارگذاری می‌کند
     */
    fun setChannelMode(enabled: Boolean) {
        launchSafe {
            if (enabled) {
                updateState { copy(isLoading = true) }
            } else {
                // With enabled false the list is emptied first, so it shows blank while the pager
                // reloads.
                updateState { copy(isLoading = true, reports = emptyList()) }
            }

            // The trailing lambda stops loading and marks the list empty whenever the pager
            // invokes it.
            val request = ReportItemsByTypeUseCase.Request(typeitem = "", reset = false) {
                updateState { copy(isLoading = false, isEmpty = true) }
            }
            channelPager.loadWithParam(request)

            // گرفتن نتایج از PagingManager و ست کردن در state
            val items = channelPager.pagingManager.pages.filterIsInstance<ViewState.DataState>()
                .map { (it.viewModel as ReportMessageUi).copy() }

            updateState {
                copy(
                    isLoading = false,
                    reports = items
                )
            }
        }
    }

    /**
     * حالت گروه را تغییر می‌دهد و لیست آیتم‌ها را مدیریت می‌کند
     */
    fun setGroupMode(enabled: Boolean) {
        launchSafe {
            if (enabled) {
                // Load-more here uses isLoadingMore, while setChannelMode uses isLoading in both
                // cases.
                updateState { copy(isLoadingMore = true) }
            } else {
                updateState { copy(isLoading = true, reports = emptyList()) }
            }

            val request = ReportItemsUseCase.Request(typeitem = "", reset = false) {
                updateState { copy(isLoading = false, isEmpty = true) }
            }
            groupPager.loadWithParam(request)

            val items = groupPager.pagingManager.pages.filterIsInstance<ViewState.DataState>()
                .map { (it.viewModel as ReportMessageUi).copy() }

            updateState {
                copy(
                    isLoading = false,
                    isLoadingMore = false,
                    reports = items
                )
            }
        }
    }

    fun requestEdit(
        item: ReportMessageUi
    ) {
        // A null mediaUrl becomes an empty uri, and message_id, not id, is used as the message id.
        this@ChannelListViewModel.emitEffect(
            ChatEvent.OpenVideoPlayer(
                uri = item.mediaUrl ?: "",
                messageId = item.message_id.toString(),
                caption = item.text,
            )
        )
    }

    fun sharePicture(
        item: ReportMessageUi
    ) {
        val state = getStateValue()
        // Chosen from the current state's type: Channel gives PhpThumb and every other type gives
        // None.
        val p = when (state.type) {
            ConversationType.Channel -> ir.melvono.baham.enums.Prefix.PhpThumb
            else -> ir.melvono.baham.enums.Prefix.None
        }
        // The picture's messageID comes from item.id, unlike requestEdit which uses message_id.
        val items = arrayListOf(
            Picture(
                messageID = item.id.toString(),
                Name = item.mediaUrl ?: "",
                ZapasUrl = item.mediaUrl,
                Text = item.text
            )
        )
        this@ChannelListViewModel.emitEffect(
            ChatEvent.OpenZoomActivity(pictures = ArrayList<Any>(items), position = 0, prefix = p, isSecure = false)
        )
    }

    /**
     * بارگذاری لیست کانال‌ها
     */
    fun loadChannels() {
        launchSafe {
            // A full reload: reports is cleared and isEmpty is reset to false before the pager
            // runs.
            updateState { copy(isRefreshing = true, reports = emptyList(), isLoadingMore = false, isEmpty = false) }

            val request = ReportItemsByTypeUseCase.Request(typeitem = "", reset = true) {
                updateState {
                    copy(
                        isRefreshing = false,
                        isEmpty = true
                    )
                }
            }
            channelPager.loadWithParam(request)


            val items = channelPager.pagingManager.pages.filterIsInstance<ViewState.DataState>()
                .map { (it.viewModel as ReportMessageUi).copy() }

            // isEmpty is left as the empty callback set it.
            updateState {
                copy(
                    isLoading = false,
                    isRefreshing = false,
                    reports = items
                )
            }
        }
    }

    /**
     * بارگذاری لیست گروه‌ها
     */
    fun loadGroups() {
        launchSafe {
            // This mirrors loadChannels but uses the group pager.
            updateState { copy(isRefreshing = true, reports = emptyList(), isLoadingMore = false, isEmpty = false) }

            val request = ReportItemsUseCase.Request(typeitem = "", reset = true) {
                updateState { copy(isRefreshing = false, isEmpty = true) }
            }
            groupPager.loadWithParam(request)

            val items = groupPager.pagingManager.pages.filterIsInstance<ViewState.DataState>()
                .map { (it.viewModel as ReportMessageUi).copy() }


            updateState {
                copy(
                    isLoading = false,
                    isRefreshing = false,
                    reports = items
                )
            }
        }
    }

    /**
     * حذف یک آیتم
     */
    fun deleteItem(item: ReportMessageUi, type: String) {
        // The string form of the id keys both pendingDeletes and deletingItemIds.
        val id = item.id.toString()

        // جلوگیری از حذف تکراری
        if (pendingDeletes.containsKey(id)) {
            Log.i("TAG", "Already deleting item $id")
            return
        }
        // Marked before the job starts so the row can show its deleting state at once.
        updateState { copy(deletingItemIds = deletingItemIds + id) }

        // LAZY start keeps the job from running before it is stored in the map. Otherwise a fast
        // job could reach its finally remove before the put, leaving a stale entry that would
        // block later deletes of this id.
        val job = viewModelScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
            try {
                val text = requestSender.execute(
                    SendReportUseCase.Request(type, item)
                )
                withContext(Dispatchers.Main) {
                    // A result that is not a ServerJson throws here and is handled by the catch
                    // below as a network error.
                    text as ServerJson
                    // Null data leaves the item in the list and only stops marking it as deleting.
                    if (text.data == null) {
                        updateState {
                            copy(deletingItemIds = deletingItemIds - id)
                        }
                    } else {
                        // حذف آیتم بعد از تاخیر
                        delay(300)
                        updateState {
                            copy(
                                reports = reports.filterNot { report -> (report as ReportMessageUi).id == item.id },
                                deletingItemIds = deletingItemIds - id
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure unmarks the id and stores the exception message in errorNetwork
                // until resetState clears it.
                withContext(Dispatchers.Main) {
                    updateState {
                        copy(
                            deletingItemIds = deletingItemIds - id,
                            errorNetwork = "خطا در ارسال گزارش: ${e.message}"
                        )
                    }
                }
            } finally {
                // Runs on success, failure or cancellation, so the same item can be deleted again
                // later.
                pendingDeletes.remove(id)
            }
        }

        // The job is registered before it starts; the id check above looks in this map.
        pendingDeletes[id] = job
        job.start()
    }

}
