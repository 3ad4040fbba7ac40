/*
 * Gives Gson a TypeToken that keeps the ArrayList<QuizUser> element type at runtime.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.game.models.QuizUser
import java.util.ArrayList

class QuizUserListToken : TypeToken<ArrayList<QuizUser>>()
