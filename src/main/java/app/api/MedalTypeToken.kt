/*
 * Declares a Gson type token for deserializing a single Medal.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Medal

class MedalTypeToken : TypeToken<Medal>()
