package app.api

import com.google.gson.reflect.TypeToken

/**
 * Reusable TypeToken capturing String for Gson string decoding.
 */
public class StringTypeToken : TypeToken<String>()
