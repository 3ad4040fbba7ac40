/*
 * Serializable title, description and reason strings, null by default; setters are private, so
 * outside code can only read them.
 */
package ir.melvono.baham.classes

import java.io.Serializable

class ReportReasonItem : Serializable {
     var Title: String? = null
        private set
     var Description: String? = null
        private set
     var Reason: String? = null
        private set
}
