/*
 * Carries one MID string; reading it before assignment throws.
 */
package ir.melvono.baham.model

class PinnedMessageExtra {
    lateinit var MID: String
}
