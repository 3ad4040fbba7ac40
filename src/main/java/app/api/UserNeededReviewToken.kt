/*
 * Captures UserNeededReview as a Gson type token for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.UserNeededReview

class UserNeededReviewToken : TypeToken<UserNeededReview>()
