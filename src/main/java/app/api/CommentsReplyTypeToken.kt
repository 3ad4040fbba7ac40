/*
 * A Gson type token for deserializing JSON into CommentsReplyResponse.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.CommentsReplyResponse

class CommentsReplyTypeToken : TypeToken<CommentsReplyResponse>()
