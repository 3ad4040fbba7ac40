/*
 * Captures ReportResponseGroupModel as a runtime type token for Gson parsing.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ReportResponseGroupModel

class ReportGroupTypeToken : TypeToken<ReportResponseGroupModel>()
