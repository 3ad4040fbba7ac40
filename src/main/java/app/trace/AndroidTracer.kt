package app.trace

import android.os.Trace

/**
 * Tracer implementation using android.os.Trace.
 *
 * Tracing is currently disabled: isEnabled always returns false.
 */
class AndroidTracer : TraceHelper.TraceSink {

    /**
     * Every section call below checks this, so while it returns false no android.os.Trace section
     * is ever opened or closed.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    override fun beginSection(name: String) {
        if (isEnabled()) {
            Trace.beginSection(name)
        }
    }

    override fun endSection() {
        if (isEnabled()) {
            Trace.endSection()
        }
    }
}
