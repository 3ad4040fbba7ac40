/*
 * Builds signed phpThumb thumbnail URLs and holds string size presets. buildThumbUrl keeps the URL
 * up to and including joke_city/ and turns the remainder into a src value with its slashes
 * percent-encoded. It then appends the size as w and signs that query with AppUtils2's hash of it
 * plus picHashKey, which is read once when the object loads.
 */
package app.helpers

import app.preferences.BadgeUtils
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2

object ThumbnailConfig {

    private val picHashKey: String = BadgeUtils.getPicHashKey(Application.getInstance())

    val blurFilter = "&fltr%5B%5D=blur|2"

    val sizePreset1 = "50"
    private const val sizePreset2 = "75"
    private const val sizePreset3 = "130"
    private const val sizePreset4 = "160"
    private const val sizePreset5 = "100"
    private const val sizePreset6 = "500"
    private const val sizePreset7 = "300"
    private const val sizePreset8 = "650"
    private const val sizePreset9 = "256"
    private const val sizePreset10 = "500"
    private const val sizePreset11 = "500"
    private const val sizePreset12 = "1000"
    private const val sizePreset13 = "300"
    private const val sizePreset14 = "200"
    private const val sizePreset15 = "500"
    private const val sizePreset16 = "100"
    private const val sizePreset17 = "300"
    private const val sizePreset18 = "200"
    private const val sizePreset19 = "500"
    private const val sizePreset20 = "100"
    val sizePreset21 = "256"
    private const val sizePreset22 = "160"
    private const val sizePreset23 = "300"
    private const val sizePreset24 = "30"
    private const val sizePreset25 = "950"
    private const val sizePreset26 = "500"
    private const val sizePreset27 = "50"

    /**
     * Only these three of the private presets are exposed, each through a getter.
     */
    val presetSize3: String get() = sizePreset3
    val presetSize26: String get() = sizePreset26
    val presetSize21: String get() = sizePreset21

    fun buildThumbUrl(
        url: String,
        size: String
    ): String {
        return try {

            // An empty URL, one not starting with http, or any exception during building yields
            // "".
            if (url.isEmpty()) return ""
            if (!url.startsWith("http")) return ""

            val end = url.indexOf("joke_city/") + "joke_city/".length
            val start = url.substring(0, end)
            val srcStr = url.replace(start, "")
                .replace("/", "%2F")

            val srcParam = "src=$srcStr&w=$size"
            val srcHash =
                "&hash=" + AppUtils2.instance.hash(srcParam + picHashKey)

            val s = start + "phpThumb.php?$srcParam$srcHash"
            Logger.log("phpThumb: ", s)
            s
        } catch (e: Exception) {
            ""
        }
    }
}
