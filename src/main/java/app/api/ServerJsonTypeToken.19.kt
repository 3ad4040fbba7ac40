package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * The subclass lets Gson's TypeToken record ServerJson as its type argument.
 */
class ServerJsonTypeToken:TypeToken<ServerJson>()
