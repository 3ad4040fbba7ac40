package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.CheckNumberResponse

/**
 * Subclassing keeps CheckNumberResponse available to Gson at runtime.
 */
class CheckNumberResponseType : TypeToken<CheckNumberResponse>()
