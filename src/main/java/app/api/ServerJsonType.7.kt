package app.api

import ir.melvono.baham.model.ServerJson

/**
 * Holds ServerJson's type so Gson can use it at runtime.
 */
class ServerJsonType : com.google.gson.reflect.TypeToken<ServerJson>()
