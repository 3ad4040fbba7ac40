/*
 * Downloads one URL into a file as a cold Flow of ResponseInfo events, and resumes from the
 * existing file length when that is allowed. Each collection builds a new OkHttpClient with a
 * DomainRedirectInterceptor, sends a Range request starting at the resume offset, and copies the
 * body in 2 KB chunks. Progress events (status 2) are throttled by calculateProgress, which
 * updates the progress fields shared across collections, and one final status 8 event follows the
 * copy. Equality and hashing depend only on the request id.
 */
package app.api

import android.accounts.NetworkErrorException
import android.util.Log
import app.helpers.DebugFlags
import app.network2.DomainRedirectInterceptor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import ir.melvono.baham.enums.FileType
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import java.io.File

class FileDownloader(private val requestInfo: RequestInfo) {

    private val id: String = requestInfo.id

    private var currentProgress: Float = 0f
    /**
     * This value moves forward only in steps of at least 10 points, so allowLegacyNotify is set
     * about once per tenth of the download.
     */
    private var lastNotifiedProgress: Float = 0f
    private var lastNotifyTime: Long = 0

    // Returns -1 while the sample interval has not elapsed and the download is not complete
    private fun calculateProgress(downloadedLength: Long, fileLength: Long): Float {
        // For example, 512 of 2048 bytes gives 25f.
        val progress = downloadedLength * 1f / fileLength * 100f
        val now = System.currentTimeMillis()
        // The first call always passes because lastNotifyTime starts at 0, and after that a value
        // is returned at most once per notifySampleRate milliseconds, except for 100.
        if (now >= lastNotifyTime + requestInfo.notifySampleRate) {
            lastNotifyTime = now
            // Only sampled values are stored in currentProgress, so a 100 returned by the
            // completion branch leaves it unchanged.
            return progress.apply {
                currentProgress = this
            }
        } else if (progress == 100f) return 100f
        return -1f
    }


    private fun ensureFile(path: String): File {
        val file = File(path)
        file.parentFile?.let {
            if (it.exists().not()) {
                // Only the direct parent folder is created.
                it.mkdir()
            }
        } ?: throw NullPointerException("Can not find parent folder of file location")
        return file
    }

    suspend fun downloadFile(): Flow<ResponseInfo> {
        return flow {
            // This check runs when the flow is collected, not when downloadFile is called.
            if (requestInfo.fileLocation == null) throw IllegalArgumentException("Should define fileLocation path")
            val file: File =
                if (AppUtils2.instance.isContentUri(requestInfo.fileLocation))
                    File(requestInfo.fileLocation)
                else
                    ensureFile(requestInfo.fileLocation)
            var resume = false
            var resumeLength = 0L

            // An existing non-empty file either becomes the resume offset or is deleted so the
            // download starts fresh.
            if (AppUtils2.instance.isContentUri(requestInfo.fileLocation).not() && file.exists() && file.length() > 0) {
                if (requestInfo.canResume) {
                    resume = true
                    resumeLength = file.length()
                } else {
                    file.delete()
                }
            }

            Log.i("TAGsis", "downloadFile: ${requestInfo.url}")

            val builder = OkHttpClient.Builder()
                .addInterceptor(DomainRedirectInterceptor())
            if (DebugFlags.DEBUG) {
                DebugHttpConfigurer.configure(builder)
            }

            val client = builder.build()

            val call =
                client.newCall(okhttp3.Request.Builder().addHeader("Range", "bytes=" + resumeLength + "-").url(requestInfo.url).get().build())
            val response = FirebasePerfOkHttpClient.execute(call)
            if (response.code == 200 || response.code == 206) {
                // A 200 means the server sent the whole file instead of the range, so the file is
                // overwritten rather than appended to.
                if (response.code == 200 && resume) {
                    resume = false
                    resumeLength = 0L
                }
                // A missing body ends the flow without emitting any event.
                val body = response.body ?: return@flow
                val inputStream = body.byteStream() ?: return@flow

                var downloadedLength = resumeLength
                val contentLength = body.contentLength()
                // This is -1 when the server gives no length; for example, resuming at 1000 with a
                // content length of 4000 gives 5000.
                val fileLength = if (contentLength >= 0) resumeLength + contentLength else -1L
                inputStream.use { input ->
                    val ioSteam = java.io.FileOutputStream(requestInfo.fileLocation, resume)
                    ioSteam.use { output ->
                        val data = ByteArray(2 * 1024)
                        var count: Int
                        while (-1 != input.read(data).also { count = it }) {
                            output.write(data, 0, count)
                            downloadedLength += count
                                // No progress events are emitted when the total length is unknown.
                                if (fileLength > 0) calculateProgress(downloadedLength, fileLength).let { progress ->
                                    if (progress != -1f) {
                                        val allowLegacyNotify =
                                            if (currentProgress >= lastNotifiedProgress + 10) {
                                                lastNotifiedProgress = currentProgress
                                                true
                                            } else false

                                        emit(
                                            ResponseInfo(requestInfo.id, 2, downloadedLength, fileLength, progress, allowLegacyNotify)
                                        )
                                    }
                                }
                        }
                        // When the total is unknown, the downloaded byte count is reported as both
                        // lengths.
                        emit(
                            ResponseInfo(requestInfo.id, 8, if (fileLength >= 0) fileLength else downloadedLength, if (fileLength >= 0) fileLength else downloadedLength, 100f, true)
                        )
                    }
                }
            } else {
                response.close()
                // Any status other than 200 or 206 closes the response and fails the collection.
                throw NetworkErrorException("Can not connect to CDN server to download file")
            }

        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return id == (other as FileDownloader).id
    }

    override fun hashCode(): Int {
        // The hash comes from the id alone, which keeps it consistent with equals.
        var result = requestInfo.id.hashCode()
        result = 31 * result
        return result
    }

    /**
     * notifySampleRate is in milliseconds, because it is compared against
     * System.currentTimeMillis.
     */
    data class RequestInfo(
        val id: String,
        val url: String,
        val type: FileType,
        val fileLocation: String?,
        val saveInDownload: Boolean,
        val canResume: Boolean,
        val notifySampleRate: Long
    )

    /**
     * In this class, status 2 marks progress events and status 8 marks the final one.
     */
    data class ResponseInfo(
        val id: String,
        val status: Int,
        val downloadedLength: Long,
        val fileLength: Long,
        val progress: Float,
        val allowLegacyNotify: Boolean
    )

}
