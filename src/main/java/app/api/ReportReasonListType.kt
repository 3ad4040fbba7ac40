/*
 * Gives Gson the generic type for reading a list of ReportReasonItem.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ReportReasonItem
import java.util.ArrayList

class ReportReasonListType : TypeToken<ArrayList<ReportReasonItem>>()
