/*
 * Declares a Gson type token that captures the MedalDetail type.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.MedalDetail

class MedalDetailTypeToken : TypeToken<MedalDetail>()
