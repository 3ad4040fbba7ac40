package app.api

import com.google.gson.reflect.TypeToken

/**
 * Lets Gson read the reply as one JSON string value.
 */
class StringTypeToken:TypeToken<String>()
