package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken captures String as a Gson type.
 */
private class StringTypeToken : TypeToken<String>()
