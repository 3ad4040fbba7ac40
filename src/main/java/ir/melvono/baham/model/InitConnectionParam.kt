/*
 * Bundles a connection manager, recreate and stale-stream retry flags, and an optional Boolean
 * callback.
 */
package ir.melvono.baham.model

import app.chat.XmppConnectionManager

data class InitConnectionParam(val xmppConnectionManager: XmppConnectionManager, var recreateConnection:Boolean,var callback: ((Boolean) -> Unit)? = null,  var staleStreamRetried: Boolean = false)
