/*
 * Supplies the full generic type ArrayList<Story> to Gson's fromJson.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Story
import java.util.ArrayList

internal class StoryListType :
    TypeToken<ArrayList<Story>>()
