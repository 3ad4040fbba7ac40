package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ServerJson

/**
 * Lets Gson receive ServerJson as a reflected Type.
 */
class ServerJsonType : TypeToken<ServerJson>()
