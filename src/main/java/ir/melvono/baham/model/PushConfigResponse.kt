/*
 * Wraps a PushConfig read from the key firebase; it stays null when that key is absent.
 */
package ir.melvono.baham.model

class PushConfigResponse {
    var firebase: PushConfig? = null
}
