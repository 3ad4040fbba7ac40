package ir.melvono.baham.ui.supervision

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ir.melvono.baham.enums.ReportType
import ir.melvono.baham.supervision.ReportMessageActivity

/**
 * The report-reason screen for a group or a channel, as its profile's menu opens it: the reasons of the report's
 * type ("type", Group or Channel) under its title ("title"), the chosen one going to the content report endpoint
 * with that type and the chat's id ("id", which the parent reads).
 */
class ReportChatActivity : ReportMessageActivity() {
    override fun getReportType(): ReportType = ReportType.valueOf(intent.getStringExtra("type")!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = intent.getStringExtra("title")
    }

    companion object {
        fun createIntent(context: Context, id: String, title: String, type: ReportType): Intent =
            ReportMessageActivity.createIntent(context, id).setClass(context, ReportChatActivity::class.java)
                .putExtra("title", title).putExtra("type", type.name)
    }
}
