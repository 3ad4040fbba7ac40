/*
 * Captures String as a Gson type, used above to decode replies as JSON string literals.
 */
package app.api

import com.google.gson.reflect.TypeToken

open class StringTypeToken : TypeToken<String>() {
}
