/*
 * Gives Gson a reusable type token for a nullable ConfirmCreatePubsubResponse.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ConfirmCreatePubsubResponse

/**
 * Subclassing TypeToken keeps the type argument readable at runtime despite erasure.
 */
class ConfirmCreatePubsubResponseType : TypeToken<ConfirmCreatePubsubResponse?>()
