/*
 * Wraps a block in an Android trace section and reports its elapsed milliseconds to an optional
 * timer.
 */
package com.microsoft.clarity.q

import android.os.Trace
import com.microsoft.clarity.g.SectionTimer
import kotlin.system.measureTimeMillis

/**
 * endSection sits in finally, so the section closes even when code or the timer throws; when code
 * throws, no time is reported.
 */
internal inline fun <T> traceSection(section: String, timing: SectionTimer?, code: () -> T): T {
    try {
        Trace.beginSection(section)
        val result: T
        val elapsed = measureTimeMillis { result = code() }
        timing?.onSectionTimed(section, elapsed)
        return result
    } finally {
        Trace.endSection()
    }
}
