package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Group
import java.util.ArrayList

/**
 * Subclass keeps the ArrayList<Group> type at runtime for Gson.
 */
internal class GroupListTypeToken : TypeToken<ArrayList<Group>?>()
