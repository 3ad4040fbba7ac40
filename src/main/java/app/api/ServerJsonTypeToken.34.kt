package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ServerJson

/**
 * This subclass keeps the ServerJson type argument available at runtime for Gson.
 */
class ServerJsonTypeToken : TypeToken<ServerJson>()
