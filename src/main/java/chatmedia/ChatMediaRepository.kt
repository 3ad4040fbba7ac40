/*
 * Loads one page of media items for a chat profile screen and picks the source by chat type.
 * Channel pages and group pages for a media supervisor come from server JSON. Those responses are
 * checked for error codes, mapped by toMediaItem, and then given local paths: channel items by a
 * batched lookup in the channel message table, group items through MediaPathResolver. Other group
 * pages and private pages are read from the content provider, 50 rows at a time from the offset.
 * Each of those rows passes through extractMediaFields, whose positional result the two row
 * readers unpack. The repository keeps no fields, so each call depends only on its Params.
 */
package chatmedia

import android.database.Cursor

import app.api.ApiService
import app.api.GsonHolder
import com.google.gson.reflect.TypeToken
import app.chat.media2.ChatMediaItem
import app.helpers.AppHelper
import helpers.MediaPathResolver
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.FileExtra
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2

/** The media tabs' server pages: a bare list of GroupMessages. */
private class MediaListType : TypeToken<List<GroupMessages>>()

/**
 * Loads pages of chat media.
 *
 * Supports 3 chat types:
 * - CHANNEL: loads media from server API
 * - GROUP: loads media from local DB (or server if MediaSupervisor)
 * - PRIVATE: loads media from local DB
 */
class ChatMediaRepository : BaseUseCase<Any?, Any>(
    strategy = UseCaseStrategyType.PARALLEL,
) {

    /**
     * The offset is sent to the server as text and is also put straight into the SQL LIMIT clause.
     * isMediaSupervisor is read only for GROUP chats.
     */
    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val mediaType: ChatMediaContentType,
        val offset: Int,
        val isMediaSupervisor: Boolean,
    )

    override suspend fun execute(params: Any?): Any {
        /**
         * Any argument that is not a Params, null included, makes this cast throw before any
         * loading starts.
         */
        val queryParams = params as Params
        return loadMediaPage(queryParams)
    }

    /**
     * Routes to the appropriate fetch method based on chat type.
     */
    private suspend fun loadMediaPage(params: Params): Any {
        // This when is used as the return value with no else branch, so it must cover every
        // ChatProfileType; adding a constant stops compilation until it gets a branch here.
        return when (params.chatType) {
            ChatProfileType.CHANNEL -> {
                fetchChannelMedia(params.chatId, params.mediaType, params.offset)
            }
            ChatProfileType.GROUP -> {
                fetchGroupMedia(params.chatId, params.mediaType, params.offset, params.isMediaSupervisor)
            }
            ChatProfileType.PRIVATE -> {
                fetchPrivateMedia(params.chatId, params.mediaType, params.offset)
            }
        }
    }

    private suspend fun fetchChannelMedia(
        chatId: String,
        type: ChatMediaContentType,
        offset: Int,
    ): List<ChatMediaItem> {
        val response = ApiService.getChannelMedia(
            type.serverValue, offset.toString(), chatId
        ).executeSuspend()

        val responseText = response.text
        val composeCode = ComposeErrorCode.parse(responseText)
        // A flagged response, or a body whose parsed code is an error, is thrown as a compose
        // error, so an error body is never parsed as a media list.
        if (response.checked || composeCode?.isError == true) {
            throw ComposeErrorFactory.createFromResponse(responseText)
        }
        // Gson gives null for an empty body; that case becomes an empty page instead of a null.
        val messages = GsonHolder.gson.fromJson<List<GroupMessages>>(responseText, MediaListType().type) ?: emptyList()
        val rawItems = messages.map { msg -> msg.toMediaItem(type) }
        // Server items carry only remote data here; attachLocalPaths then replaces downloadPath
        // with any local path the channel table already knows.
        return attachLocalPaths(rawItems)
    }

    private suspend fun fetchGroupMedia(
        chatId: String,
        type: ChatMediaContentType,
        offset: Int,
        isMediaSupervisor: Boolean,
    ): Any {
        if (isMediaSupervisor) {
            return fetchGroupMediaRemote(chatId, type, offset)
        }
        // Non-supervisor: fetch from local DB (same as PRIVATE)
        val contentResolver = Application.getInstance().contentResolver
        // The clause opens a parenthesis that buildMediaTypeFilter closes. For IMAGE it ends as
        // "... AND (Pic LIKE '%.jpg')". The second bound argument "0" keeps only rows whose
        // isreaded is above zero.
        val whereClause =
            "GroupID = ? AND isreaded > ? AND Time > " + AppHelper.getCutoffTime(Application.getInstance()) +
                    " AND (" + buildMediaTypeFilter(type, "Pic", "Extra_Data")
        // SQLite reads "LIMIT a,b" as skip a rows, return b. An offset of 100 therefore gives the
        // 101st to 150th rows by descending GmOrder, so a caller that steps by 50 gets contiguous
        // pages.
        val sortOrder = "GmOrder DESC LIMIT $offset,50"
        var cursor: Cursor? = null
        val messages = mutableListOf<ChatMediaItem>()

        try {
            // A null projection returns every column; the row readers look columns up by name and
            // tolerate missing ones.
            cursor = contentResolver.query(
                BahamContentProvider.groupMsgUri, null, whereClause, arrayOf(chatId, "0"), sortOrder
            )
            // moveToFirst is false for an empty result, so an empty or null cursor yields an empty
            // list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    messages.add(readGroupMediaRow(cursor, type))
                } while (cursor.moveToNext())
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor?.close()
        }
        return messages
    }

    private suspend fun fetchGroupMediaRemote(
        chatId: String,
        type: ChatMediaContentType,
        offset: Int,
    ): List<ChatMediaItem> {
        val response = ApiService.getGroupMedia(
            type.serverValue, offset.toString(), chatId
        ).executeSuspend()

        val responseText = response.text
        val composeCode = ComposeErrorCode.parse(responseText)
        // Same error rule as the channel path: a flagged or error-coded body throws instead of
        // being parsed.
        if (response.checked || composeCode?.isError == true) {
            throw ComposeErrorFactory.createFromResponse(responseText)
        }
        val messages = GsonHolder.gson.fromJson<List<GroupMessages>>(responseText, MediaListType().type) ?: emptyList()
        val rawItems = messages.map { msg -> msg.toMediaItem(type) }
        // Unlike channels, supervisor group items are not looked up in a table; each path is
        // resolved from the item's own URL, id, name, artist and type.
        return attachResolvedPaths(rawItems)
    }

    private fun fetchPrivateMedia(
        chatId: String,
        type: ChatMediaContentType,
        offset: Int,
    ): List<ChatMediaItem> {
        val contentResolver = Application.getInstance().contentResolver
        // Unlike the group query, this one has no read-state filter and binds only the chat id.
        val whereClause =
            "MessageOwnerID = ? AND MessageTime > " + AppHelper.getCutoffTime(Application.getInstance()) +
                    " AND (" + buildMediaTypeFilter(type, "MessagePic", "Extra_Data")
        // Same paging as the group query: skip offset rows, take 50, ordered by descending
        // JokeOrder.
        val sortOrder = "JokeOrder DESC LIMIT $offset,50"
        var cursor: Cursor? = null
        val messages = mutableListOf<ChatMediaItem>()

        try {
            cursor = contentResolver.query(
                BahamContentProvider.privateMessageUri, null, whereClause, arrayOf(chatId), sortOrder
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A chat id containing "-" marks every item on the page as secret; for example
                    // "12-34" gives isSecret true.
                    messages.add(readPrivateMediaRow(cursor, type, chatId.contains("-")))
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        return messages
    }

    /** Builds DB query filter based on media type; the result closes the caller's opening parenthesis. **/
    private fun buildMediaTypeFilter(
        type: ChatMediaContentType,
        picColumn: String,
        extraDataColumn: String,
    ): String {
        // IMAGE matches only a .jpg suffix. FILE matches the JSON fragment "isFile":true inside
        // the extra-data text, not a file extension.
        return when (type) {
            ChatMediaContentType.IMAGE -> "$picColumn LIKE '%.jpg')"
            ChatMediaContentType.VIDEO -> buildExtensionFilter(picColumn, Public_Data.videoExtensions.toTypedArray(), "%/video/media/%")
            ChatMediaContentType.AUDIO -> buildExtensionFilter(picColumn, Public_Data.audioExtensions.toTypedArray(), "%/audio/media/%")
            ChatMediaContentType.FILE -> "$extraDataColumn LIKE '%\"isFile\":true%')"
        }
    }

    /**
     * extensions[0] is read unconditionally, so an empty extension list throws. For column Pic,
     * extensions mp4 and 3gp and the video pattern, the result is "Pic LIKE '%.mp4' OR Pic LIKE
     * '%.3gp' OR Pic LIKE '%/video/media/%')".
     */
    private fun buildExtensionFilter(column: String, extensions: Array<String>, mediaPathPattern: String): String {
        val sb = StringBuilder()
        sb.append("$column LIKE '%.${extensions[0]}'")
        for (i in 1 until extensions.size) {
            sb.append(" OR $column LIKE '%.${extensions[i]}'")
        }
        sb.append(" OR $column LIKE '$mediaPathPattern'")
        sb.append(")")
        return sb.toString()
    }

    /** Reads a row from the group messages table and extracts media fields. **/
    private fun readGroupMediaRow(cursor: Cursor, type: ChatMediaContentType): ChatMediaItem {
        val fields = extractMediaFields(cursor, ChatProfileType.GROUP, type)
        // The indexes follow the order of the list returned by extractMediaFields; changing that
        // order means changing both row readers.
        val imgTh = fields[0]; val thumbPath = fields[1]; val contentUri = fields[2]
        var fileTitle: String? = fields[3]; var fileCaption: String? = fields[4]
        val fileLengthStr = fields[5]; val audioArtistStr = fields[6]

        // The row _id becomes mediaId, and a missing column gives an empty id.
        val ownerUID = getStringColumn(cursor, "_id") ?: ""
        // A caption from the file extra wins; otherwise the message text is used as the caption.
        fileCaption = if (fileCaption.isNullOrEmpty()) getStringColumn(cursor, "Text") else fileCaption
        val ownerName = getStringColumn(cursor, "OwnerName")
        fileTitle = if (fileTitle.isNullOrEmpty()) getStringColumn(cursor, "FTitle") else fileTitle
        // fileLengthStr is the text "null" when no length was parsed, and toLongOrNull turns it
        // into null. Null, zero or a negative size falls back to the FSize column.
        val parsedFileSize = fileLengthStr?.let { it.toLongOrNull() }
        val resolvedFileSize = if (parsedFileSize != null && parsedFileSize > 0) parsedFileSize
            else getLongColumn(cursor, "FSize")
        // getLongColumn returns 0 for a missing column, so an absent duration reads as 0.
        val duration = getLongColumn(cursor, "FLenght")
        val rawTimeMs = getLongColumn(cursor, "Time")
        val timeMs = AppUtils2.instance.toMillis(rawTimeMs)
        val extraData = getStringColumn(cursor, "Extra_Data")

        return ChatMediaItem(
            mediaId = ownerUID,
            mediaUrl = imgTh ?: "",
            thumbnailUrl = thumbPath,
            text = fileCaption,
            ownerName = ownerName,
            fileName = fileTitle,
            artist = audioArtistStr,
            fileSize = resolvedFileSize,
            duration = duration,
            timestamp = timeMs,
            downloadPath = contentUri,
            extraData = extraData,
            contentType = type,
            isSecret = false,
        )
    }

    /** Reads a row from the private messages table and extracts media fields. **/
    private fun readPrivateMediaRow(cursor: Cursor, type: ChatMediaContentType, isSecret: Boolean): ChatMediaItem {
        // Same steps as readGroupMediaRow, but with the private table's MessageText,
        // MessageOwnerName and MessageTime columns and a secret flag supplied by the caller.
        val fields = extractMediaFields(cursor, ChatProfileType.PRIVATE, type)
        val imgTh = fields[0]; val thumbPath = fields[1]; val contentUri = fields[2]
        var fileTitle: String? = fields[3]; var fileCaption: String? = fields[4]
        val fileLengthStr = fields[5]; val audioArtistStr = fields[6]

        val ownerUID = getStringColumn(cursor, "_id") ?: ""
        fileCaption = if (fileCaption.isNullOrEmpty()) getStringColumn(cursor, "MessageText") else fileCaption
        val ownerName = getStringColumn(cursor, "MessageOwnerName")
        fileTitle = if (fileTitle.isNullOrEmpty()) getStringColumn(cursor, "FTitle") else fileTitle
        val parsedFileSize = fileLengthStr?.let { it.toLongOrNull() }
        val resolvedFileSize = if (parsedFileSize != null && parsedFileSize > 0) parsedFileSize
            else getLongColumn(cursor, "FSize")
        val duration = getLongColumn(cursor, "FLenght")
        val rawTimeMs = getLongColumn(cursor, "MessageTime")
        val timeMs = AppUtils2.instance.toMillis(rawTimeMs)
        val extraData = getStringColumn(cursor, "Extra_Data")

        return ChatMediaItem(
            mediaId = ownerUID,
            mediaUrl = imgTh ?: "",
            thumbnailUrl = thumbPath,
            text = fileCaption,
            ownerName = ownerName,
            fileName = fileTitle,
            artist = audioArtistStr,
            fileSize = resolvedFileSize,
            duration = duration,
            timestamp = timeMs,
            downloadPath = contentUri,
            extraData = extraData,
            contentType = type,
            isSecret = isSecret,
        )
    }

    /**
     * Extracts media fields from a cursor based on chat type and media type.
     * Returns: [imgTh, thumbPath, contentUri, fileTitle, fileCaption, fileLengthStr, audioArtistStr]
     */
    private fun extractMediaFields(
        cursor: Cursor,
        chatType: ChatProfileType,
        type: ChatMediaContentType,
    ): List<String?> {
        // Group and private tables name their picture column differently; every other column read
        // here has the same name in both tables.
        val picColumn = if (chatType == ChatProfileType.GROUP) "Pic" else "MessagePic"
        val downloaded = getStringColumn(cursor, "ScreenShot")
        var contentUri = getStringColumn(cursor, "content_uri")
        val mRealURl = getStringColumn(cursor, "MRealURl")
        val picUrl = getStringColumn(cursor, picColumn)

        var fileCaption: String? = null; var fileTitle: String? = null
        var fileLength: Long? = null; var audioArtist: String? = null
        var fileMediaUrl: String? = null

        if (type == ChatMediaContentType.FILE) {
            val fileExtraData = getStringColumn(cursor, "Extra_Data")
            var fileObj: FileExtra? = null
            if (fileExtraData != null) {
                // The "@V1" marker is removed before parsing so the remaining text can be read as
                // Extra_Data JSON. A parse that yields null leaves every file field null.
                val cleanExtra = fileExtraData.replace("@V1", "")
                val ex = cleanExtra.fromJsonSafe(Extra_Data::class.java)
                fileObj = ex?.fileExtra
            }
            fileTitle = fileObj?.fileName; fileCaption = fileObj?.caption
            fileLength = fileObj?.length
            fileMediaUrl = fileObj?.mediaUrl
        }

        // Audio rows take only the artist from the music info; size, title and caption stay null
        // for audio.
        if (type == ChatMediaContentType.AUDIO) {
            val audioExtraData = getStringColumn(cursor, "Extra_Data")
            var dataObj: Extra_Data? = null
            if (audioExtraData != null) {
                val cleanExtra = audioExtraData.replace("@V1", "")
                dataObj = cleanExtra.fromJsonSafe(Extra_Data::class.java)
            }
            audioArtist = dataObj?.musicInfo?.artist
        }

        // Resolve image source URL: mRealURl is the actual download URL
        val imgTh = if (mRealURl != null && mRealURl.startsWith("http")) mRealURl
            else if (picUrl != null && picUrl.startsWith("http")) picUrl
            else if (fileMediaUrl != null && fileMediaUrl.startsWith("http")) fileMediaUrl
            else null

        // Resolve content URI: content_uri is the local download path
        if (contentUri.isNullOrEmpty() && picUrl != null && picUrl.isNotEmpty() && !picUrl.startsWith("http")) {
            // imgTh has already taken the first http value among MRealURl, the picture column and
            // the file media URL. A non-http picture value becomes the local path only when
            // content_uri is empty; for example "/sdcard/a.jpg" is used as is.
            contentUri = picUrl
        }
        // Otherwise fall back to a non-remote media URL from the file extra
        if (contentUri.isNullOrEmpty() && !fileMediaUrl.isNullOrEmpty() && !fileMediaUrl.startsWith("http")) {
            contentUri = fileMediaUrl
        }

        // Validate contentUri
        var validatedContentUri = contentUri
        // A non-empty path with no file on disk is dropped, so downloadPath never points at a
        // missing file. An empty string is kept as empty.
        if (validatedContentUri != null && validatedContentUri.isNotEmpty() && !AppUtils2.fileUtils.fileExists(validatedContentUri)) {
            validatedContentUri = null
        }
        contentUri = validatedContentUri

        // Thumbnail
        var thumbPath: String? = downloaded
        // An http ScreenShot value is kept as the thumbnail. For video and audio, any other value
        // is replaced by a .jpg path derived from imgTh; image and file rows keep ScreenShot
        // unchanged.
        if ((thumbPath.isNullOrEmpty() || !thumbPath.startsWith("http")) &&
            (type == ChatMediaContentType.VIDEO || type == ChatMediaContentType.AUDIO)) {
            val fileExtension = AppUtils2.fileUtils.getFileExtension(imgTh)
            if (fileExtension.isNotEmpty()) {
                thumbPath = imgTh?.replace(".$fileExtension", ".jpg")
            }
        }

        // fileLength.toString() yields "null" for a missing length, which the row readers handle
        // with toLongOrNull.
        return listOf(imgTh, thumbPath, contentUri, fileTitle, fileCaption,
            fileLength.toString(), audioArtist)
    }

    // ── Cursor helpers ────────────────────────────────────────────────────────

    private fun getStringColumn(cursor: Cursor, columnName: String): String? {
        val idx = cursor.getColumnIndex(columnName)
        // getColumnIndex returns -1 for an unknown column, which maps to null here instead of
        // throwing.
        return if (idx >= 0) cursor.getString(idx) else null
    }

    private fun getLongColumn(cursor: Cursor, columnName: String): Long {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx >= 0) cursor.getLong(idx) else 0L
    }

    // ── Attach local paths for API-sourced items ──────────────────────────────

    /**
     * Enriches items fetched from the server with local paths known to the
     * media table, using a single batched query. On a read failure the items
     * are returned unchanged.
     */
    private fun attachLocalPaths(items: List<ChatMediaItem>): List<ChatMediaItem> {
        // Returning early avoids building "_id in ()", which SQLite would reject.
        if (items.isEmpty()) return items

        // One placeholder per item binds every id; three items give "?,?,?".
        val placeholders = items.joinToString(",") { "?" }
        val ids = items.map { it.mediaId }.toTypedArray()
        var cursor: Cursor? = null
        val knownPathById = mutableMapOf<String, String>()
        try {
            cursor = Application.getInstance().contentResolver.query(
                BahamContentProvider.channelMessageUri,
                arrayOf("_id", "content_uri", "Pic"),
                "_id in ($placeholders) AND ((content_uri IS NOT NULL AND content_uri != '') OR (Pic IS NOT NULL AND Pic != ''))",
                ids,
                null,
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // _id is stored as a number, so it is read as a long and turned into text to
                    // match the string mediaId.
                    val rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id")).toString()
                    val localFile = cursor.getString(cursor.getColumnIndexOrThrow("content_uri"))
                    val mediaUrl = cursor.getString(cursor.getColumnIndexOrThrow("Pic"))
                    // A local content_uri is preferred. A Pic value is used only when it is not an
                    // http URL, and rows with only a remote Pic add nothing to the map.
                    when {
                        !localFile.isNullOrEmpty() -> knownPathById[rowId] = localFile
                        mediaUrl != null && !mediaUrl.startsWith("http") -> knownPathById[rowId] = mediaUrl
                    }
                } while (cursor.moveToNext())
            }
        } catch (_: Exception) {
            // DB read failure shouldn't break the list
            return items
        } finally {
            // The cursor is closed on every path, including the early return from the catch block.
            cursor?.close()
        }

        // Items with no known local path keep the downloadPath that came from the server.
        return items.map { item ->
            val dbPath = knownPathById[item.mediaId]
            if (dbPath != null) item.copy(downloadPath = dbPath) else item
        }
    }

    /**
     * Resolves local file paths for items fetched from the server.
     */
    private fun attachResolvedPaths(items: List<ChatMediaItem>): List<ChatMediaItem> {
        if (items.isEmpty()) return items

        return items.map { item ->
            val resolvedPath = MediaPathResolver.resolveDownloadedMediaPath(
                item.mediaUrl,
                item.mediaId,
                item.fileName,
                item.artist,
                item.contentType,
            )
            // A null or empty result leaves the item unchanged instead of clearing its
            // downloadPath.
            if (!resolvedPath.isNullOrEmpty()) item.copy(downloadPath = resolvedPath) else item
        }
    }

    // ── Mapper ────────────────────────────────────────────────────────────────

    private fun GroupMessages.toMediaItem(type: ChatMediaContentType): ChatMediaItem {
        // imgTh starts non-null here and every later assignment is non-null, so the !! uses below
        // operate on a value.
        var imgTh: String? = mPic ?: ""
        var ScreenShot: String? = screenShot
        var FileTitle: String? = fTitle ?: ""
        var FileCaption: String? = ""
        // A missing or non-numeric size becomes 0, which lets the FILE branch replace it from the
        // extra data.
        var fileSizeLong = fSize?.let { it.toLongOrNull() } ?: 0L
        var audioArtist: String? = null

        when (type) {
            ChatMediaContentType.AUDIO -> {
                val musicExtra = extra_data?.replace("@V1", "")
                val ex = musicExtra?.let { it.fromJsonSafe(Extra_Data::class.java) }
                audioArtist = ex?.musicInfo?.artist
                // With no server thumbnail, audio derives one by swapping imgTh's extension for
                // .jpg, whether or not imgTh is an http URL.
                if ((ScreenShot.isNullOrEmpty()) && imgTh!!.isNotEmpty()) {
                    val ext = AppUtils2.fileUtils.getFileExtension(imgTh)
                    if (ext.isNotEmpty()) {
                        ScreenShot = imgTh!!.replace(".$ext",".jpg")
                    }
                }
            }
            ChatMediaContentType.FILE -> {
                val fileExtra = extra_data?.replace("@V1", "")
                val ex = fileExtra?.let { it.fromJsonSafe(Extra_Data::class.java) }
                FileCaption = ex?.fileExtra?.caption ?: ""
                // A non-empty server title wins; otherwise the extra's fileName is used, and an
                // empty string if both are absent.
                FileTitle = FileTitle?.takeIf { it.isNotEmpty() } ?: ex?.fileExtra?.fileName ?: ""
                if (fileSizeLong <= 0) {
                    fileSizeLong = ex?.fileExtra?.length ?: 0L
                }
                // A non-http picture value is replaced by the extra's media URL, or by an empty
                // string when the extra has none.
                if (!imgTh!!.startsWith("http")) {
                    imgTh = ex?.fileExtra?.mediaUrl ?: ""
                }
            }
            else -> {
            }
        }

        // The server time is in seconds and is multiplied by 1000 for milliseconds, so 1_000
        // becomes 1_000_000.
        return ChatMediaItem(
            mediaId = mid.toString(),
            mediaUrl = imgTh ?: "",
            thumbnailUrl = ScreenShot,
            text = FileCaption,
            ownerName = mOwnerName,
            fileName = FileTitle,
            artist = audioArtist,
            fileSize = fileSizeLong,
            duration = fLenght,
            timestamp = mTimeAsSecond * 1000,
            downloadPath = downloadPath,
            extraData = extra_data,
            contentType = type,
            isSecret = false,
        )
    }
}
