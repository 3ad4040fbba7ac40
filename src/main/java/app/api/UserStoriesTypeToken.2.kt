package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.UserStoriesResponse

/**
 * Subclassing keeps UserStoriesResponse readable to Gson at runtime.
 */
class UserStoriesTypeToken : TypeToken<UserStoriesResponse>()
