/*
 * Serializable, immutable description of a URL plus cache-clearing and open-in-browser flags.
 */
package ir.melvono.baham.model

import java.io.Serializable

class InternalWebObject(val url: String, val isClearCache: Boolean, val isAllowOpenBrowser: Boolean) : Serializable
