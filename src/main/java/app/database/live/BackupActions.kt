package app.database.live

/** The listeners of stored-row changes; the object stands as DatabaseObserverManager. */
typealias BackupActions = DatabaseObserverManager
