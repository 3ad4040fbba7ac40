package ir.melvono.baham.ui.supervision

import ir.melvono.baham.enums.ReportType
import ir.melvono.baham.supervision.ReportMessageActivity

/**
 * The report-reason screen for a picture of a gallery: the chosen reason goes to the content
 * report endpoint as type "gallery" with the "id" extra the parent reads.
 */
class ReportGalleryActivity : ReportMessageActivity() {
    override fun getReportType(): ReportType = ReportType.gallery
}
