/*
 * Turns raw address search results into short place suggestions. convertToSuggestLocation walks
 * searchData, picks a city-level name and a place name for each address, and replaces response
 * with a Return holding the SuggestLocation list. So response reflects the search data only after
 * that call. The nested classes are Gson-mapped, Serializable shapes for the incoming addresses
 * and the outgoing suggestions.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SuggestLocationResponse(@Expose
                              @SerializedName("return")
                              var response: Return?,
                              @Expose
                              var searchData: List<SearchData>? = ArrayList()
) : Serializable {
    /**
     * Matching is a case-sensitive substring test of query. An empty query matches the first
     * non-empty field checked.
     */
    fun convertToSuggestLocation(query: String) {
        val result = ArrayList<SuggestLocation>()
        // isInSearch and first carry across addresses: first holds the city of the latest matched
        // address.
        var isInSearch = false
        var first = ""
        searchData?.forEach {
            it.address?.apply {
                var city = ""
                var loc=""
                var sameCity = false
                // City falls back from city to town to county. If all three are empty, it stays
                // empty.
                if (!this.city.isNullOrEmpty()) {
                    city = this.city ?: ""
                } else if (!this.town.isNullOrEmpty()) {
                    city = this.town ?: ""
                } else if (!this.county.isNullOrEmpty()) {
                    city = this.county ?: ""
                }

                // Fields are tried in the order tourism, building, neighbourhood, suburb, village,
                // road, and the first that contains query becomes loc. sameCity is true only when
                // an earlier address matched with the same city.
                if (!tourism.isNullOrEmpty() && tourism!!.contains(query)) {
                    sameCity = isInSearch&&first== city
                    loc = tourism ?: ""
                    isInSearch=true
                    first=city
                }
                else if (!building.isNullOrEmpty() && building!!.contains(query)) {
                    sameCity = isInSearch&&first== city
                    loc = building ?: ""
                    isInSearch=true
                    first=city
                } else if (!neighbourhood.isNullOrEmpty() && neighbourhood!!.contains(query)) {
                    sameCity = isInSearch&&first== city
                    loc = neighbourhood ?: ""
                    isInSearch=true
                    first=city
                } else if (!suburb.isNullOrEmpty() && suburb!!.contains(query)) {
                    sameCity = isInSearch&&first== city
                    loc = suburb ?: ""
                    isInSearch=true
                    first=city
                }
                else if (!village.isNullOrEmpty() && village!!.contains(query)) {
                    sameCity = isInSearch&&first== city
                    loc = village ?: ""
                    isInSearch=true
                    first=city
                } else if (!road.isNullOrEmpty() && road!!.contains(query)) {
                    sameCity = isInSearch&&first== city
                    loc = road ?: ""
                    isInSearch=true
                    first=city
                }
                // With no match, neighbourhood is used. A same-city match gets its neighbourhood
                // prefixed, e.g. loc "Park" and neighbourhood "North" give "North، Park".
                if (loc.isNullOrEmpty()) {
                    loc = if (!neighbourhood.isNullOrEmpty()) neighbourhood?:"" else ""
                }else if (sameCity&&!neighbourhood.isNullOrEmpty()&&loc!=neighbourhood){
                    loc= "%s،\u0020%s".format(neighbourhood!!,loc)
                }
                // Road is the last fallback and is used even when it does not contain query.
                if (loc.isNullOrEmpty()&&!road.isNullOrEmpty())
                    loc=road.toString()
                // An address with neither a place nor a city adds no suggestion.
                if (!loc.isNullOrEmpty()||!city.isNullOrEmpty())
                result.add(SuggestLocation(loc?:"",city?:""))
            }
        }
        // Any response Gson parsed earlier is overwritten. A null or empty searchData yields an
        // empty list.
        response = Return(result)
    }

    open class Return(
            @Expose
            @SerializedName("locations")
            var suggestLocation: List<SuggestLocation> = ArrayList()
    ) : Serializable

    /**
     * location holds the place text and admin the city-level name built by
     * convertToSuggestLocation.
     */
    open class SuggestLocation(
            @Expose
            @SerializedName("location")
            var location: String ="",
            @Expose
            @SerializedName("admin")
            var admin: String=""
    ) : Serializable

    open class SearchData(
            @Expose
            @SerializedName("address")
            var address: Address?
    ) : Serializable

    /**
     * Every field is nullable, and the conversion treats null and empty alike.
     */
    open class Address(
            @Expose
            @SerializedName("city")
            var city: String?,
            @Expose
            @SerializedName("neighbourhood")
            var neighbourhood: String?,
            @Expose
            @SerializedName("building")
            var building: String?,
            @Expose
            @SerializedName("village")
            var village: String?,
            @Expose
            @SerializedName("suburb")
            var suburb: String?,
            @Expose
            @SerializedName("tourism")
            var tourism: String?,
            @Expose
            @SerializedName("road")
            var road: String?,
            @Expose
            @SerializedName("county")
            var county: String?,
            @Expose
            @SerializedName("town")
            var town: String?
    ) : Serializable
}
