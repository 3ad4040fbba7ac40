package app.api

import com.google.gson.reflect.TypeToken

/**
 * Named String token, the same type as the anonymous one built inline.
 */
class StringTypeToken : TypeToken<String>()
