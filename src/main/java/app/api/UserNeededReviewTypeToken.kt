/*
 * Gson type token for deserializing a single UserNeededReview object.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.UserNeededReview

class UserNeededReviewTypeToken : TypeToken<UserNeededReview>()
