/*
 * A Gson type token for deserializing JSON into a plain String.
 */
package app.api

import com.google.gson.reflect.TypeToken

class TextTypeToken : TypeToken<String>()
