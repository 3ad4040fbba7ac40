/*
 * Declares a Gson type token for reading nullable DescraptionModel values.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.DescraptionModel

class DescriptionModelType : TypeToken<DescraptionModel?>() {}
