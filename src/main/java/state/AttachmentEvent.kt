package state

/** The outcome of the media permission request: whether media may be attached, and the picker action to use when not the default. */
data class AttachmentEvent(val granted: Boolean, val action: String? = null)
