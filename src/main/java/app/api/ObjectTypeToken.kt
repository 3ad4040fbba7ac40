/*
 * A Gson type token for Any, so parsed JSON becomes Gson's default maps, lists and primitives.
 */
package app.api

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
