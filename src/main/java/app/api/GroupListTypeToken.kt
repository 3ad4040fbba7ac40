/*
 * Declares a Gson type token that captures the generic type ArrayList<Group> for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Group
import java.util.ArrayList

class GroupListTypeToken : TypeToken<ArrayList<Group>>()
