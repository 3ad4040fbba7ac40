package ir.melvono.baham.model

import java.io.Serializable

/**
 * Root response object containing the list of reports.
 */
data class ReportResponseGroup(
    @com.google.gson.annotations.SerializedName("list")
    val list: List<ReportItem>
) : ServerJson(), Serializable
