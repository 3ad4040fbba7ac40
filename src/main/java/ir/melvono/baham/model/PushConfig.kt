/*
 * Holds push-service configuration values, each read by Gson from the JSON key of the same name.
 * Every field starts as an empty string, so a key missing from the JSON leaves that default in
 * place.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PushConfig : Serializable {
    @SerializedName("projectId")
    @Expose
    var projectId = ""

    @SerializedName("applicationId")
    @Expose
    var applicationId = ""

    @SerializedName("apiKey")
    @Expose
    var apiKey = ""

    @SerializedName("dataBaseUrl")
    @Expose
    var dataBaseUrl = ""

    @SerializedName("storageBucket")
    @Expose
    var storageBucket = ""

    @SerializedName("gcmSenderId")
    @Expose
    var gcmSenderId = ""

    @SerializedName("gaTrackingId")
    @Expose
    var gaTrackingId = ""
}
