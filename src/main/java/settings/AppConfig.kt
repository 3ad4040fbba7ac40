package settings

/** Settings the support client takes from the platform. */
object AppConfig {
    /** The platform's HTTP user agent. */
    val userAgent: String
        get() = System.getProperty("http.agent") ?: ""
}
