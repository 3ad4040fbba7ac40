/*
 * Captures MedalsItem as a Gson TypeToken for reflective type lookup.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.MedalsItem

class MedalsItemListType : TypeToken<MedalsItem>(){

}
