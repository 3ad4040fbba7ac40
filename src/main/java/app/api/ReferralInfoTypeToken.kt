/*
 * Gives Gson a reusable type token for deserializing referral info responses.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ReferralInfoResponse

/**
 * Subclassing keeps the type argument readable at runtime despite erasure.
 */
class ReferralInfoTypeToken : TypeToken<ReferralInfoResponse>()
