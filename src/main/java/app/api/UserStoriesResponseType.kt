/*
 * Captures UserStoriesResponse as a Gson TypeToken for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.UserStoriesResponse

class UserStoriesResponseType : TypeToken<UserStoriesResponse>()
