/*
 * Gson data class; field-targeted annotations map "res" to a list and the optional "MID".
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName

data class JsonMemberReturn(

	@field:SerializedName("res")
	val res: List<ResItem>,

	@field:SerializedName("MID")
	val mID: String? = null
)
