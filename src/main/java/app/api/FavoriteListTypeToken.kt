/*
 * Captures the FavoriteListResponse type as a TypeToken for Gson deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.newV.FavoriteListResponse

class FavoriteListTypeToken : TypeToken<FavoriteListResponse>()
