/*
 * Creates a Gson type token for String through an anonymous subclass.
 */
package app.api

import com.google.gson.reflect.TypeToken

fun StringTypeToken2(): TypeToken<String> = object : TypeToken<String>(){}
