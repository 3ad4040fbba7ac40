/*
 * Sets up Glide for the app. registerComponents sends every GlideUrl to InputStream load through
 * an OkHttp client built by ApiConfig, and applyOptions sets the sizes of the memory and disk
 * caches. calculateCacheSizes starts from the app's heap class and takes a share of it that
 * depends on the device kind. It splits that share between the two caches, raises each part to a
 * screen-sized floor, then caps both at a limit set by device class. Glide calls these overrides
 * itself while it initializes.
 */
package ir.melvono.baham.di.glide

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import java.io.InputStream
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import app.preferences.AppPreferences
import app.api.ApiConfig
import app.network2.DomainRedirectInterceptor

@GlideModule
internal class MyGlideModule : AppGlideModule() {

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry,
    ) {
        // The autoplay preference is read only here, so disableHttp2 follows whatever value it has
        // when Glide registers components.
        val okHttpClient = ApiConfig.createOkHttpClient(
            addBahamParamsInterceptor = true,
            addDomainFallbackInterceptor = true,
            disableHttp2 = !AppPreferences.getInstance().isAutoPlay(),
            addCronetInterceptor = false,
            addChuckerInterceptor = true,
            includeDomainRedirectInterceptor = DomainRedirectInterceptor(),
            accessToken = false
        )

        // Replacing rather than appending makes this OkHttp loader the only one used for
        // GlideUrl to InputStream loads.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }

    /**
     * With manifest parsing off, Glide does not search AndroidManifest for declared modules, so
     * the settings here are the ones that apply.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun applyOptions(
        context: Context,
        builder: GlideBuilder,
    ) {
        // First is the memory cache size and second the disk cache size, both in bytes.
        val (memoryCacheSize, diskCacheSize) = calculateCacheSizes(context)
        builder.setMemoryCache(LruResourceCache(memoryCacheSize))
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSize))
    }
    /**
     * Example: memoryClass 256, no largeHeap, not low-RAM, SDK O or later, 1080x2400 screen. That
     * gives 268,435,456 bytes; 30% is 80,530,636, split 70/30 into 56,371,445 and 24,159,190. The
     * floors of 20,736,000 and 10,368,000 and the 128 MB cap leave both unchanged.
     */
    fun calculateCacheSizes(context: Context): Pair<Long, Long> {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val isLowRamDevice = activityManager.isLowRamDevice
        val isLargeHeap =
            (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0

        val memoryClassInMb =
            if (isLargeHeap) activityManager.largeMemoryClass else activityManager.memoryClass
        // The Long literals keep this product in Long, so a large memory class cannot overflow
        // Int.
        val totalMemoryBytes = memoryClassInMb * 1024L * 1024L

        val memoryPercentage = when {
            isLowRamDevice -> 0.15
            isLargeHeap -> 0.40
            else -> 0.30
        }

        // Split of the budget between memory cache and disk cache
        val (memMemoryPercent, diskMemoryPercent) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 0.7 to 0.3 else 0.6 to 0.4
        // This value is the whole budget that the next two lines split between the memory and disk
        // caches.
        val fixedDiskCacheSize = (totalMemoryBytes * memoryPercentage).toLong()
        // Memory Cache share
        val memMemoryBytes = (fixedDiskCacheSize * memMemoryPercent).toLong()
        // Disk Cache share
        val diskDiskBytes = (fixedDiskCacheSize * diskMemoryPercent).toLong()

        // ===========================
        // 3. Screen Size In Bytes
        // ===========================
        val displayMetrics = context.resources.displayMetrics
        val screenBytes =
            displayMetrics.widthPixels.toLong() * displayMetrics.heightPixels.toLong() * 4L
        // 4 = ARGB_8888

        // === Apply Screen Limits ===
        val maxMemMemoryBytes = memMemoryBytes.coerceAtLeast(2 * screenBytes) // بیشتر از 2 عکس
        // The floors are applied before the caps below, so the cap wins when a floor is larger.
        // For example, two screens of 1440x3200 need 36,864,000 bytes, but a low-RAM device gets
        // 33,554,432.
        val maxDiskBytes = diskDiskBytes.coerceAtLeast(screenBytes) // بیشتر از 1 عکس فول

        // 5. Upper limit by device class
        val absoluteLimit: Long = when {
            // Low-RAM is checked first, so such a device gets 32 MB whatever its memory class.
            isLowRamDevice -> 32L * 1024 * 1024          // 32MB
            // memoryClassInMb holds the large class when largeHeap is set, so that flag can lift a
            // device into this tier.
            memoryClassInMb >= 512 -> 256L * 1024 * 1024 // 256MB
            else -> 128L * 1024 * 1024                   // 128MB
        }

        val finalMemMemoryBytes = maxMemMemoryBytes.coerceAtMost(absoluteLimit)
        val finalDiskBytes = maxDiskBytes.coerceAtMost(absoluteLimit)

        return finalMemMemoryBytes to finalDiskBytes
    }
}
