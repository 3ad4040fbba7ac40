/*
 * Pairs an optional flag, which may be null, with a message text.
 */
package ir.melvono.baham.model

data class IOMessage(val flag: Boolean?, val message: String)
