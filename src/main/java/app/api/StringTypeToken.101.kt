package app.api

import com.google.gson.reflect.TypeToken

/**
 * Named subclass giving a reusable TypeToken for plain String values.
 */
class StringTypeToken : TypeToken<String>()
