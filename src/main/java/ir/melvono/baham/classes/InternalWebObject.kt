package ir.melvono.baham.classes

import java.io.Serializable

/**
 * Serializable so it can be passed whole between screens.
 */
class InternalWebObject(
    val url: String,
    // if set true, make sure clear all web cache
    val isClearCache: Boolean,
    // Allow open print web url in brwser
    val isAllowOpenBrowser: Boolean
) :
    Serializable
