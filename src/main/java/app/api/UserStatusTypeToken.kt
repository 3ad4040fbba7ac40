/*
 * Captures UserStatusResponse as a Gson TypeToken for use in deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.UserStatusResponse

internal class UserStatusTypeToken : TypeToken<UserStatusResponse>()
