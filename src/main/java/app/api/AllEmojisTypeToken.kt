/*
 * Gson type token for parsing a JSON reply into AllEmojisResponse.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.AllEmojisResponse

class AllEmojisTypeToken : TypeToken<AllEmojisResponse>()
