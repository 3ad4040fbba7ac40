/*
 * Keeps the List<StoryUser> generic type at runtime for Gson deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import comment.StoryUser

class ItemListTypeToken : TypeToken<List<StoryUser>>()
