/*
 * Holds error-reporting settings read from JSON: an enable flag, a DSN and a sampling rate.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The no-argument constructor lets Gson keep these initial values whenever a key is absent.
 */
class SentryConfigModel: Serializable {
    @Expose
    @SerializedName("isEnable")
        val isEnable: Boolean = false

    @Expose
    @SerializedName("dsn")
        val dsn: String = "https://YOUR_SENTRY_KEY@sentry.app.example/3"

    @Expose
    @SerializedName("sampleRate")
        val sampleRate: Double = 0.05

}
