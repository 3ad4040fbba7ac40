/*
 * Runs a foreground service that backs up the app database by copying the database file to a
 * backup file, compressing that copy on a background thread and passing the compressed path to
 * RemoteHelper.uploadBackup. Upload progress returns as local broadcasts with action
 * "MESSAGE_ACTION", which uploadReceiver turns into progress-bar updates or a stop of the service.
 * onStartCommand sets up the notification manager and builder, and the receiver uses them too, so
 * it depends on onStartCommand having run first. The receiver is registered only after compression
 * finishes and is unregistered in onDestroy.
 */
package ir.melvono.baham.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Environment
import android.os.IBinder

import androidx.core.app.ServiceCompat
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.preferences.AppPreferences
import ir.melvono.baham.data.remote.RemoteHelper
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.util.Public_Data

import java.io.File

import archive.ZipCompressor

import compression.CompressListener

import kotlin.concurrent.thread

class BackupService: Service(){
    /**
     * Binding is not supported, so clients can only start this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private lateinit var mNotifyManager: NotificationManager
    /**
     * The same id goes to startForeground and to later notify calls, so progress updates replace
     * the foreground notification instead of adding a second one.
     */
    private val notificationId = 985438
    /**
     * uploadReceiver changes and re-posts this builder, so it must already be built before any
     * progress broadcast arrives.
     */
    lateinit var mBuilder: NotificationCompat.Builder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        println("BackupWorker: startWork: onStartCommand")
        mNotifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O, and older versions ignore the channel
        // id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("UploadNotification", "UploadNotification", NotificationManager.IMPORTANCE_DEFAULT)
            mNotifyManager.createNotificationChannel(notificationChannel)
        }
        mBuilder = NotificationCompat.Builder(this, "UploadNotification")
        // The bar starts determinate at 0 of 100, the same scale the receiver uses for progress
        // values.
        mBuilder.setOngoing(true)
            .setContentTitle(getString(2132019425))
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setVisibility(1).setProgress(100, 0, false)
        // The overload that takes a foreground service type is used only from Q onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The service must enter the foreground promptly after it starts. So this runs before
            // the copy and compression, which run on a background thread here.
            startForeground(
                notificationId,
                mBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(notificationId, mBuilder.build())
        }
        // Copy the database to a backup file, then compress and upload it
        val dbFile = File(Environment.getDataDirectory(), Public_Data.databasePath + "jOkev3.db")
        val backupFile = File(Environment.getDataDirectory(), Public_Data.databasePath + "jOkev3.bk")
        // onStartCommand returns straight away while the copy and compression run on this thread.
        thread {
        AppUtils2.fileUtils.copyFile(dbFile,backupFile)
        ZipCompressor.compress(backupFile, object: CompressListener {
            override fun onFailed(exeption: Exception?) {
                println("BackupWorker: startWork: onFailed: ${exeption?.message}")
                // Flag 1 removes the notification as the service leaves the foreground.
                ServiceCompat.stopForeground(this@BackupService, 1)
                this@BackupService.stopSelf()
            }

            override fun onCompressFinished(path: String?) {
                println("BackupWorker: startWork: onCompressFinished path: $path | ${path?.let { it1 -> File(it1).length() }}")
                try {
                    // Broadcasts sent before this point are not received, because the receiver is
                    // registered only once compression reports success.
                    LocalBroadcastManager.getInstance(this@BackupService)
                        .registerReceiver(uploadReceiver, IntentFilter("MESSAGE_ACTION"))
                } catch (ex: Exception) {
                }
                thread {
                    // The non-null assertion throws on this worker thread if uploadBackup returns
                    // null. The result is only logged, because completion is handled through
                    // uploadReceiver.
                    val result = RemoteHelper.uploadBackup(this@BackupService.applicationContext, path)!!
                    if(result.isNotEmpty()){
                        println("BackupWorker: startWork: onCompressFinished: onSuccess: $result")
                    }else{
                        println("BackupWorker: startWork: onCompressFinished: onFailed: ")
                    }
                }
            }
        })
        // This runs after compress returns, on the same thread as the copy.
        backupFile.delete()
        }
        // START_STICKY asks the system to restart the service if it is killed. The intent, which
        // may then be null, is not read here.
        return START_STICKY
    }

    private val uploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val bundle = intent.extras
                // A missing or non-BahamChatState "Action" makes this cast throw, and the catch
                // below prints the exception.
                val action = intent.getSerializableExtra("Action") as BahamChatState
                when (action) {
                    BahamChatState.UploadProgress -> {
                        if (bundle != null) {
                            val value = bundle.getInt("Value")
                            // "id" is read as a long and narrowed to Int, and broadcasts with any
                            // other id are ignored.
                            val id = bundle.getLong("id").toInt()
                            if (id == 2132019413) {
                                // Negative values mean failure and 101 means done. Any other value
                                // is a percentage: for example, 45 sets the bar to 45 of 100 and
                                // re-posts the notification.
                                if (value < 0) {
                                    mToast.ShowHttpError(this@BackupService)
                                    mBuilder.setOngoing(false)
                                    ServiceCompat.stopForeground(this@BackupService, 1)
                                    this@BackupService.stopSelf()
                                    println("BackupWorker: uploadReceiver: -111")
                                } else if (value == 101) {
                                    mBuilder.setOngoing(false)
                                    ServiceCompat.stopForeground(this@BackupService, 1)
                                    this@BackupService.stopSelf()
                                    println("BackupWorker: uploadReceiver: 101")
                                   // On completion, the current time in milliseconds is stored as
                                   // a string in coinValue.
                                   AppPreferences.getInstance().coinValue = System.currentTimeMillis().toString()
                                } else {
                                    println("BackupWorker: uploadReceiver: $value")
                                    mBuilder.setProgress(100, value, false)
                                    mNotifyManager.notify(notificationId, mBuilder.build())
                                }
                            }
                        }

                    }
                    else -> {}
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Exceptions are ignored here because the receiver may never have been registered if
            // compression did not finish.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver)
        } catch (ex: Exception) {
        }
    }
}
