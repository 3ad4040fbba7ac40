package app.api

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps String as the generic type for Gson.
 */
private class StringTypeToken : TypeToken<String>() {}
