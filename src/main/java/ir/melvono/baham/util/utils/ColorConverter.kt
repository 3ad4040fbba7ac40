package ir.melvono.baham.util.utils

import android.graphics.Color
import androidx.core.content.ContextCompat
import ir.melvono.baham.util.Application

class ColorConverter {
    fun labToXyz(returnarray: DoubleArray, L: Double, a: Double, b: Double) {
        var xr: Double
        var yr: Double
        var zr: Double
        var fx: Double
        var fy: Double
        var fz: Double
        fy = (L + 16) / 116
        fx = fy + a / 500
        fz = fy - b / 200

        // Inverse of the cube-root step in xyzToLab: values whose cube falls at or below 0.008856
        // use the linear branch instead.
        fy = if (fy * fy * fy > 0.008856) fy * fy * fy else (fy - 16.0 / 116) / 7.787
        fx = if (fx * fx * fx > 0.008856) fx * fx * fx else (fx - 16.0 / 116) / 7.787
        fz = if (fz * fz * fz > 0.008856) fz * fz * fz else (fz - 16.0 / 116) / 7.787

        xr = fx
        yr = fy
        zr = fz

        // Scales by the D65 white point (95.047, 100, 108.883), the same values xyzToLab divides
        // by.
        returnarray[0] = 95.047 * xr
        returnarray[1] = 100.000 * yr
        returnarray[2] = 108.883 * zr
    }

    fun srgbToXyz(returnarray: DoubleArray, r: Double, g: Double, b: Double) {
        var r = r
        var g = g
        var b = b
        var x: Double
        var y: Double
        var z: Double

        // Inputs are unit values in 0..1 and are linearised with the sRGB curve, so 0.04045 marks
        // the end of its linear segment.
        if (r > 0.04045) {
            r = Math.pow((r + 0.055) / 1.055, 2.4)
        } else {
            r = r / 12.92
        }
        if (g > 0.04045) {
            g = Math.pow((g + 0.055) / 1.055, 2.4)
        } else {
            g = g / 12.92
        }
        if (b > 0.04045) {
            b = Math.pow((b + 0.055) / 1.055, 2.4)
        } else {
            b = b / 12.92
        }

        // Scaling to 0..100 matches the white point used in xyzToLab, where Y = 100 means white.
        r *= 100
        g *= 100
        b *= 100

        x = r * 0.4124 + g * 0.3576 + b * 0.1805
        y = r * 0.2126 + g * 0.7152 + b * 0.0722
        z = r * 0.0193 + g * 0.1192 + b * 0.9505

        returnarray[0] = x
        returnarray[1] = y
        returnarray[2] = z
    }

    fun toUnitRgb(returnarray: DoubleArray, intr: Int, intg: Int, intb: Int) {
        val r = intr.toDouble()
        val g = intg.toDouble()
        val b = intb.toDouble()

        returnarray[0] = r / 255
        returnarray[1] = g / 255
        returnarray[2] = b / 255
    }

    fun xyzToLab(returnarray: DoubleArray, x: Double, y: Double, z: Double) {
        var xr: Double
        var yr: Double
        var zr: Double
        val L: Double
        val a: Double
        val b: Double
        var fx: Double
        var fy: Double
        var fz: Double

        xr = x / 95.047
        yr = y / 100
        zr = z / 108.883

        // Below 0.008856 the cube root is replaced with a linear segment so L* stays finite near
        // black; Y = 100 gives L* = 116 - 16 = 100.
        fy = if (yr > 0.008856) Math.cbrt(yr) else 7.787 * yr + 16.0 / 116
        fx = if (xr > 0.008856) Math.cbrt(xr) else 7.787 * xr + 16.0 / 116
        fz = if (zr > 0.008856) Math.cbrt(zr) else 7.787 * zr + 16.0 / 116

        L = 116 * fy - 16
        a = 500 * (fx - fy)
        b = 200 * (fy - fz)

        returnarray[0] = L
        returnarray[1] = a
        returnarray[2] = b
    }

    fun xyzToSrgb(returnarray: DoubleArray, x: Double, y: Double, z: Double) {
        var x = x
        var y = y
        var z = z
        val r: Double
        val g: Double
        val b: Double

        // Takes XYZ on the 0..100 scale produced by srgbToXyz and labToXyz.
        x /= 100
        y /= 100
        z /= 100

        r = x * 3.2406 + y * -1.5372 + z * -0.4986
        g = x * -0.9689 + y * 1.8758 + z * 0.0415
        b = x * 0.0557 + y * -0.2040 + z * 1.0570

        // Results may fall outside 0..1 for colours outside the sRGB gamut; sRgbToInt clamps them
        // afterwards.
        x = if (r > 0.0031308) 1.055 * Math.pow(r, 0.4166666567325592) - 0.055 else 12.92 * r
        y = if (g > 0.0031308) 1.055 * Math.pow(g, 0.4166666567325592) - 0.055 else 12.92 * g
        z = if (b > 0.0031308) 1.055 * Math.pow(b, 0.4166666567325592) - 0.055 else 12.92 * b

        returnarray[0] = x
        returnarray[1] = y
        returnarray[2] = z
    }

    /**
     * Any channel outside 0..1 is clamped to 0 or 255, so an out-of-gamut result never spills into
     * the next byte.
     */
    fun sRgbToInt(sRGB: DoubleArray): Int {
        // Scale each channel to 0..255 and shift it left into its byte of the RGB int
        return clampChannel((sRGB[0] * 255).toInt()) shl 16 or
                (clampChannel((sRGB[1] * 255).toInt()) shl 8) or
                clampChannel((sRGB[2] * 255).toInt())
    }

    /** Keeps a computed sRGB channel inside the valid 0-255 range. */
    fun clampChannel(value: Int): Int =
        value.coerceIn(0, 255)


    /**
     * Scales the perceptual lightness (L*) of the given bit-packed sRGB color
     * by [lightnessFactor], going through
     * `toUnitRgb -> srgbToXyz -> xyzToLab -> L* scaling -> labToXyz
     * -> xyzToSrgb -> sRgbToInt`.
     * Hue (a*, b*) and alpha are preserved.
     *
     * @param color bit-packed sRGB color (alpha in the high byte is preserved)
     * @param lightnessFactor multiplier applied to L* (values below 1 darken)
     * @return adjusted bit-packed color with the original alpha
     */
    fun scaleLightness(color: Int, lightnessFactor: Double = 0.7): Int {
        // Holds the three values of each conversion stage.
        val input = DoubleArray(3)

        // Decode sRGB ints (0..255) into unit doubles (0..1).
        toUnitRgb(input, color shr 16 and 0xFF, color shr 8 and 0xFF, color and 0xFF)

        // Reuse the array for X, Y, Z.
        srgbToXyz(input, input[0], input[1], input[2])

        // Reuse the array for the CIELAB coordinates.
        xyzToLab(input, input[0], input[1], input[2])

        // Scale L*.
        input[0] *= lightnessFactor

        // Reuse the array for the reconstructed XYZ.
        labToXyz(input, input[0], input[1], input[2])

        // Reuse the array for the final sRGB.
        xyzToSrgb(input, input[0], input[1], input[2])

        val darker = sRgbToInt(input)
        // The mask keeps only the alpha byte; sRgbToInt never sets that byte, so the result keeps
        // the input alpha unchanged.
        val alpha = color and 0xFF000000.toInt()
        return (darker and 0x00FFFFFF) or alpha
    }

    /**
     * Parses a hex color given with or without the `#` prefix
     * (e.g. `006B8E` or `#FF006B8E`) into a bit-packed [Int].
     * If the input is null, empty, or unparseable, [fallback] is resolved via
     * [ColorResolver] (returning null when [fallback] is also null).
     */
    fun parseColorOrDefault(colorText: String?, fallback: Int? = null): Int? {
        if (!colorText.isNullOrEmpty()) {
            try {
                // Both forms are accepted, so "006B8E" and "#006B8E" parse to the same colour.
                return if (colorText.startsWith("#"))
                    Color.parseColor(colorText)
                else
                    Color.parseColor("#$colorText")
            } catch (ignored: Exception) {
                // A parse failure falls back exactly as a null or empty input does.
                return fallback?.let {
                    ContextCompat.getColor(Application.getContext(), it)
                }
            }
        }
        return fallback?.let {
            ContextCompat.getColor(Application.getContext(), it)
        }
    }

    companion object {
        fun create(): ColorConverter = ColorConverter()
    }
}
