/*
 * Declares a Gson type token for reading lists of GroupNames.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.GroupNames
import java.util.ArrayList

internal class GroupNamesListToken:TypeToken<ArrayList<GroupNames>>()
