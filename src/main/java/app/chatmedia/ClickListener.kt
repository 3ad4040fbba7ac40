/*
 * Implements PartitionEvent; onEvent does nothing and leaves the stored PermissionRequest
 * untouched.
 */
package app.chatmedia

import h5.PartitionEvent
import h5.PermissionRequest

class ClickListener(val PR : PermissionRequest?) : PartitionEvent {
    override fun onEvent() {

    }
}
