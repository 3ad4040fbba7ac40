package remote

/** A record as the server sends it, which a [app.sync.UserStore] maps to its table row. */
interface RemoteTable
