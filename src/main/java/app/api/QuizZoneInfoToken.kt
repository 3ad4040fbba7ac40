/*
 * Gives Gson the runtime type for deserializing a nullable QuizZoneInfo.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.game.models.QuizZoneInfo

class QuizZoneInfoToken : TypeToken<QuizZoneInfo?>() {
}
