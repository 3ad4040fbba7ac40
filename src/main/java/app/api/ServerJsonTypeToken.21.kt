package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the generic type available at runtime for Gson.
 */
class ServerJsonTypeToken : TypeToken<String?>()
