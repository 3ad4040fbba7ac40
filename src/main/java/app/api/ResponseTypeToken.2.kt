package app.api

import com.google.gson.reflect.TypeToken

import comment.ResponseData

/**
 * Subclassing keeps the ResponseData? type available to Gson at runtime.
 */
class ResponseTypeToken : TypeToken<ResponseData?>()
