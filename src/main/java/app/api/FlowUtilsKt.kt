/*
 * Adds wrapFlow, which wraps a nullable-element Flow in a FlowWrapper so RemoteCall can observe
 * it.
 */
package app.api

import kotlinx.coroutines.flow.Flow

fun Flow<Any?>.wrapFlow(): FlowWrapper<Any?> = FlowWrapper(this)
