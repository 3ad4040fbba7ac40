/*
 * Tracks one download coroutine per request id. startDownloadingFile launches a coroutine on the
 * main dispatcher that collects FileDownloader updates and writes each progress value to Storage
 * on the IO dispatcher; cancelJob and isJobActive read the same id-to-Job map.
 */
package ir.melvono.baham.ui

import ir.melvono.baham.util.Application
import app.api.FileDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.Storage

class BaHamApplication : Application() {
    /**
     * Completed jobs stay here until their id is cancelled or restarted.
     */
    private val jobs: HashMap<String, Job> = HashMap()
    /**
     * Drops the entry even when the job has already finished.
     */
    fun cancelJob(id : String){
        if(jobs.containsKey(id)) {
            if (jobs[id]!!.isActive)
                jobs[id]!!.cancel()
            jobs.remove(id)
        }
    }
    fun isJobActive(id : String) : Boolean{
        if(jobs.containsKey(id)) {
            if (jobs[id]!!.isActive)
                return true
        }
        return false
    }
    fun startDownloadingFile(requestInfo: FileDownloader.RequestInfo) {
        // A second request for an id whose job is still active is ignored; an inactive leftover
        // entry is replaced.
        if(jobs.containsKey(requestInfo.id)) {
            if (jobs[requestInfo.id]!!.isActive)
                return
            jobs.remove(requestInfo.id)
        }
        try {
            jobs[requestInfo.id] = CoroutineScope(Dispatchers.Main).launch {
                val downloader = FileDownloader(requestInfo)
                downloader.downloadFile().collect {
                    // Each emitted update is written to storage off the main thread
                    withContext(Dispatchers.IO) {
                        Storage.getInstance(0).put(Storage.DOWNLOAD_PROGRESS, it.id, it.progress)
                    }
                }
            }
        } catch (er: Exception) {
            // launch returns at once, so this only catches failures while creating the job, not
            // errors thrown during the download.
            jobs.remove(requestInfo.id)
        }
    }
    override fun onCreate() {
        super.onCreate()
    }

    companion object {


        private val videoUrl =
            "https://dms.licdn.com/playlist/VIDEO_ID/mp4-720p-30fp-crf28/0/0?e=0&v=beta&t=TOKEN"

        private val fallbackUrl =
            "http://files.example/videos/sample_x.mp4"

        private var maxRetries = 1000

    }

}
