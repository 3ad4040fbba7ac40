/*
 * Supplies a Gson TypeToken that captures the nullable Any type for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken

class ObjectTypeToken3 : TypeToken<Any?>()
