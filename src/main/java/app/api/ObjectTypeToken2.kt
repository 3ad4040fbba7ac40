/*
 * Subclassing Gson's TypeToken keeps the Any? type argument readable at runtime.
 */
package app.api

import com.google.gson.reflect.TypeToken

internal class ObjectTypeToken2 : TypeToken<Any?>()
