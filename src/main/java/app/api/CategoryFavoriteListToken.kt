/*
 * Supplies a Gson type token so that JSON can be parsed into a CategoryFavoriteListResponse.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.newV.CategoryFavoriteListResponse

class CategoryFavoriteListToken : TypeToken<CategoryFavoriteListResponse>()
