package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ServerJson

/**
 * Gives Gson the ServerJson type through getType() when parsing responses.
 */
public class ServerJsonTypeToken : TypeToken<ServerJson>()
