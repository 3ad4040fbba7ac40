/*
 * Holds one report entry ready for display as a ChatItem2 built with 54; the media fields stay
 * mutable while the identifiers and text are fixed.
 */
package app.report

import app.paging.adapter.ChatItem2
import ir.melvono.baham.enums.MediaTypes

data class ReportMessageUi(
    val id: Int,
    val message_id: Long,
    val reporter_description: String,
    val report_time: Long,
    val text: String,
    var mediaUrl: String?,
    var thumbnail: String?,
    var mediaType: MediaTypes?,
    val SenderID: Int,
    val GID: Int? = null,
    val CID: Int? = null
): ChatItem2(54)
