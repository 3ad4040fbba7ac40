/*
 * Routes static begin, end and enabled checks to one TraceSink, an AndroidTracer created on the
 * first getTracer call and kept in tracer.
 */
package app.trace

/**
 * Tracing facade that lazily installs an AndroidTracer on first use.
 */
object TraceHelper {

    private var tracer: TraceSink? = null

    fun getTracer(): TraceSink {
        // A null tracer means first use; later calls return the stored sink without taking the
        // lock.
        return tracer ?: synchronized(TraceHelper::class.java) {
            val tracer = AndroidTracer()
            this.tracer = tracer
            tracer
        }
    }

    interface TraceSink {
        fun isEnabled(): Boolean
        fun beginSection(name: String)
        fun endSection()
    }

    @JvmStatic
    fun isEnabled(): Boolean = getTracer().isEnabled()

    @JvmStatic
    fun beginSection(name: String) {
        getTracer().beginSection(name)
    }

    @JvmStatic
    fun endSection() {
        getTracer().endSection()
    }

    interface TraceBackend
    class NoOpTraceBackend : TraceBackend
    val noOpTracer: TraceBackend = NoOpTraceBackend()

}
