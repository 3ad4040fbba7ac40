package ui.compose.components

import androidx.compose.ui.graphics.Color

/**
 * Configuration for skeleton loading placeholders.
 *
 * @property baseColor Background color of the skeleton shape
 * @property highlightColor Color of the shimmer effect
 * @property shimmerAngle Angle of the shimmer
 * @property shimmerWidthRatio Width of the shimmer band as fraction of shape width
 * @property animationDurationMs Duration of one shimmer sweep in milliseconds
 */
data class SkeletonConfig(
    val baseColor: Color = Color(0xFFE0E0E0),
    val highlightColor: Color = Color(0xFFF5F5F5),
    val shimmerAngle: Float = 20f,
    val shimmerWidthRatio: Float = 0.4f,
    val animationDurationMs: Int = 600
) {
    /**
     * The FAST and SLOW presets override only the duration and band width, so they keep the
     * default base and highlight colors and the 20 degree angle.
     */
    companion object {
        /**
         * Default configuration.
         * Base: #E0E0E0
         * Highlight: #F5F5F5
         */
        val EMPTY = SkeletonConfig()

        /**
         * Faster shimmer animation with a narrower band
         */
        val FAST = SkeletonConfig(
            animationDurationMs = 400,
            shimmerWidthRatio = 0.3f
        )

        /**
         * Slower shimmer animation with a wider band
         */
        val SLOW = SkeletonConfig(
            animationDurationMs = 1800,
            shimmerWidthRatio = 0.5f
        )
    }
}
