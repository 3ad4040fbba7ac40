/*
 * Gson TypeToken for UserServer, giving the type for deserializing replies.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.newV.UserServer

class UserServerType : TypeToken<UserServer>()
