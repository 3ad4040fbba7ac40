/*
 * Supplies the Gson type token used to deserialize CheckNumberResponse values.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.CheckNumberResponse

/**
 * Subclassing TypeToken keeps the generic argument visible at runtime despite erasure.
 */
class CheckNumberResponseType : TypeToken<CheckNumberResponse?>()
