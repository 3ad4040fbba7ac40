package app.api

import com.google.gson.reflect.TypeToken

/**
 * This subclass captures String as a reflected type, because TypeToken's constructor is protected.
 */
class StringTypeToken : TypeToken<String>() {

}
