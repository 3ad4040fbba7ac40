/*
 * Type token that gives Gson the list type for InsightItemData lists.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.InsightItemData

class InsightItemListToken : TypeToken<java.util.ArrayList<InsightItemData>>()
