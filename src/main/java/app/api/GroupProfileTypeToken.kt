/*
 * Declares a Gson TypeToken subclass that captures the nullable GroupProfile type for
 * deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.GroupProfile

class GroupProfileTypeToken: TypeToken<GroupProfile?>()
