/*
 * Builds a masking function that turns any text containing "@" into maxChars asterisks and returns
 * other text unchanged.
 */
package com.microsoft.clarity.q

internal fun atSignMasker(maxChars: Int): (String) -> String {
    return { input -> if (input.contains("@")) "*".repeat(maxChars) else input }
}
