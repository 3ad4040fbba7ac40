package app.api

import com.google.gson.reflect.TypeToken

/**
 * This subclass keeps String as the generic type for Gson at runtime.
 */
class StringTypeToken:TypeToken<String>(){

}
