/*
 * Captures the UserLoginsListResponse type so Gson can deserialize it.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.UserLoginsListResponse

class UserLoginsListTypeToken : TypeToken<UserLoginsListResponse>()
