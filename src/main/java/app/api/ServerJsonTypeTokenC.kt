/*
 * Subclassing Gson's TypeToken keeps the ServerJson type readable at runtime.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ServerJson

internal class ServerJsonTypeTokenC : TypeToken<ServerJson>()
