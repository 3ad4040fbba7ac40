package app.notification.seen

/** Whether an event sync is the screen's first one or a later refresh. */
data class SyncParams(val isInitSync: Boolean)
