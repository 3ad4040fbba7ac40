/*
 * Uploads media files and database backups to the server and turns each server reply into an
 * UploadResult. uploadFilesAsync and uploadDatabase run on the IO dispatcher. They build parallel
 * key and value lists plus input streams, wrap them in a FileUploadInfo and hand it to
 * HttpFileUpload.prepareAndUpload. The returned status text is then sorted into success, cancel or
 * error. The outcome is written to UploadProgressTracker under the caller's id (-1 on cancel, -2
 * on error, 101 on database success). The shared enabled flag, set through setEnabled, makes
 * uploadFilesAsync skip video files.
 */
package app.upload

import app.config.ReleaseOptions

import app.api.HttpFileUpload
import app.api.RemoteCall
import video.UploadCallback
import app.helpers.AnalyticsLogger
import app.helpers.UserSession
import app.preferences.BadgeUtils
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.BackupActionType
import ir.melvono.baham.enums.MediaType
import ir.melvono.baham.model.FileUploadInfo
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UploadManager {
    private const val TAG = "UploadManager"
    private var enabled = false

    /**
     * The success flag is true only for Success, so callers can branch on it without matching each
     * subtype.
     */
    sealed class UploadResult(val success: Boolean) {
        object Cancelled : UploadResult (false)
        object Skipped : UploadResult (false)
        data class InputError(val e: Exception) : UploadResult (false) {
            /**
             * Only the exception message is printed, not its type or stack trace.
             */
            override fun toString(): String =
                "InputError(e: ${e.message})"
        }

        data class UploadError(val errorMessage: String?) : UploadResult (false) {
            override fun toString(): String =
                "UploadError(errorMessage=$errorMessage)"
        }

        data class Success(val url: String, val newPath: String?) : UploadResult (true) {
            override fun toString(): String =
                "Success(url=$url, newPath=$newPath)"
        }
    }
    /**
     * دریافت مسیر مناسب نوع فایل از Public_Data
     */
    private fun getStoragePath(type: MediaType): String {
        // Media types not listed here fall to the general server path from Public_Data.
        return when (type) {
            // مدیای گروه
            MediaType.GroupsLogo, MediaType.GroupsMedia -> ReleaseOptions.groupUploadUrl

            // مدیای پست و تیکت
            MediaType.PostsMedia, MediaType.TicketsMedia -> ReleaseOptions.postUploadUrl

            // مدیای کانال
            MediaType.ChannelLogo, MediaType.ChannelMedia -> ReleaseOptions.channelUploadUrl

            // تصاویر کاور و پروفایل
            MediaType.CoversPicture, MediaType.ProfilePicture -> ReleaseOptions.profileUploadUrl

            // مدیای خصوصی
            MediaType.PrivatesMedia -> ReleaseOptions.privateUploadUrl

            // مدیای استوری
            MediaType.StoryMedia -> ReleaseOptions.storyUploadUrl

            // موارد دیگر
            else -> Public_Data.getServerPath()
        }
    }
    /**
     * Only replies that start with "{" are parsed as ServerJson, and its str field is returned;
     * plain-text replies, null and unparsable JSON all give null.
     */
    private fun parseServerResponse(resp: String?): String? =
        resp?.takeIf { it.startsWith("{") }?.fromJsonSafe(ServerJson::class.java)?.str
    /**
     * آپلود دسته‌ای فایل‌ها با پشتیبانی از Coroutine
     */
    fun uploadFilesAsync(
        inputFile: ArrayList<String>,
        mediaType: MediaType,
        typeId: String?,
        id: Long,
        uploadId: String?,
        outputStreamPath: String?,
        callback: UploadCallback?,
        isFile: Boolean,
        add: Boolean
    ): RemoteCall<Any?> = RemoteCall {
        // Opening file streams and sending them blocks, so the whole body runs off the caller's
        // thread.
        withContext(Dispatchers.IO) {
            // Only the first path is checked: an empty list, or a null or empty first entry, gives
            // InputError before any upload or progress update.
            if (inputFile.firstOrNull().isNullOrEmpty()) {
                return@withContext UploadResult.InputError(
                    Exception("input files is empty")
                )
            }
            // بررسی ویدیو بودن فایل
            val isVideo = AppUtils2.fileUtils.isVideo(inputFile.first())
            // Skipped is returned before any upload starts or progress is written, so the tracker
            // entry for id stays as it was.
            if (isEnabled() && isVideo) {
                return@withContext UploadResult.Skipped
            }
            // تعیین آدرس آپلود (یا سرور یا مستقیم)
            var uploadUrl: String? = resolveServerUrl(uploadId)
            // freeUrl starts as an empty string, so Success can carry "" rather than null when the
            // upload reply has no newPath.
            var freeUrl: String? = ""
            // Any url that does not start with "http", null included, sends the files through
            // uploadFile.
            if (uploadUrl?.startsWith("http") != true) {
                val send = uploadFile(
                    inputFile, outputStreamPath,
                    id, mediaType, typeId, add, callback, isFile
                )
                // If uploadFile failed and returned null, uploadUrl becomes null and the reply is
                // judged from that below.
                uploadUrl = send?.status
                if (send != null) {
                    freeUrl = send.newPath ?: ""
                }
            }
            // بررسی موفقیت آپلود بر اساس طول پسوند فایل
            val exLenAfterUpload = AppUtils2.fileUtils.getFileExtension(uploadUrl).length
            // The upload counts as successful only when the reply's extension is 3 or 4 characters
            // long, for example "jpg" (3) or "webp" (4).
            if (exLenAfterUpload in 3..4) {
                // گزارش به سرور آنالیتیکس
                reportUploadEvent(inputFile, mediaType)
                // تعیین مسیر خروجی نهایی
                val newReplace = if (mediaType == MediaType.GroupsMedia || mediaType == MediaType.ChannelMedia) {
                    when {
                        outputStreamPath != null && outputStreamPath.startsWith(Public_Data.sentFilesFolder) -> outputStreamPath
                        outputStreamPath != null && outputStreamPath.startsWith(Public_Data.internalFileFolder) -> outputStreamPath
                        else -> freeUrl
                    }
                } else {
                    // برای سایر انواع، مسیر خروجی استفاده نمی‌شود
                    freeUrl
                }
                return@withContext UploadResult.Success(uploadUrl!!, newReplace)
            } else if (uploadUrl?.startsWith("Cancel", true) == true) {
                UploadProgressTracker.update(id, -1, null)
                return@withContext UploadResult.Cancelled
            } else {
                UploadProgressTracker.update(id, -2, null)
                // A non-JSON reply leaves the UploadError message null.
                val pars=parseServerResponse(uploadUrl)
                return@withContext UploadResult.UploadError(pars)
            }
        }
    }
    fun isEnabled() = enabled
    /**
     * آپلود فایل‌ها به سرور
     */
    fun uploadFile(
        inputFile: ArrayList<String>,
        outputStreamPath: String?,
        id: Long,
        mediaType: MediaType,
        typeId: String?,
        add: Boolean,
        callback: UploadCallback?,
        isFile: Boolean
    ): FileUploadInfo? {
        // Any exception here, including one re-thrown by buildFileParams, is printed and turned
        // into a null result instead of reaching the coroutine.
        return try {
            // ساخت پارامترهای ارسال
            val (keys, values) = buildSendMediaParams(mediaType, typeId, add)
            // ساخت Intent ارسال فایل
            val req = HttpFileUpload(getStoragePath(mediaType), id)
            // آماده‌سازی فایل‌های مبدا
            val (mainFiles, outputFiles) = buildFileParams(inputFile, outputStreamPath)
            // ایجاد اطلاعات آپلود
            val info = FileUploadInfo(
                mainFiles, keys, values,
                inputFile, callback, mediaType
            ).apply {
                this.isFile = isFile
                // A null output path is stored as a one-element array holding "".
                this.outputStreamPath = arrayOf(outputStreamPath ?: "")
                // This holds the extra stream for the first file, which is opened only when the
                // output path is under the sent-files folder.
                this.cachedInputStream = outputFiles
            }
            // شروع آپلود
            req.prepareAndUpload(info)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * گزارش رویداد آپلود به سرور آنالیتیکس
     */
    private fun reportUploadEvent(
        inputFile: ArrayList<String>,
        mediaType: MediaType
    ) {
        try {
            // تعیین پسوند ویژه بر اساس مسیر فایل
            val exSpe = when {
                inputFile.first().contains("/voice/") ||
                        inputFile.first().contains(Public_Data.voicesFolder) -> "_voice"
                inputFile.first().contains("/ir.melvono.baham/files/downloads/video/") -> "_rounded"
                else -> ""
            }
            // آماده‌سازی پارامترهای گزارش
            val m = hashMapOf<String, HashMap<String, String>>()
            // For example, an .m4a file under a voice folder is logged as {mediaType:
            // {hash(serverPath): "m4a_voice"}}.
            val x = hashMapOf<String, String>()
            x[AppUtils2.instance.hash(Public_Data.getServerPath())] =
                "${AppUtils2.fileUtils.getFileExtension(inputFile.first())}$exSpe"
            // This step runs only after the first-path check in uploadFilesAsync, so first() has
            // an element to read.
            m[mediaType.toString()] = x
            // ارسال گزارش
            AnalyticsLogger.reportEventWithParams(AppEvents.UploadMedia, m)
        } catch (e: Exception) {
            // Analytics failures are only printed, so they never change the upload result.
            e.printStackTrace()
        }
    }
    // توابع کمکی
    fun markUploadPending(id: Long) {
        // This writes -1 straight into the map without calling update, which is the same value the
        // cancel branches store.
        UploadProgressTracker.progressMap[id] = -1
    }
    // همیشه null برمی‌گرداند
    private fun resolveServerUrl(url: String?): String? = null
    /**
     * Returns one main stream per path, plus at most one extra stream for the first path.
     */
    private fun buildFileParams(
        inputFile: ArrayList<String>,
        outputStreamPath: String?
    ): Pair<ArrayList<InputStream>, ArrayList<InputStream>> {
        val mainFiles = arrayListOf<InputStream>()
        val outputFiles = arrayListOf<InputStream>()
        // If opening a path throws, the streams opened so far are closed and the exception is
        // passed on, so mainFiles never has fewer entries than inputFile.
        try {
            inputFile.forEachIndexed { index, path ->
                mainFiles.add(AppUtils2.fileUtils.openFileStreamFromPath(path))
                // A second, separate stream is opened for the same file, so the two can be read on
                // their own.
                if (index == 0 && outputStreamPath != null &&
                    outputStreamPath.startsWith(Public_Data.sentFilesFolder)
                ) {
                    outputFiles.add(AppUtils2.fileUtils.openFileStreamFromPath(path))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mainFiles.forEach { runCatching { it.close() } }
            outputFiles.forEach { runCatching { it.close() } }
            throw e
        }
        return mainFiles to outputFiles
    }
    /**
     * Keys and values are parallel lists matched by index, so each add to keys must be paired with
     * one to values in the same order.
     */
    private fun buildSendMediaParams(
        mediaType: MediaType,
        typeId: String?,
        add: Boolean
    ): Pair<ArrayList<String>, ArrayList<String>> {
        val keys = arrayListOf<kotlin.String>()
        val values = arrayListOf<kotlin.String>()
        keys.add("fnname"); values.add("SendMedia")
        keys.add("MediaType"); values.add(mediaType.toString())
        // A null typeId is sent as an empty string.
        keys.add("TypeId"); values.add(typeId.orEmpty())
        // The add flag is sent as "1" when true and "0" when false.
        keys.add("MultiImage"); values.add(if (add) "1" else "0")
        keys.add("Version"); values.add("2")
        keys.add("ver")
        values.add(Application.getAppVersion())
        return keys to values
    }
    /**
     * Removing the entry drops any earlier cancel or error value for this id.
     */
    fun clearUploadState(id: Long) {
        UploadProgressTracker.progressMap.remove(id)
    }
    /**
     * آپلود دیتابیس با پشتیبانی از Coroutine
     */
    fun uploadDatabase(inputPath: String?) :RemoteCall<Any?> = RemoteCall{
        withContext(Dispatchers.IO) {
            // A null or empty path gives InputError before any progress update or analytics event.
            if (inputPath.isNullOrEmpty()) {
                return@withContext UploadResult.InputError(
                    Exception("input path is empty")
                )
            }

            // The backup is sent as a one-path list, so buildFileParams opens exactly one main
            // stream and no extra stream.
            val files = arrayListOf(inputPath)
            // The post upload service shares this id and marks it cancelled (-1) when it stops, so
            // it is cleared first, as the service's own uploads do; else the send stops at once.
            clearUploadState(2131954088L)
            // The backup event is logged before the send, so it is recorded even when the upload
            // fails.
            AnalyticsLogger.reportEventWithKey(AppEvents.BackUpDatabase,"backup")

            val resp: String? = try {
                // ساخت پارامترها
                val (infoKeys, infoValues) = buildAuthParams()

                // ساخت Intent ارسال فایل با شناسه ثابت آپلود پشتیبان
                val req = HttpFileUpload(Public_Data.getServerDomain(), 2131954088L)

                // آماده‌سازی فایل‌های مبدا
                val (mainFiles, outputFiles) = buildFileParams(files, null)

                val inActionInfoArrayList: FileUploadInfo = FileUploadInfo(
                    mainFiles, infoKeys, infoValues, files, null, MediaType.Database
                ).apply {
                    this.isFile = false
                    this.outputStreamPath = arrayOf("")
                    this.cachedInputStream = outputFiles
                }

                // شروع آپلود
                req.prepareAndUpload(inActionInfoArrayList)?.status
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // بررسی پاسخ سرور
            val x = if (AppUtils2.fileUtils.getFileExtension(resp) == "bzip") {
                UploadProgressTracker.update(2131954088L, 101, null)
                UploadResult.Success(resp!!, null)
            } else if (resp?.equals("Cancel",true) == true) {
                UploadProgressTracker.update(2131954088L, -1, null)
                UploadResult.Cancelled
            } else {
                UploadProgressTracker.update(2131954088L, -2, null)
                val pars=parseServerResponse(resp)
                UploadResult.UploadError(pars)
            }
            // The chosen result is returned from withContext as the RemoteCall's value.
            x
        }
    }

    /**
     * The flag is read only by uploadFilesAsync, and only when it is deciding whether to skip a
     * video file.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
    /**
     * The values are read from UserSession and BadgeUtils each time this is called, and are paired
     * with their keys by index.
     */
    private fun buildAuthParams(): Pair<ArrayList<String>, ArrayList<String>> {
        val infoKeys = arrayListOf<kotlin.String>()
        val infoValues = arrayListOf<kotlin.String>()

        infoKeys.add("username"); infoValues.add(UserSession.userName)
        infoKeys.add("password"); infoValues.add(UserSession.userToken)
        infoKeys.add("userId"); infoValues.add(UserSession.userId)
        infoKeys.add("whatToDo"); infoValues.add(BackupActionType.upload.toString())
        infoKeys.add("Token"); infoValues.add(BadgeUtils.getToken())
        infoKeys.add("ver")
        infoValues.add(Application.getAppVersion())
        return infoKeys to infoValues
    }
}
