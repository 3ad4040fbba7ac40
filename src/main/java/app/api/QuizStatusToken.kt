/*
 * Supplies a Gson type token for deserializing JSON into QuizStatus.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.game.models.QuizStatus

class QuizStatusToken : TypeToken<QuizStatus>() {
}
