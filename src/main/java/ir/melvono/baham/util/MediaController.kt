package ir.melvono.baham.util

import kotlin.math.abs

/**
 * The app-wide voice recording state: the chat input bar sets [isRecording] while it records a
 * voice message, and the chat screens read it before leaving (to ask whether to drop it).
 */
class MediaController private constructor() {

    @Volatile
    var isRecording: Boolean = false

    /**
     * The first [length] recorded samples as 100 bars of 5-bit levels (0..31, the loudest bar 31),
     * packed as SeekBarWaveform reads them: a bar that crosses a byte keeps its high bits at the top
     * of the first byte and its low bits at the bottom of the next. Null when there are no samples.
     */
    fun getWaveform2(samples: ShortArray, length: Int): ByteArray? {
        val count = minOf(length, samples.size)
        if (count <= 0) return null
        val peaks = IntArray(BARS) { bar ->
            val from = bar * count / BARS
            val to = maxOf(from + 1, (bar + 1) * count / BARS)
            (from until minOf(to, count)).maxOfOrNull { abs(samples[it].toInt()) } ?: 0
        }
        val loudest = peaks.maxOrNull() ?: 0
        val packed = ByteArray((BARS * 5 + 7) / 8)
        for (bar in 0 until BARS) {
            val level = if (loudest == 0) 0 else peaks[bar] * 31 / loudest
            val bit = bar * 5
            val byte = bit / 8
            val offset = bit % 8
            val rest = 5 - (8 - offset)
            if (rest <= 0) {
                packed[byte] = (packed[byte].toInt() or (level shl offset)).toByte()
            } else {
                packed[byte] = (packed[byte].toInt() or ((level shr rest) shl offset)).toByte()
                packed[byte + 1] = (packed[byte + 1].toInt() or (level and ((1 shl rest) - 1))).toByte()
            }
        }
        return packed
    }

    companion object {
        private const val BARS = 100
        private val instance = MediaController()

        @JvmStatic
        fun getInstance(): MediaController = instance
    }
}
