/*
 * Holds two SecureRandom instances plus a java.util.Random seeded from one of them, along with
 * small float math helpers and a parser for the first integer in text. Property initialisers and
 * the init block run in declaration order, so random is seeded before /dev/urandom adds extra seed
 * bytes to secureRandom.
 */
package ir.melvono.baham.util.utils

import java.io.File
import java.io.FileInputStream
import java.security.SecureRandom
import java.util.Random
import java.util.regex.Pattern

class RandomHelper {

    var secureRandom = SecureRandom()
    var secureRandom2 = SecureRandom()

    // Backing PRNG
    private val random: Random = Random(secureRandom2.nextLong())

    init {
        try {
            // seed secureRandom from /dev/urandom
            val file = File("/dev/urandom")
            val fis = FileInputStream(file)
            val seed = ByteArray(1024)
            fis.read(seed)
            fis.close()
            // SecureRandom.setSeed adds to the existing seed rather than replacing it; if reading
            // fails, the error is only logged and secureRandom keeps its default seeding.
            secureRandom.setSeed(seed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val numberPattern = Pattern.compile("[\\-0-9]+")


    /**
     * The argument order is value, max, min. NaN returns min and either infinity returns max.
     */
    fun clampFloat(value: Float, max: Float, min: Float): Float {
        if (value.isNaN()) return min
        if (value.isInfinite()) return max
        return Math.max(Math.min(value.toDouble(), max.toDouble()), min.toDouble()).toFloat()
    }

    fun clampInt(value: Int, max: Int, min: Int): Int {
        // When min exceeds max, min wins: clampInt(5, 1, 3) gives min(5, 1) = 1, then max(1, 3) =
        // 3.
        return Math.max(Math.min(value.toDouble(), max.toDouble()), min.toDouble()).toInt()
    }


    fun interpolate(a: Float, b: Float, t: Float): Float {
        return a + t * (b - a)
    }

    fun remap(
        value: Float,
        oldMin: Float, oldMax: Float,
        newMin: Float, newMax: Float
    ): Float {
        // Mapping 5 from 0..10 onto 100..200 gives 5 * 100 / 10 + 100 = 150. Equal oldMin and
        // oldMax divide by zero and give an infinite or NaN float.
        return (value - oldMin) * (newMax - newMin) / (oldMax - oldMin) + newMin
    }

    fun lerp(t: Float, a: Float, b: Float): Float {
        // This is the same formula as interpolate with t moved first. t is not clamped, so values
        // outside 0..1 extrapolate beyond a and b.
        return a + t * (b - a)
    }

    fun scaleToIntRange(t: Float, start: Int, end: Int): Float {
        // With start 10, end 20 and t 0.5 the result is 15.0, still a Float.
        return start + t * (end - start)
    }

    fun parseFirstInt(charSequence: CharSequence?): Int {
        if (charSequence == null) return 0

        try {
            val matcher = numberPattern.matcher(charSequence)
            // The first run of digits and minus signs is taken, so "abc-12x" gives -12. A run like
            // "5-3", or a number past the Int range, fails toInt and falls back to 0, as do null
            // input and input with no digits.
            if (matcher.find()) {
                return matcher.group(0)!!.toInt()
            }
        } catch (e: Exception) {
        }

        return 0
    }

    companion object {
        fun create(): RandomHelper = RandomHelper()
    }
}
