/*
 * Declares a Gson type token for reading gift pocket info responses.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.GiftPocketInfoResponse

class GiftPocketInfoType : TypeToken<GiftPocketInfoResponse>()
