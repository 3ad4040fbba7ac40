package app.api

/** The marks the device checks leave for this run of the app, appended to as each check finds something. */
object DebugHttpConfigurer {
    @Volatile
    private var state = ""

    @JvmStatic
    fun getState(): String = state

    @JvmStatic
    fun setState(value: String) {
        state = value
    }
}
