/*
 * Holds a new domain and a list of old domains; both start null, and private setters block outside
 * assignment.
 */
package ir.melvono.baham.model

class MediaDomainReplacement {
    var newDomain: String? = null
        private set
    var oldDomains: Array<String>? = null
        private set
}
