package ir.melvono.baham.util.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.provider.MediaStore
import android.graphics.Typeface
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import ir.melvono.baham.util.Application
import java.util.concurrent.Executor
import kotlin.math.ceil

/**
 * One place that hands out the app's helpers (files, numbers, encryption, colours ...) and does the
 * screen, thread and time work they share.
 */
object AppUtils2 {
    @JvmStatic val instance: AppUtils2 get() = this

    @JvmStatic val fileUtils: AppFileUtils by lazy { AppFileUtils.create() }
    @JvmStatic val numberFormatter: NumberFormatter by lazy { NumberFormatter.create() }
    private val dateFormatterInstance: DateFormatter by lazy { DateFormatter.create() }
    @JvmStatic fun getDateFormatter(): DateFormatter = dateFormatterInstance
    @JvmStatic val encryptionHelper: EncryptionHelper by lazy { EncryptionHelper.create() }
    @JvmStatic val colorConverter: ColorConverter by lazy { ColorConverter.create() }
    @JvmStatic val messageHelper: MessageHelper by lazy { MessageHelper.create() }
    @JvmStatic val partition: Partition by lazy { Partition.create() }
    @JvmStatic val activePidCache: ActivePidCache by lazy { ActivePidCache.create() }
    @JvmStatic val randomHelper: RandomHelper by lazy { RandomHelper.create() }
    @JvmStatic val bitmapUtils: BitmapUtils by lazy { BitmapUtils.create() }
    @JvmStatic val databaseBackup: DatabaseBackup by lazy { DatabaseBackup.create() }
    @JvmStatic val debugLogger: DebugLogger by lazy { DebugLogger.create() }
    @JvmStatic val appUtils: AppUtils by lazy { AppUtils.newInstance() }
    private val urlHelperInstance by lazy { UrlHelper() }
    @JvmStatic fun getUrlHelper(): UrlHelper = urlHelperInstance
    private val windowStylerInstance by lazy { WindowStyler() }

    @JvmStatic fun getWindowStyler(): WindowStyler = windowStylerInstance
    private val dateConverterInstance by lazy { DateConverter() }

    @JvmStatic fun getDateConverter(): DateConverter = dateConverterInstance

    @JvmStatic fun getSettings(): StorageSettings = StorageSettings

    /** Where the app keeps media it makes: it offers no shared-storage option, so always its own folder. */
    object StorageSettings {
        fun isPublicStorageEnabled(): Boolean = false
    }

    /** Restricted: a patcher that tampers with purchases is installed. */
    val isRestricted: Boolean get() = appUtils.hasPatcherInstalled(Application.getContext())

    /** [message] for a failed request, null for one that went through. */
    fun errorMessage(failed: Boolean, message: String): String? = if (failed) message else null

    /** A copy of the picture at [path] scaled to fit the screen, saved as a JPEG temp file; the original path when it can't be decoded or saved. */
    fun getCompressedImagePath(context: Context?, path: String?): String? {
        val bitmap = BitmapFactory.decodeFile(path ?: return null) ?: return path
        val size = fileUtils.maxImageSize()
        return fileUtils.saveBitmap(bitmap, size, size, AppFileUtils.Type.Image.ordinal) ?: path
    }

    /** The longest side a picture is decoded to: the screen's longest side. */
    val maxSize: Int get() = fileUtils.maxImageSize()

    /** The picture at [uri], sampled down by powers of two while it stays at least [maxWidth] x [maxHeight]; null when it can't be read. */
    fun decodeSampledBitmap(uri: Uri, maxWidth: Int, maxHeight: Int, context: Context?): Bitmap? {
        val resolver = (context ?: Application.getContext()).contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds); Unit } ?: return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
    }

    /** Saves [bitmap] as a JPEG named [name] among the device's pictures and gives its uri; null when it can't be written. */
    fun saveBitmapToGallery(context: Context?, bitmap: Bitmap?, name: String): Uri? {
        val resolver = (context ?: Application.getContext()).contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$name.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val saved = resolver.openOutputStream(uri)?.use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, it) } == true
        if (!saved) {
            resolver.delete(uri, null, null)
            return null
        }
        return uri
    }

    /** In-app billing needs the store app of this build, the Play Store. */
    fun isBillingSupported(context: Context): Boolean = appUtils.isAppInstalled("com.android.vending", context)

    /** Local message ids: the time in ms, kept strictly increasing so two messages never share one. */
    object idGenerator {
        private var last = 0L

        @JvmStatic @Synchronized fun nextId(): Long {
            last = maxOf(System.currentTimeMillis(), last + 1)
            return last
        }
    }

    /** Background work that must not block the caller: the app's work queue. */
    @JvmStatic val executor: Executor get() = Application.getExecutor()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmField val density: Float = Resources.getSystem().displayMetrics.density
    @JvmField val displaySize: Point = Resources.getSystem().displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
    @JvmField val rectTmp = RectF()

    fun getDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

    /** Density-independent pixels to whole pixels, rounded up; 0 stays 0. */
    fun dp(value: Float): Int = if (value == 0f) 0 else ceil(density * value).toInt()

    fun dp(value: Int): Int = dp(value.toFloat())

    fun pixelsToDp(px: Float): Float = px / density

    fun scaleSize(size: Int): Int = dp(size.toFloat())

    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /** True when one character comes four or more times in a row, as in "aaaa". */
    fun isRepetitive(text: String): Boolean = Regex("(.)\\1{3,}").containsMatchIn(text)

    /** True when the text holds more than six digits (Latin, Persian or Arabic). */
    fun hasTooManyDigits(text: String): Boolean = text.count { it.isDigit() } > 6

    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    fun getNavigationBarHeight(view: View): Int =
        ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0

    /** The size an attribute of the context's theme gives (e.g. android.R.attr.actionBarSize). */
    fun getAttrSize(context: Context, attr: Int): Int {
        val tv = TypedValue()
        return if (context.theme.resolveAttribute(attr, tv, true))
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics) else 0
    }

    /** Custom toast views stay on: Android 11 and later still show them while the app is in front. */
    fun isCustomToastDisabled(): Boolean = false

    /** The folder of the app's databases. */
    fun getDatabaseDir(): File = Application.getContext().getDatabasePath("cache4.db").parentFile!!

    private val typefaces = HashMap<String, Typeface>()

    /** A font of the app's assets, loaded once. */
    fun getTypeface(assetPath: String): Typeface = synchronized(typefaces) {
        typefaces.getOrPut(assetPath) { Typeface.createFromAsset(Application.getContext().assets, assetPath) }
    }

    fun isContentUri(path: String?): Boolean = path?.startsWith("content://") == true

    /** Android 10 and later keep apps to their own folders of the shared storage. */
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun isOnline(context: Context?): Boolean = partition.isNetworkConnected(context)

    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    fun runOnUiThread(runnable: Runnable, delay: Long) {
        mainHandler.postDelayed(runnable, delay)
    }

    fun cancelRunOnUiThread(runnable: Runnable) = mainHandler.removeCallbacks(runnable)

    fun now(): Long = System.currentTimeMillis()

    /** Starts the app afresh from its launcher screen and ends the current process. */
    fun restart(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        activity.startActivity(Intent.makeRestartActivityTask(intent.component))
        Runtime.getRuntime().exit(0)
    }

    /** Times below 10^10 are seconds; later ones are already milliseconds. */
    fun toMillis(time: Long): Long = if (time in 1 until 10_000_000_000L) time * 1000 else time

    fun toSeconds(time: Long): Long = if (time >= 10_000_000_000L) time / 1000 else time

    /** "m:ss", or "h:mm:ss" from an hour up, in the digits of the app's language. */
    fun formatDuration(duration: Long, isMillis: Boolean): String {
        val total = if (isMillis) duration / 1000 else duration
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        val text = if (h > 0) String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.ENGLISH, "%d:%02d", m, s)
        return numberFormatter.localizeDigits(text)
    }

    /** MD5 of the text in lower-case hex, cut to [length] characters. */
    @JvmOverloads
    fun hash(text: String, length: Int = 32): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
        return numberFormatter.bytesToHex(digest).lowercase(Locale.ENGLISH).take(length)
    }
    /** The height of the display cutout at the top of the screen; 0 without one or before Android 10. */
    fun getCutoutHeight(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Application.getContext().getSystemService(WindowManager::class.java).defaultDisplay.cutout?.safeInsetTop ?: 0
        else 0

    /** Lets the activity's window draw over the status bar and into the cutout, or takes it back. */
    fun setFullScreen(activity: Activity?, window: Window, enable: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = if (enable) WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
        if (enable) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
