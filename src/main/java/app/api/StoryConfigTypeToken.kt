/*
 * Gives Gson the full type for StoryConfigResponse when parsing JSON.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.StoryConfigResponse

internal class StoryConfigTypeToken : TypeToken<StoryConfigResponse>()
