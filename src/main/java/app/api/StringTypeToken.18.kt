package app.api

import com.google.gson.reflect.TypeToken

/**
 * Gives Gson the String type so a JSON string decodes to its contents.
 */
class StringTypeToken : TypeToken<String>() {}
