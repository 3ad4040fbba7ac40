/*
 * Drives a share screen that sends a link either to a chat stored in the local database or to
 * another app. User actions arrive through handleIntent and update a single ShareState. Search
 * text is stored as linkToShare, and both the chat list and the list of share targets are then
 * reloaded in coroutines. Clicks do not navigate directly; they emit ShareAction effects for the
 * UI to handle. Debounced search keeps one pending job in searchJob and replaces it on each
 * keystroke.
 */
package app.chatprofile.share

import android.content.Intent
import android.content.pm.ResolveInfo
import androidx.core.content.ContextCompat
import app.database.DatabaseHelper
import app.list.AppItem
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEffect
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.model.UiText
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ChatListViewModel : BaseViewModel(
    ShareState()
) {
    /**
     * Every state update goes through this helper, which assumes the current state is always a
     * ShareState.
     */
    private fun setState(f: (ShareState) -> ShareState) = reduce { f(this as ShareState) }

    /**
     * Holds the pending debounced search so the next call can cancel it.
     */
    private var searchJob: Job? = null

    fun handleIntent(intent: ChatListIntent) {
        when (intent) {
            is ChatListIntent.SearchIntent -> {
                onSearchQueryChanged(intent.query)
            }

            is ChatListIntent.DebounceSearchIntent -> {
                debounceSearch(intent.query)
            }

            is ChatListIntent.RefreshIntent -> {
                showMessage()
            }

            is ChatListIntent.ChatItemClickIntent -> {
                handleChatItemClick(intent.item)
            }

            is ChatListIntent.ShareTargetClickIntent -> {
                handleShareTargetClick(intent.target)
            }
        }
    }

    private fun onSearchQueryChanged(query: String) {
        setState {
            it.copy(linkToShare = query)
        }
        // This must run after the setState above, because the coroutine reads linkToShare from
        // state rather than taking it as a parameter.
        reloadChatsForCurrentQuery()
        // An empty query skips the name filter, so this loads up to 100 chats with no filtering.
        fetchChats("")
    }

    private fun reloadChatsForCurrentQuery() {
        launchSafe {
            val query = (stateValue as ShareState).linkToShare
            // Package manager lookups run on the IO dispatcher, and the result replaces appList on
            // return.
            val chatList = withContext(Dispatchers.IO) {
                getShareTargets(query)
            }
            setState {
                it.copy(appList = chatList)
            }

        }
    }

    private fun fetchChats(query: String) {
        launchSafe {
            fetchChatsAndPublish(query)
        }
    }

    private fun handleChatItemClick(item: ChatItem) {
        val query = (stateValue as ShareState).linkToShare
        // Only PV and Group produce an effect, and those are the only types queryChats selects.
        // The current linkToShare is passed as the text to share.
        when (item.chatType) {
            ConversationType.PV -> {
                // A private chat needs a non-null image, so a missing image becomes an empty
                // string.
                emitEffect(
                    ShareAction.OpenPrivateChat(
                        id = item.id,
                        name = item.name,
                        image = item.image.orEmpty(),
                        text = query
                    )
                )
            }

            ConversationType.Group -> {
                // ownerId is parsed to an Int, and a null or non-numeric value such as "abc"
                // becomes 0.
                emitEffect(
                    ShareAction.OpenGroupChat(
                        id = item.id,
                        name = item.name,
                        image = item.image,
                        ownerId = item.ownerId?.let { id ->
                            id.toIntOrNull() ?: 0
                        } ?: 0,
                        ownerName = item.ownerName,
                        text = query
                    )
                )
            }

            else -> Unit
        }


    }

    private fun handleShareTargetClick(target: AppItem) {
        val query = (stateValue as ShareState).linkToShare

        // "MORE_TAG" marks the extra entry that opens the system chooser
        if (target.getPackageName() == "MORE_TAG") {
            emitEffect(ShareAction.OpenChooser(query))
        } else {
            emitEffect(ShareAction.OpenApp(target.getPackageName(), query))
        }
    }

    /**
     * RefreshIntent also ends up here. The snackbar effect is emitted first, then LinkCopied.
     */
    fun showMessage() {
        emitEffect(
            UiEffect.ShowSnackbar(
                UiText.StringResource(R.string.copied)
            )
        )

        emitEffect(
            ShareAction.LinkCopied
        )
    }

    private fun queryChats(query: String): List<ChatItem> {
        val context = Application.getInstance()

        val db = DatabaseHelper(context).readableDatabase

        val result = mutableListOf<ChatItem>()

        val columns = arrayOf(
            "id",
            "name",
            "image",
            "c_type",
            "owner_id",
            "public"
        )

        // Keeps only private and group chats that are not chat requests, deleted or blocked. A
        // NULL flag counts the same as 0.
        var selection =
            " ( c_type == '${ConversationType.PV}' OR c_type == '${ConversationType.Group}' ) " +
                    " AND ( is_chat_request = 0 OR is_chat_request IS NULL ) " +
                    " AND ( isDeleted = 0 OR isDeleted IS NULL ) " +
                    " AND ( block_state = 0 OR block_state IS NULL ) "

        var selectionArgs: Array<String>? = null

        if (query.isNotEmpty()) {
            val escaped = escapeLikePattern(query)
            // The ESCAPE clause matches escapeLikePattern. The text is bound as an argument
            // instead of being concatenated into the SQL.
            selection += " AND name LIKE ? ESCAPE '\\'"

            // For example, "50%_off" is bound as "%50\%\_off%", so it matches only that literal
            // text anywhere in the name.
            selectionArgs = arrayOf("%$escaped%")
        }

        try {
            // Pinned chats come first, then the most recent message time. The LIMIT in the order
            // clause caps the result at 100 rows.
            val cursor = db.query(
                "chat_list",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                "pin DESC, lm_time DESC LIMIT 100"
            )

            while (cursor.moveToNext()) {
                val item = ChatItem()

                item.id =
                    cursor.getString(cursor.getColumnIndexOrThrow("id"))

                item.name =
                    cursor.getString(cursor.getColumnIndexOrThrow("name"))

                item.image =
                    cursor.getString(cursor.getColumnIndexOrThrow("image"))

                val typeString =
                    cursor.getString(cursor.getColumnIndexOrThrow("c_type"))

                // valueOf throws for an unknown type string. The catch below stops reading, and
                // the rows collected so far are still returned.
                item.chatType =
                    ConversationType.valueOf(typeString)

                item.ownerId =
                    cursor.getString(cursor.getColumnIndexOrThrow("owner_id"))

                item.public =
                    cursor.getString(cursor.getColumnIndexOrThrow("public"))

                result.add(item)
            }

            cursor.close()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The key combines type and id, for example "PV_12", so the same id under PV and under
        // Group stays as two entries. Only the first row for each key is kept.
        return result
            .distinctBy { "${it.chatType}_${it.id}" }
    }

    private suspend fun fetchChatsAndPublish(query: String) {
        // The query runs on the IO dispatcher, and the result replaces chatList.
        val chats = withContext(Dispatchers.IO) { queryChats(query) }
        setState {
            it.copy(chatList = chats)
        }
    }

    /**
     * Lists the activities that accept a plain-text ACTION_SEND, then appends one "More" item
     * tagged MORE_TAG. handleShareTargetClick turns that item into a chooser.
     */
    fun getShareTargets(query: String?): List<AppItem> {
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, query)
            type = "text/plain"
        }

        val context = Application.getInstance()

        val resolveInfos: List<ResolveInfo> =
            context.packageManager
                .queryIntentActivities(intent, 0)

        return resolveInfos.map { resolveInfo ->

            val name = resolveInfo
                .loadLabel(context.packageManager)
                .toString()

            val icon = resolveInfo
                .loadIcon(context.packageManager)

            val packageName = resolveInfo
                .activityInfo
                .packageName

            AppItem(
                name = name,
                icon = icon,
                packageName = packageName
            )

        }.toMutableList().apply {

            add(
                AppItem(
                    name = context.getString(R.string.more),

                    icon = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_white_pluse
                    ),

                    packageName = "MORE_TAG"
                )
            )

        }
    }

    // Escapes LIKE wildcards so the query is matched literally
    private fun escapeLikePattern(query: String): String {
        // Backslashes are escaped first, so the backslashes added for % and _ are not doubled
        // again.
        return query
            .replace("\\", "\\\\")
            .replace("%", "\\%")
            .replace("_", "\\_")
    }

    fun debounceSearch(query: String) {

        // This stores searchQuery and leaves linkToShare unchanged, so the text to share is not
        // affected.
        setState {
            it.copy(searchQuery = query)
        }

        // Cancelling the previous job means that typing "a" then "ab" within 300 ms runs only the
        // "ab" query.
        searchJob?.cancel()

        searchJob = launchSafe {
            delay(300)
            fetchChatsAndPublish(query)
        }
    }

    // overrides
    override fun setLoading(isLoading: Boolean) {
        // BaseViewModel's loading signal is mirrored into ShareState.isLoading.
        setState {
            it.copy(isLoading = isLoading)
        }
    }

    override fun onError(error: Exception) {
        // Errors are only printed, and the state is left as it was.
        error.printStackTrace()
    }

}
