/*
 * Builds media3 data sources that read through one process-wide SimpleCache, kept in the app's
 * cache directory under "video_cache" with no eviction, and fall back to network or local sources
 * on a miss. cacheVideoInBackground prefetches up to about 4 MB of a video on a single worker
 * thread. It shares the cacheWriter field with progressListener, which cancels that writer once
 * the threshold is reached. saveVideo starts a CacheDownloadTask that streams a whole video
 * through the cache, then asks the media scanner to index the file. On Android 10 and later the
 * video goes into the shared Downloads collection; before that it goes into the given file.
 */
package app.helpers

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import ir.melvono.baham.R
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.Executors
import androidx.media3.common.util.Util
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

class DataSourceFactory : DataSource.Factory {

    /**
     * Application-wide context, so neither the factory nor its AsyncTask holds an Activity; it
     * supplies the cache directory, string resources and the content resolver.
     */
    private val context: Context = Application.getInstance()
    /**
     * 50 MB is 52,428,800 bytes; it bounds the cached-length query and is passed to every CacheDataSink
     * built by createDataSource().
     */
    private val maxCacheBytes = 50 * 1024 * 1024L // 50 MB
    /**
     * 4 MB is 4,194,304 bytes: a prefetch is skipped once this much is cached, and
     * progressListener cancels a running prefetch when it reaches this amount.
     */
    private val downloadThreshold = 4 * 1024 * 1024L // 4 MB
    /**
     * Set only in cacheVideoInBackground, before cacheWriter.cache() runs, because progressListener
     * calls cancel() on it.
     */
    lateinit var cacheWriter: CacheWriter
    /**
     * Upstream for every CacheDataSource built here, used whenever the requested bytes are not in
     * the cache.
     */
    private val dataSourceFactory: DefaultDataSourceFactory
    private val progressListener: CacheWriter.ProgressListener
    private val classesName: String = DataSourceFactory::class.java.classes.toString()
    private companion object {
        // Shared by every instance of the class and created lazily by obtainCache.
        private var cache: SimpleCache? = null

        // Runs background caching jobs one at a time, so cacheWriter always refers to the running job.
        private val cacheExecutor = Executors.newSingleThreadExecutor()

        // Synchronized on the companion so concurrent callers, such as the prefetch thread and an
        // AsyncTask, get the same SimpleCache; the library rejects a second SimpleCache on the
        // same folder.
        @Synchronized
        private fun obtainCache(context: Context): SimpleCache {
            return if (cache == null)
                SimpleCache(
                    File(context.cacheDir, "video_cache"),
                    NoOpCacheEvictor(),
                    StandaloneDatabaseProvider(
                        context
                    )
                ).also {
                    cache = it
                }
            else
                cache!!
        }
    }

    init {
        Util.getUserAgent(
            context, context.getString(R.string.app_name)
        )
        val h = DefaultBandwidthMeter.getSingletonInstance(context)
        // The default factory sends http(s) URIs to the given DefaultHttpDataSource.Factory and
        // other schemes, such as file or content, to local sources, with the bandwidth meter
        // observing transfers.
        dataSourceFactory = DefaultDataSourceFactory(context, h, DefaultHttpDataSource.Factory())

        // Calls cancel() on the current writer once the cached byte count reaches downloadThreshold.
        progressListener = CacheWriter.ProgressListener { requestLength, bytesCached, newBytesCached ->
            // Stop caching once enough of the video is cached
            if (bytesCached >= downloadThreshold) {
                cacheWriter.cancel()
            }
        }

    }

    override fun createDataSource(): CacheDataSource {
        // Flags 3 combine FLAG_BLOCK_ON_CACHE and FLAG_IGNORE_CACHE_ON_ERROR, so reads wait for a
        // locked cache span instead of bypassing it and fall back to upstream after a cache error;
        // both obtainCache calls return the same instance.
        return CacheDataSource(obtainCache(context),
            dataSourceFactory.createDataSource(), FileDataSource(),
            CacheDataSink(obtainCache(context), maxCacheBytes),
            3, null
        )
    }

    fun cacheVideoInBackground(url: String?) {
        // Every call queues on one shared single-thread executor, and a null url does nothing.
        cacheExecutor.execute {
            if (url != null) {
                try {
                    val uri = Uri.parse(url)
                    // The URI string is the cache key, and only the first 50 MB are counted; for
                    // example 1,000,000 bytes already cached is below 4,194,304, so the writer
                    // runs, while 5 MB cached skips the download.
                    val cachedBytes = obtainCache(context).getCachedBytes(uri.toString(), 0, maxCacheBytes)
                    if (cachedBytes < downloadThreshold) {
                        val dataSpec = DataSpec(uri)
                        // Assigned before cache() is called so that progressListener sees this writer.
                        cacheWriter = CacheWriter(
                            createDataSource(),
                            dataSpec,
                            null,
                            progressListener
                        )
                        // Blocks this worker until the video is cached or the listener cancels;
                        // any exception from a bad URL or the network is caught below and printed,
                        // so the job ends quietly.
                        cacheWriter.cache()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The task starts only when url, destFile and eventListener are all non-null; otherwise the
     * call does nothing.
     */
    fun saveVideo(url: Uri?, filename:String?, destFile: File?, eventListener: CacheDataSource.EventListener?) {
        if (url != null && destFile != null && eventListener != null)
            CacheDownloadTask(url, destFile,filename, eventListener).execute()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CacheDownloadTask(
        private val uri: Uri, private val tempfile: File,
        private val filename: String?,
        private val eventListener: CacheDataSource.EventListener
    ) :
        AsyncTask<Void?, Void?, Boolean?>() {
        override fun doInBackground(vararg params: Void?): Boolean {
            return download()
        }

        /**
         * Returns true only after the whole stream has been copied; on Android 10 and later the
         * copy goes into a pending MediaStore Downloads row, and earlier straight into tempfile.
         */
        private fun download(): Boolean {
            // Unlike createDataSource(), this uses a 20 KB (20,480 byte) CacheDataSink and passes eventListener in.
            val cacheDataSource = CacheDataSource(
                obtainCache(context), dataSourceFactory.createDataSource(),
                FileDataSource(),
                CacheDataSink(
                    obtainCache(context), 20 * 1024L
                ),
                0, eventListener
            )
            var fos: OutputStream? = null
            var pendingUri: Uri? = null
            try {
                val fileName: String = tempfile.getName()
                // For a tempfile of /storage/x/Videos/clip.mp4, the row gets display name clip.mp4
                // and a relative path ending in /Videos; a file with no parent gives an empty
                // folder name.
                val folder: String = tempfile.parentFile?.name ?: ""
                val dataSpec: DataSpec = DataSpec(uri)
                // Opening first means a network or cache error fails before any MediaStore row
                // exists.
                cacheDataSource.open(dataSpec)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val resolver = context.contentResolver
                    val audioCollection: Uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI
                    val songDetails = ContentValues()

                    songDetails.put(
                        MediaStore.Images.Media.DISPLAY_NAME,
                        fileName
                    )
                    songDetails.put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Public_Data.downloadsRelativePath+"/" + folder
                    )
                    songDetails.put(
                        MediaStore.MediaColumns.DATE_TAKEN,
                        System.currentTimeMillis()
                    )
                    songDetails.put(
                        MediaStore.MediaColumns.DATE_ADDED,
                        System.currentTimeMillis() / 1000
                    )

                        songDetails.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")

                    // IS_PENDING 1 hides the row from other apps while bytes are written; it is
                    // cleared to 0 after the copy.
                    songDetails.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
                    val songContentUri =
                        resolver.insert(audioCollection, songDetails)
                    // An insert failure is reported through onCacheIgnored(0), and the method returns
                    // false.
                    if (songContentUri == null) {
                        eventListener.onCacheIgnored(0)
                        return false
                    }
                    // Remembered so the catch block can delete a half-written row; it is reset to
                    // null once the row is published.
                    pendingUri = songContentUri

                    fos = resolver.openOutputStream(songContentUri)

                    // Create a buffer for all bytes
                    val buffer = ByteArray(1024 * 1)

                    // read bytes from incoming stream
                    var len = 0
                    while (len != -1) {
                        // read() returns -1 at end of input, which ends the loop; each pass copies
                        // at most 1,024 bytes.
                        len = cacheDataSource.read(buffer, 0, buffer.size)

                        // write bytes to the output stream
                        if (len != -1) {
                            fos?.write(buffer, 0, len)
                        }
                    }

                    // Consider the download as finished
                    eventListener.onCachedBytesRead(buffer.size.toLong(), buffer.size.toLong())

                    songDetails.clear()
                    songDetails.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                    resolver.update(songContentUri, songDetails, null, null)
                    pendingUri = null
                } else {
                    // Before Android 10 the bytes go straight to tempfile.
                    fos = FileOutputStream(tempfile)

                    // Create a buffer for all bytes
                    val buffer = ByteArray(1024 * 1)

                    // read bytes from incoming stream
                    var len = 0
                    while (len != -1) {
                        len = cacheDataSource.read(buffer, 0, buffer.size)

                        // write bytes to the output stream
                        if (len != -1) {
                            fos.write(buffer, 0, len)
                        }
                    }

                    // Consider the download as finished
                    eventListener.onCachedBytesRead(buffer.size.toLong(), buffer.size.toLong())
                }
            } catch (e: Exception) {
                // Errors go to onCacheIgnored(0), a still-pending media entry is removed, and download()
                // returns false, so onPostExecute runs no scan.
                eventListener.onCacheIgnored(0)
                pendingUri?.let { context.contentResolver.delete(it, null, null) }
                return false

            } finally {
                // release the data source and the output stream
                cacheDataSource.close()
                // Runs on every exit, including the early return after a failed insert, so the
                // opened source is always closed; fos may still be null there.
                fos?.close()
            }
            return true
        }

        /**
         * Only after a successful download, the path of tempfile is both broadcast to the media
         * scanner and passed to MediaScannerConnection.scanFile with an empty completion callback.
         */
        private fun notifyMediaScanner(succeeded: Boolean) {
            if (succeeded) {
                val mediaScannerIntent = Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                )
                mediaScannerIntent.data = Uri.fromFile(tempfile)
                context.sendBroadcast(mediaScannerIntent)
                MediaScannerConnection.scanFile(
                    context, arrayOf(
                        tempfile.toString()
                    ), null
                ) { _, _ ->
                }
            }
        }

        override fun onPostExecute(succeeded: Boolean?) {
            // doInBackground always returns a non-null Boolean, so the !! holds.
            notifyMediaScanner(succeeded!!)
        }
    }


}
