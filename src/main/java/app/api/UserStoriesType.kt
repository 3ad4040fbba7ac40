/*
 * Gson type token that carries UserStoriesResponse as a generic type.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.UserStoriesResponse

class UserStoriesType : TypeToken<UserStoriesResponse>()
