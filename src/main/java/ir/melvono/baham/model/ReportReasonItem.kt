/*
 * Report reason with title, reason and description, settable only inside the class.
 */
package ir.melvono.baham.model

import java.io.Serializable

class ReportReasonItem : Serializable {
    var Title: String? = null
        private set
    var Reason: String? = null
        private set
    var Description: String? = null
        private set
}
