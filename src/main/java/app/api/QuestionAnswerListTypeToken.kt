/*
 * A Gson type token that keeps the QuestionAnswer element type of the ArrayList.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.QuestionAnswer

class QuestionAnswerListTypeToken : TypeToken<ArrayList<QuestionAnswer>>()
