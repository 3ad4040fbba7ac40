package imageoptions

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import imageconfig.ImageLoaderConfig

/** The request options the app's image loads apply. */
object ImageRequestOptions {
    /** Glide's own defaults. */
    @JvmStatic
    fun defaultOptions(): RequestOptions = RequestOptions()

    @JvmStatic
    fun defaults(): RequestOptions = defaultOptions()

    @JvmStatic
    fun createDefault(): RequestOptions = defaultOptions()

    /** Caching on: Glide picks the disk cache; off: neither memory nor disk cache is used. */
    @JvmStatic
    fun withConfig(config: ImageLoaderConfig): RequestOptions =
        if (config.cacheEnabled) RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        else RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)

    @JvmStatic
    fun of(config: ImageLoaderConfig): RequestOptions = withConfig(config)
}
