/*
 * Builds a form naming the area, edit type and reaction, with null area or reaction values sent as
 * empty fields, and posts it through CustomizeReactionRequest to the server's default URL.
 */
package app.api

import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ReactionEdit
import ir.melvono.baham.util.Public_Data
import okhttp3.FormBody

suspend fun customizeReactionsSubmit(areaType:AreaType?,areaId: String?,list: ArrayList<*>?,edit:ReactionEdit,id:String?):TextHolder?
{
    val builder = FormBody.Builder().add("areaType",areaType?.toString()?:"").add("areaId",areaId?:"").add("type",edit.toString()).add("reactionId",id?:"")
        return   CustomizeReactionRequest(ApiService.getClient(), Public_Data.getServerDefaultUrl(),builder, "customize-reactions",null)()

}
