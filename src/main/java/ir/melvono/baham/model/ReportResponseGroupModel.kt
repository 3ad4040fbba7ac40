/*
 * Envelope holding the report group under the JSON key return.
 */
package ir.melvono.baham.model

import java.io.Serializable

data class ReportResponseGroupModel(
    @com.google.gson.annotations.SerializedName("return")
    val returnData: ReportResponseGroup
) : ServerJson(), Serializable
