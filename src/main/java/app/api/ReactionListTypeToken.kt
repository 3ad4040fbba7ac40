/*
 * Gson type token for decoding an ArrayList of ReactionResult.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ReactionResult
import java.util.ArrayList

class ReactionListTypeToken : TypeToken<ArrayList<ReactionResult>>()
