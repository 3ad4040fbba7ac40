package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.UserStoriesResponse

/**
 * Carries the generic UserStoriesResponse type for Gson deserialization.
 */
class UserStoriesTypeToken: TypeToken<UserStoriesResponse>() {
}
