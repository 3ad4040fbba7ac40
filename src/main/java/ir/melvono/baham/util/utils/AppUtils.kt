/*
 * Gathers app-wide helpers for intents and device facts: opening files, links, store pages and
 * share sheets, and reading memory, CPU, storage, package and emulator state. openFile and its
 * variants all end in openFileViaIntent, which turns the path into a content URI and launches
 * ACTION_VIEW. When that launch fails on a content URI, it retries through the file's real path.
 * openLink, openUrl and openWithChooser send links to LinkActivity, the Play Store app or an
 * external viewer. The CPU performance class is cached in an instance field, and total memory is
 * cached in AppPreferences, so each is measured once and then reused.
 */
package ir.melvono.baham.util.utils

import app.config.DeveloperOptionValue

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.MediaDrm
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import app.hashing.Hasher
import app.dialog.MessageDialog
import app.helpers.DebugFlags
import app.helpers.Logger
import helpers.ImageCache
import app.link.UrlParser
import app.preferences.AppPreferences
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.base.BaseActivity
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.security.pin.enums.Algorithm
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data

import java.io.File
import java.io.RandomAccessFile
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import java.util.UUID

import kotlin.math.ceil

/**
 * Instances hold only the performance-class cache and the core count; the companion holds the
 * static helpers.
 */
class AppUtils {
    /**
     * Passes the same FragmentActivity as both the launching activity and the dialog host, so an
     * APK path on API 26+ always gets the confirmation dialog.
     */
    fun openFile(context: FragmentActivity, path: String, title: String?, isLocal: Boolean) {
        openFileViaIntent(context, path, title, isLocal, context)
    }
    companion object{
        /** The support ticket's report of the device: its connection state, Base64-encoded. */
        fun getConnectionInfo(context: Context): String = "network=" + app.api.NetworkStatus.getStatus(context)
        /**
         * Encodes the string's UTF-8 bytes as Base64 on a single line, since NO_WRAP leaves out
         * line breaks.
         */
        fun encode(value: String): String = android.util.Base64.encodeToString(value.toByteArray(), android.util.Base64.NO_WRAP)

        /**
         * Top core count in getPerformanceClass: having at least this many cores is one of the
         * conditions for class 2.
         */
        const val maxCores = 8
        fun newInstance(): AppUtils {
            return AppUtils()
        }
        /**
         * Opens the system downloads list in a new task; it is also the positive action of the APK
         * dialog, which hands in the dialog.
         */
        fun openDownloads(activity: Activity, dialog: MessageDialog ) {
            val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }
    // Simple overload
    fun openFileSimple(context: FragmentActivity, path: String, isLocal: Boolean) {
        openFile(context, path, null, isLocal)
    }
    /**
     * Does nothing for a null activity. With the default isLocal of false, the API 29 content URI
     * override is skipped.
     */
    fun openFileFromActivity(activity: Activity?, path: String, isLocal: Boolean = false ) {
        activity?.let {
            // First try to get FragmentActivity from the activity chain
            val fragmentActivity = getFragmentActivity(it)

            // A null fragmentActivity is allowed; for APKs, openFileViaIntent then opens the
            // downloads screen directly instead of showing a dialog.
            openFileViaIntent(it, path, null, isLocal, fragmentActivity)
        }
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it reaches a FragmentActivity. It
     * returns null for a null input or once it reaches a context that is not a ContextWrapper.
     */
    fun getFragmentActivity(context: Context?): FragmentActivity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
    /**
     * fragmentActivity is used only to host the APK confirmation dialog; all launches go through
     * activity.
     */
    fun openFileViaIntent(
        activity: Activity,
        path: String,
        title: String?,
        isLocal: Boolean,
        fragmentActivity: FragmentActivity?
    ) {
        // Check if it's an APK file and we're on Android 8.0+ (API 26+)
        if (AppUtils2.fileUtils.getFileExtension(path) == "apk" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // If we have a FragmentActivity, show themed dialog
            if (fragmentActivity != null) {
                // Confirming opens the downloads screen; the negative action is given no listener.
                MessageDialog.newInstance()
                    .setMessage(activity.getString(R.string.install_confiermation_message))
                    .setPositiveAction(activity.getString(R.string.yes)) { openDownloads(activity,it) }
                    .setNegativeAction(activity.getString(R.string.install_confiermation_exit), null)
                    .showDialog(fragmentActivity.getSupportFragmentManager())
            } else {
                // Without a FragmentActivity, open the downloads screen directly
                val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            return
        }

        // Decode path if needed
        var decodedPath = path
        try {
            // URLDecoder turns %xx sequences and '+' into characters, so 'a%20b+c.pdf' becomes 'a
            // b c.pdf'. A malformed escape throws, and the raw path is kept.
            decodedPath = URLDecoder.decode(path, "utf-8")
        } catch (ex: Exception) {
            // keep the undecoded path
        }

        // Get properly formatted URI for sharing
        var uri: Uri? = null
        // Only API 29 exactly tries the MediaStore lookup first; every other level goes straight
        // to FileProvider.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // For Android 10 (Q)
            uri = AppUtils2.fileUtils.getMediaUriFromPath(decodedPath)

            if (uri == null) {
                // Fallback to FileProvider
                try {
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // provider's configured paths; the catch then parses the path itself as a URI.
                    uri = FileProvider.getUriForFile(
                        activity,
                        activity.applicationContext.packageName + ".provider",
                        File(decodedPath)
                    )
                } catch (ignored: Exception) {
                    uri = Uri.parse(decodedPath)
                }
            }

            // isLocal replaces whatever URI was found above, and only on API 29. The decoded path
            // is appended after the fixed authority as it is.
            if (isLocal) {
                uri = Uri.parse("content://ir.melvono.baham.file.provider/$decodedPath")
            }
        } else {
            // For other Android versions
            try {
                uri = FileProvider.getUriForFile(
                    activity,
                    activity.applicationContext.packageName + ".provider",
                    File(decodedPath)
                )
            } catch (ignored: Exception) {
                uri = Uri.parse(decodedPath)
            }
        }

        if (uri != null) {
            Logger.log("openFileViaIntentActionView: path: " + path + "\n" + "uri: " + uri)
        } else {
            Logger.log("openFileViaIntentActionView: null")
        }

        // Prepare the intent
        val mime = MimeTypeMap.getSingleton()
        val intent = Intent(Intent.ACTION_VIEW)
        // The MIME type comes from the extension of the original path, not the decoded one. An
        // unknown extension gives a null type.
        intent.setDataAndType(uri, mime.getMimeTypeFromExtension(AppUtils2.fileUtils.getFileExtension(path)))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Lets the receiving app read the content URI for this launch.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Start the activity
        try {
            activity.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            mToast.ShowToast(
                activity, ToastType.Info,
                R.string.app_is_required_for_opening_this_file
            )
        } catch (x: Throwable) {
            // Any other failure on a content URI retries with the file-system path that URI maps
            // to. The retry goes through openFileFromActivity, which uses the activity as dialog
            // host again when it is a FragmentActivity.
            if (uri != null
                && uri.toString().startsWith("content:")
            ) {
                // Try using real path as last resort
                val realPath = AppUtils2.fileUtils.getRealPath(uri)
                if (realPath != null) {
                    openFileFromActivity(activity, realPath, false)
                } else {
                    mToast.ShowToast(
                        activity, ToastType.Info,
                        R.string.app_is_required_for_opening_this_file
                    )
                }
            } else {
                mToast.ShowToast(
                    activity, ToastType.Info,
                    R.string.app_is_required_for_opening_this_file
                )
            }
        }
    }

    /**
     * A null context fails at the !! and is caught along with launch failures, so nothing opens
     * and only a stack trace is printed.
     */
    fun openUrl(context: Context?, url: String?) {
        try {
            val webpage = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context!!.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Trims the text and escapes '&'. It then sends the link to the Play Store app, to
     * LinkActivity for URLs that UrlParser knows, or through the redirect URL from
     * DeveloperOptionValue. In debug builds a launch failure is rethrown; otherwise it is printed.
     */
    fun openLink(ctx: Context, matchedText: String, linkTitleType: String?, linkTitleId: String?) {
        var url = matchedText
        var start = 0
        var end = url.length - 1
        var startCharacterFound = false
        // Trims chars at or below space from both ends, as String.trim does: start first moves
        // forward to the first visible char, then end moves back to the last one. For '  a.com
        // \n', start=2 and end=6. If every char is blank, start passes end and the result is
        // empty.
        while (start <= end) {
            val c = url[if (!startCharacterFound) start else end]
            val isWhitespace = c.code <= ' '.code
            if (!startCharacterFound) {
                if (!isWhitespace) {
                    startCharacterFound = true
                } else {
                    start++
                }
            } else {
                if (isWhitespace) {
                    end--
                } else {
                    break
                }
            }
        }
        // Every '&' becomes %26 before any branch runs, so the whole link stays one value when it
        // is appended after 'url=' in the redirect. The Play Store id and the known-URL check also
        // see the escaped text.
        url = url.subSequence(start, end + 1).toString().replace("&", "%26")
        val isBahamUrl = UrlParser.isKnownUrl(url)
        var intent: Intent
        if (url.contains("play.google.com")) {
            intent = Intent(Intent.ACTION_VIEW)
            val builder = "https://play.google.com/store/apps/details".toUri().buildUpon()
            intent.data = builder.appendQueryParameter(
                "id", url.lowercase(Locale.getDefault()).replace("https://play.google.com/store/apps/details?id=", "")
            )
                .appendQueryParameter("launch", "false")
                .build()
            intent.setPackage("com.android.vending")
            try {
                ctx.startActivity(intent)
            } catch (ex: Exception) {
                if (DebugFlags.DEBUG) {
                    throw ex
                } else {
                    ex.printStackTrace()
                }
            }
        } else {
            if (isBahamUrl) {
                intent = Intent(ctx, LinkActivity::class.java)
                intent.data = UrlParser.normalizeUrl(url).toUri()
                try {
                    ctx.startActivity(intent)
                } catch (ex: Exception) {
                    if (DebugFlags.DEBUG) {
                        throw ex
                    } else {
                        ex.printStackTrace()
                    }
                }
            } else {
                // Without both a title type and an id, the redirect carries only url. Otherwise
                // type and id come first: type 'post', id '7' and url 'x.com' give
                // '?type=post&id=7&url=x.com' after the redirect base.
                if (linkTitleType.isNullOrEmpty() || linkTitleId.isNullOrEmpty()) {
                    url =
                        (DeveloperOptionValue.getRedirectLinkUrl()).toString() + "?url=" + url
                } else {
                    url =
                        ((DeveloperOptionValue.getRedirectLinkUrl())
                            .toString() + "?type=" + linkTitleType + "&" + "id=" + linkTitleId + "&" + "url=" + url)
                }
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                try {
                    ctx.startActivity(intent)
                } catch (ex: Exception) {
                    if (DebugFlags.DEBUG) {
                        throw ex
                    } else {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
    fun openFileAsDefault(context: FragmentActivity, path: String) {
        openFile(context, path, null, false)
    }

    /**
     * Returns true only when the Play Store intent was started. A null context or any launch
     * failure, such as the store app being absent, gives false.
     */
    fun openPlayStore(context: Context?, pk: String): Boolean {
        if (context == null) {
            return false
        }
        val marketUri = "https://play.google.com/store/apps/details?id=$pk"
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Does nothing unless com.android.vending is installed. Unlike openPlayStore, no NEW_TASK flag
     * is added, so a launch from a non-Activity context throws and is only printed.
     */
    fun openPlayStoreListing(context: Context?, packageName: String?) {
        try {
            if (AppUtils2.appUtils.isPackageAvailable("com.android.vending", context)) {
                val intent = Intent(Intent.ACTION_VIEW)
                val builder = "https://play.google.com/store/apps/details".toUri().buildUpon()
                intent.data = builder.appendQueryParameter("id", packageName).build()
                intent.setPackage("com.android.vending")
                context?.startActivity(intent)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun openAppStore(context: Context?) {
        try {
            val packageName = context?.packageName
            val intent = Intent()
            var uri = ""
            // "PinkPlayStore" is the store flavor of this build
            if ("PinkPlayStore".equals("Bazaar", true)) {
                uri = "bazaar://details?id=$packageName"
                intent.setPackage("com.farsitel.bazaar")
            } else if ("PinkPlayStore".equals("Myket", true)) {
                uri = "http://myket.ir/app/$packageName"
            } else if ("PinkPlayStore".equals("AvvalMarket", true)) {
                uri = "http://avvalmarket.ir/frontpage/apps/$packageName"
            } else {
                openPlayStoreListing(context, packageName)
            }
            // Runs after whichever branch was taken, using the uri string that branch set.
            intent.setAction(Intent.ACTION_VIEW)
            intent.setData(uri.toUri())
            context?.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a missing package, and every exception
     * maps to false. On Android 11+, packages hidden by package visibility also read as absent.
     */
    fun isAppInstalled(packageName: String, context: Context): Boolean {
        return try {
            val pm = context.packageManager
            pm.getApplicationInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Compat-safe receiver registration
     */
    fun registerReceiverCompat(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?
    ): Intent? {
        // On API 33+ an export flag is required, and this passes RECEIVER_EXPORTED, so other apps
        // can send to the receiver. Returns the sticky intent matching the filter, or null when
        // there is none or registration throws.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    receiver,
                    filter,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                context.registerReceiver(receiver, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null context skips the launch silently. In debug builds a launch failure is rethrown.
     */
    fun shareText(context: Context?, text: String) {
        try {
            val sendIntent: Intent = Intent()
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context?.getString(R.string.app_name))
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.type = "text/plain"
            context?.startActivity(sendIntent)
        } catch (ex: Exception) {
            if (DebugFlags.DEBUG) {
                throw ex
            } else {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Fisher-Yates shuffle: position i swaps with a random index in i..size-1, because
     * nextInt(size-i) gives 0..size-i-1. For size 3 at i=1, that index is 1 or 2. The elements
     * must be Numbers, since swapElements casts them; an empty list is left unchanged.
     */
    fun shuffle(list: MutableList<*>) {
        val size = list.size
        val rnd = Random()
        rnd.nextInt()
        for (i in 0 until size) {
            swapElements(list, i, i + rnd.nextInt(size - i))
        }
    }

    /**
     * Returns 0..count-1 in random order; a count of 0 or less gives an empty list.
     */
    fun shuffledIndices(count: Int): MutableList<Int> {
        val list = ArrayList<Int>()
        for (i in 0..<count) {
            list.add(i)
        }
        shuffle(list)
        return list
    }

    /**
     * Reads list[i] as a Number and keeps its Int value, so a Long or Double element is narrowed
     * to Int when moved. Other element types throw ClassCastException.
     */
    private fun swapElements(list: MutableList<*>, i: Int, j: Int) {
        val temp = (list[i] as Number).toInt()
        (list as MutableList<Int?>)[i] = list[j]
        (list as MutableList<Int?>)[j] = temp
    }

    /**
     * Gives two lowercase hex digits per byte, so bytes 0x0A and 0xFF give '0aff'.
     */
    fun bytesToHex(byteArray: ByteArray): String {
        return byteArray.joinToString("") {
            formatByte(it)
        }
    }

    private fun formatByte(byte: Byte): CharSequence {
        return "%02x".format(byte)
    }

    /**
     * True above 1024 MB. Because getTotalMemoryMb falls back to 5000, a failed reading counts as
     * high memory.
     */
    fun isHighMemoryDevice(context: Context?): Boolean {
        val totalMemoryMb = getTotalMemoryMb(context)
        return totalMemoryMb > 1024
    }

    fun checkHeapMemory() {
        try {
            val runtime = Runtime.getRuntime()
            // Used heap is total minus free, in MB of 1048576 bytes. Available is the max heap
            // minus used: with a max of 256 and 90 used, 166 is left, which is below 185, so
            // ImageCache is cleared.
            val usedMemSize = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
            val maxHeapSizeInMB = runtime.maxMemory() / 1048576L
            val availHeapSizeInMB = maxHeapSizeInMB - usedMemSize
            Logger.log("checkDeviceMemory", "maxHeapSizeInMB:", maxHeapSizeInMB, "availHeapSizeInMB:", availHeapSizeInMB)
            // low heap threshold in MB
            if (availHeapSizeInMB < 185L) {
                ImageCache.clear()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Both sizes become whole MB by integer division, so a 1.5 MB file counts as 1. It requires
     * free space strictly above previewSize plus the file size.
     */
    fun hasFreeSpace(fileSize: Long): Boolean {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        val bytesAvailable: Long = stat.blockSizeLong * stat.availableBlocksLong
        val availableMegs = bytesAvailable / (1024 * 1024)
        val fileSizeMB = fileSize / (1024 * 1024)
        Logger.log("checkFreeSpace", "Available MB : $availableMegs")
        return availableMegs > Public_Data.previewSize + fileSizeMB
    }

    /**
     * Always false in debug builds; otherwise true if any one of the three listed packages is
     * installed.
     */
    fun hasPatcherInstalled(ctx: Context): Boolean {
        if (!DebugFlags.DEBUG) {
            if (isAppInstalled("com.dimonvideo.luckypatcher", ctx)) {
                return true
            } else if (isAppInstalled("com.chelpus.lackypatch", ctx)) {
                return true
            } else if (isAppInstalled("com.android.vending.billing.InAppBillingService.LUCK", ctx)) {
                return true
            }
        }
        return false
    }
    fun makeThumbnailUrl(
        hashKey: String,
        path: String,
        width: Int,
        isSafe: Boolean
    ): String {
        try {
            // A path that already points at phpThumb.php is returned unchanged, so applying the
            // method twice does not nest URLs.
            if (path.contains("phpThumb.php?")) return path

            Log.d("sdvresdsaz", "path: $path")

            val baseUrl =
                path.substring(0, path.indexOf("joke_city/") + "joke_city/".length)
            val urlSafe = path.replace(baseUrl, "").replace("/", "%2F")

            var src = "src=$urlSafe&w=$width"
            // Adds the blur filter parameter to src before hashing, so the blur flag is covered by
            // the hash too.
            if (isSafe) src += "&fltr%5B%5D=blur|2"
            val thumbUrl = baseUrl + "phpThumb.php?" + src + "&hash=" + AppUtils2.instance.hash(src + hashKey)
            Logger.log("phpThumb.php", thumbUrl)
            return thumbUrl
        } catch (e: Exception) {
            // Any exception gives an empty string instead of a URL.
            return ""
        }
    }
    /**
     * Reads the device unique id property from MediaDrm for the UUID built from the two constants,
     * hex-encodes it and hashes it with SHA1. Any failure, including an unsupported scheme, gives
     * an empty string.
     */
    fun getDrmDeviceId(): String {
        val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        var mediaDrm: MediaDrm? = null
        var id: String? = null
        try {
            mediaDrm = WIDEVINE_UUID?.let { MediaDrm(it) }!!
            val drmDeviceUniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            id = Hasher.hash(bytesToHex(drmDeviceUniqueId), Algorithm.SHA1)
        } catch (e: Exception) {
        } finally {
            // Runs on both success and failure, releasing the MediaDrm instance.
            mediaDrm?.release()
        }
        return id ?: ""
    }

    /**
     * Cache for getPerformanceClass, where -1 means not yet computed. It is held per instance, so
     * each AppUtils computes the class again.
     */
    private var performanceClass = -1

    private val cpuCount = Runtime.getRuntime().availableProcessors()
    fun getPerformanceClass(): Int {
        if (performanceClass == -1) {
            val androidVersion = Build.VERSION.SDK_INT
            val cpuCount = cpuCount
            // memoryClass is the per-app heap limit in MB, not total device RAM.
            val mem = (Application.getInstance()?.applicationContext?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass
            var maxCpuFreq = 0
            var availableCores = 0
            // Each core's cpuinfo_max_freq is read in kHz and divided by 1000 into MHz. Cores
            // whose file cannot be read are skipped and not counted.
            for (i in 0 until cpuCount) {
                try {
                    val reader = RandomAccessFile(
                        String.format(
                            Locale.ENGLISH,
                            "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq",
                            i
                        ), "r"
                    )
                    val line = reader.readLine()
                    if (line != null) {
                        maxCpuFreq += AppUtils2.randomHelper.parseFirstInt(line) / 1000
                        availableCores += 1
                    }
                    reader.close()
                } catch (e: Throwable) {
                }
            }
            // Average MHz over the readable cores, rounded up, or -1 when none could be read. For
            // example, 2000 and 2001 MHz average 2000.5, which becomes 2001.
            val cpuMaxFreq =
                if (availableCores == 0) -1 else ceil((maxCpuFreq / availableCores.toFloat())
                    .toDouble()).toInt()
            // 0 = low, 1 = average, 2 = high
            performanceClass = if ((cpuCount <= 2 || mem <= 100 || cpuCount <= 4 && cpuMaxFreq != -1 && cpuMaxFreq <= 1250
                        || cpuCount <= 4 && cpuMaxFreq <= 1300 && mem <= 128 && androidVersion <= 24)
            ) {
                0
            } else {
                // Class 2 needs at least maxCores cores, a heap above 160 and a max frequency that
                // is unknown or above 2050 MHz. The exception is exactly maxCores cores with an
                // unknown frequency on API 23 or lower. For example, 8 cores, heap 256 and 2200
                // MHz give 2; the same device at 1800 MHz gives 1.
                if (cpuCount >= maxCores && mem > 160 && (cpuMaxFreq == -1 || cpuMaxFreq > 2050) && !(cpuMaxFreq == -1 && cpuCount == maxCores && androidVersion <= 23)) 2 else 1
            }
        }
        return performanceClass
    }

    /**
     * A positive value stored through setRole is returned at once, so the measurement runs only
     * until one is saved. totalMem in bytes divided by 1048576 gives MB, so 3221225472 bytes is
     * 3072. A zero or negative reading saves and returns 5000; an exception returns 5000 without
     * saving.
     */
    fun getTotalMemoryMb(context: Context?): Int {
        val role = AppPreferences.getInstance().getRole()
        if (role > 0) {
            return role
        }
        var totalGBytes: Long = 5000 // mb

        return try {
            val mi = ActivityManager.MemoryInfo()
            val activityManager: ActivityManager =
                context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(mi)

            totalGBytes = mi.totalMem / 1048576
            if (totalGBytes <= 0) totalGBytes = 5000

            AppPreferences.getInstance().setRole(totalGBytes.toInt())
            totalGBytes.toInt()
        } catch (e: Exception) {
            5000
        }
    }

    /**
     * This is declared as a member extension, so it can be called only where an AppUtils receiver
     * is in scope. A null receiver, an absent key or an opaque URI such as mailto:, on which
     * getQueryParameter throws, all give null.
     */
    fun String?.getQueryParam(params: String): String? {
        return try {
            this?.toUri()?.getQueryParameter(params)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A key that is present with an empty value still counts, because only null gives false.
     */
    fun String?.hasQueryParam(params: String): Boolean {
        return this.getQueryParam(params) != null
    }

    /**
     * Every slot holds the same item reference. A negative count throws IllegalArgumentException.
     */
    fun <T> createRepeatedList(item: T, count: Int): List<T> {
        return MutableList(count) { item }
    }
    @SuppressLint("PrivateApi")
    fun getSystemProperty(propName: String): String? {
        return try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            get.invoke(null, propName) as? String
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Prefers the hashed DRM id. Only when that is empty does it ask AdvertisingIdClient, whose
     * call blocks and throws on the main thread, and then it hashes that id with SHA1. Errors give
     * an empty string.
     */
    fun getAdvertisingId(): String {
        try {
            val id = getDrmDeviceId()
            if (!id.isEmpty()) return id

            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Application.getInstance())
            return Hasher.hash(adInfo.id, Algorithm.SHA1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns the legacy versionCode as text; a package that is not found gives "0".
     */
    fun getVersionCode(context: Context?): String {
        val pInfo: PackageInfo
        try {
            pInfo = context?.packageManager?.getPackageInfo(context.packageName, 0)!!
        } catch (e: PackageManager.NameNotFoundException) {
            return "0"
        }
        return pInfo.versionCode.toString()
    }

    fun isMiui(): Boolean {
        val miuiVersion = getSystemProperty("ro.miui.ui.version.name")
        return miuiVersion != null && miuiVersion.length > 0
    }

    /**
     * Only whether getPackageInfo throws NameNotFoundException matters; the activity list it
     * fetches is not read.
     */
    fun isPackageAvailable(packageName: String?, context: Context?): Boolean {
        return try {
            val packageManager = context!!.packageManager
            packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Builds the text that ComponentName.toString produces for this app's activity and compares
     * it, ignoring case, with each task's top activity. On newer platforms getRunningTasks returns
     * only the caller's own tasks. A SecurityException or NullPointerException falls back to
     * BaseActivity.isRunning.
     */
    fun isActivityRunning(ctx: Context, activityClass: Class<*>?): Boolean {
        if (activityClass == null)
            return false
        try {
            val activityClassName = "ComponentInfo{" + ctx.getApplicationContext()
                .packageName + "/" + activityClass.name + "}"
            val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = activityManager.getRunningTasks(Int.MAX_VALUE)
            var r = false
            for (i in tasks.indices) {
                if (tasks[i].topActivity != null &&
                    tasks[i].topActivity.toString().equals(activityClassName, ignoreCase = true)) {
                    r = true
                }
            }
            return r
        } catch (ex: SecurityException) {
            return BaseActivity.isRunning(activityClass)
        } catch (t: NullPointerException) {
            return BaseActivity.isRunning(activityClass)
        }

    }

    /**
     * Like isActivityRunning, but it matches the top or the base activity exactly and returns at
     * the first hit. Any RuntimeException, SecurityException included, falls back to
     * BaseActivity.isRunning.
     */
    fun isActivityInTaskStack(ctx: Context, activity: Class<*>): Boolean {
        try {
            val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val activityClassName =
                "ComponentInfo{" + ctx.getApplicationContext().packageName + "/" + activity.name + "}"
            val activityTaskInfoList = activityManager.getRunningTasks(Int.MAX_VALUE)
            var isActivityInTaskStack = false
            if(activityTaskInfoList!=null) {
                for (i in activityTaskInfoList.indices) {
                    if (activityTaskInfoList[i] != null) {
                        if (activityTaskInfoList[i].topActivity != null) {
                            val topActivityName = activityTaskInfoList[i].topActivity?.toString()
                            val baseActivityName = activityTaskInfoList[i].baseActivity?.toString()
                            if (topActivityName == activityClassName || baseActivityName == activityClassName) {
                                return true
                            }
                        }
                    }
                }
            }
            return isActivityInTaskStack
        } catch (ex: SecurityException) {
            return BaseActivity.isRunning(activity)
        } catch (t: RuntimeException) {
            return BaseActivity.isRunning(activity)
        }

    }


    fun isPinkBuild(): Boolean {
        return "Pink".equals("blue", true)
    }

    /**
     * Returns true at the first build field that matches: a generic brand and device, a generic or
     * unknown fingerprint, goldfish or ranchu hardware, known SDK model names, a Genymotion
     * manufacturer, or a product name containing one of the listed fragments. The product checks
     * are substring matches, so any product name that contains 'sdk' counts.
     */
    fun isEmulator(): Boolean {
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            return true
        }

        val fingerprint = Build.FINGERPRINT
        if (fingerprint.startsWith("generic")
            || fingerprint.startsWith("unknown")
        ) {
            return true
        }

        val hardware = Build.HARDWARE
        if (hardware.contains("goldfish") || hardware.contains("ranchu")) {
            return true
        }
        val model = Build.MODEL
        if (model.contains("google_sdk")
            || (model.contains("Emulator") || model.contains("Android SDK built for x86")
                    )
        ) {
            return true
        }

        val manufacturer = Build.MANUFACTURER
        if (manufacturer.contains("Genymotion")) {
            return true
        }

        val product = Build.PRODUCT
        if (product.contains("sdk_google")
            || product.contains("google_sdk")
            || product.contains("sdk")
            || product.contains("sdk_x86")
            || product.contains("sdk_gphone64_arm64")
            || product.contains("vbox86p")
            || product.contains("emulator")
            || product.contains("simulator")
        ) {
            return true
        }
        return false
    }

    /**
     * Lists the activities that can view the URL as browsable, drops this app's package and
     * ir.melvono.baham2, and builds one targeted intent per remaining match. The first becomes the
     * chooser's main intent and the rest go into EXTRA_INITIAL_INTENTS; when none remain, nothing
     * is shown.
     */
    fun openWithChooser(context: Context?, url: String?) {
        var packageName: String? = context?.packageName
        try {
            var intent =  Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            val pm = context!!.getPackageManager()
            val callable = pm.queryIntentActivities(intent, 0)
            val toBeOpene = ArrayList<Intent?>()

            for (p in callable) {
                val packageNameToBeOpen = p.activityInfo.packageName

                // Each matching activity adds its own intent, so a package with several handlers
                // can appear more than once.
                if (packageName != packageNameToBeOpen && "ir.melvono.baham2" != packageNameToBeOpen) {
                    val temp: Intent = Intent(Intent.ACTION_VIEW)
                    temp.setData(Uri.parse(url))
                    temp.setPackage(packageNameToBeOpen)
                    toBeOpene.add(temp)
                }
            }
            if (!toBeOpene.isEmpty()) {
                val chooser = Intent.createChooser(toBeOpene.removeAt(0), "Open with")
                chooser.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    toBeOpene.filterNotNull().toTypedArray()
                )

                context.startActivity(chooser)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
