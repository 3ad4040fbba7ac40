package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.UserStoriesResponse

/**
 * Subclassing keeps UserStoriesResponse as a runtime type for Gson.
 */
internal class UserStoriesResponseType : TypeToken<UserStoriesResponse>() {
}
