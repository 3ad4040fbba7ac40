/*
 * Subclassing Gson's TypeToken keeps the String type readable at runtime.
 */
package app.api

import com.google.gson.reflect.TypeToken

internal class StringTypeTokenF : TypeToken<String>()
