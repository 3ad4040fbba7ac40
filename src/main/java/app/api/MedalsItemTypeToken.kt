/*
 * Gson type token carrying the full generic type of MedalsItem.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.MedalsItem

class MedalsItemTypeToken : TypeToken<MedalsItem>()
