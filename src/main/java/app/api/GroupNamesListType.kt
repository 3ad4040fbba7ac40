/*
 * Captures ArrayList<GroupNames> as a runtime type for Gson deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.GroupNames
import java.util.ArrayList

class GroupNamesListType : TypeToken<ArrayList<GroupNames>>()
