package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.newV.FavoriteListResponse

/**
 * This subclass keeps FavoriteListResponse as a runtime type argument for Gson.
 */
class FavoriteListTypeToken : TypeToken<FavoriteListResponse>() {

}
