/*
 * A Gson type token for deserializing JSON into a UserInfo object.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.UserInfo

class UserInfoTypeToken : TypeToken<UserInfo>()
