package ir.melvono.baham.tools.cropiwa.config

/**
 * How the crop view (FullCropIwaView.configureImage) shows its image: the scale of the image against
 * its fitted size, at most [getMaxScale], and its initial position. Setters return this so calls can
 * be chained; the view follows the values once [apply] is called.
 */
class ImageConfig(private val onApply: Runnable) {
    private var imageScale = 1f
    private var maxImageScale = 1f
    private var position = InitialPosition.CENTER_INSIDE

    fun setScale(scale: Float): ImageConfig {
        imageScale = scale
        return this
    }

    fun setMaxScale(maxScale: Float): ImageConfig {
        maxImageScale = maxScale
        return this
    }

    fun setImageInitialPosition(initialPosition: InitialPosition): ImageConfig {
        position = initialPosition
        return this
    }

    /** The scale to draw the fitted image at: the set scale, at most the max scale (and never below 1 for that bound). */
    fun getScale(): Float = imageScale.coerceIn(0.01f, maxOf(1f, maxImageScale))

    fun getMaxScale(): Float = maxImageScale

    fun getImageInitialPosition(): InitialPosition = position

    fun apply() {
        onApply.run()
    }
}
