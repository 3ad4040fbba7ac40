package imageconfig

/** Whether an image request may use Glide's memory and disk caches (on unless turned off). */
class ImageLoaderConfig private constructor(@JvmField val cacheEnabled: Boolean) {

    class ImageLoaderConfigBuilder {
        private var cacheEnabled = true

        fun setEnabled(enabled: Boolean): ImageLoaderConfigBuilder = apply { cacheEnabled = enabled }

        fun enableCache(enabled: Boolean): ImageLoaderConfigBuilder = setEnabled(enabled)

        fun build(): ImageLoaderConfig = ImageLoaderConfig(cacheEnabled)
    }
}
