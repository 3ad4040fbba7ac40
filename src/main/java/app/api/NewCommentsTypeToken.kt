/*
 * Gson type token that carries the generic NewCommentsResponse type.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.NewCommentsResponse

class NewCommentsTypeToken : TypeToken<NewCommentsResponse>()
