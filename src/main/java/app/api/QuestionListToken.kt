/*
 * Gives Gson the full List<QuestionForConfirm> type, which generic erasure would otherwise lose,
 * for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.game.models.QuestionForConfirm

class QuestionListToken : TypeToken<List<QuestionForConfirm>>()
