/*
 * Holds a Gson-decoded location search result and turns its raw address records into suggestion
 * labels, each paired with an admin area. convertToSuggestLocation walks searchData in order and
 * picks, for each record, the first address field that contains the query. It then writes the
 * resulting list into response, replacing whatever was decoded there. State carried between
 * records lets a match that shares its admin area with the previous match be labelled differently.
 */
package ir.melvono.baham.classes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SuggestLocationResponse(
        @Expose
        @SerializedName("return")
        var response: Return?,
        @Expose
        var searchData: List<SearchData>? = arrayListOf()

) : Serializable {
    /**
     * Call after searchData is filled, because the result is visible only through response.
     * Matching uses case-sensitive contains, so an empty query matches every non-empty field and
     * the first non-empty field in priority order wins.
     */
    fun convertToSuggestLocation(query: String) {
        var suggestLocations = arrayListOf<SuggestLocation>()
        var suggestLocationResponse: List<SearchData> = searchData ?: emptyList()
        // These carry state across iterations: whether any earlier record matched, and the admin
        // area of the most recent match. Records that do not match leave them unchanged.
        var findSimilar: Boolean = false
        var lastAdmin = ""
        for (searchData in suggestLocationResponse) {
            // A record without an address produces no suggestion.
            val address = searchData.address ?: continue
            // Admin area: city, else town, else county
            var admin = address.city.let { if (it.isNullOrEmpty()) "" else it }
            if (admin.isEmpty())
                admin = address.town.let { if (it.isNullOrEmpty()) "" else it }
            if (admin.isEmpty())
                admin = address.county.let { if (it.isNullOrEmpty()) "" else it }
            var conditionOnAdmin = false
            // Fields are tried in the order tourism, building, neighbourhood, suburb, village,
            // road. For example, if record 1 matches a building in admin A and record 2 matches a
            // road in admin A, conditionOnAdmin is true for record 2.
            var loc = when {
                address.tourism.let { !it.isNullOrEmpty() && it!!.contains(query) } -> {
                    conditionOnAdmin = findSimilar && lastAdmin == admin
                    lastAdmin = admin
                    findSimilar = true
                    address.tourism
                }

                address.building.let { !it.isNullOrEmpty() && it!!.contains(query) } -> {
                    conditionOnAdmin = findSimilar && lastAdmin == admin
                    lastAdmin = admin
                    findSimilar = true
                    address.building
                }

                address.neighbourhood.let { !it.isNullOrEmpty() && it!!.contains(query) } -> {
                    conditionOnAdmin = findSimilar && lastAdmin == admin
                    lastAdmin = admin
                    findSimilar = true
                    address.neighbourhood
                }

                address.suburb.let { !it.isNullOrEmpty() && it!!.contains(query) } -> {
                    conditionOnAdmin = findSimilar && lastAdmin == admin
                    lastAdmin = admin
                    findSimilar = true
                    address.suburb
                }

                address.village.let { !it.isNullOrEmpty() && it!!.contains(query) } -> {
                    conditionOnAdmin = findSimilar && lastAdmin == admin
                    lastAdmin = admin
                    findSimilar = true
                    address.village
                }

                address.road.let { !it.isNullOrEmpty() && it!!.contains(query) } -> {
                    conditionOnAdmin = findSimilar && lastAdmin == admin
                    lastAdmin = admin
                    findSimilar = true
                    address.road
                }

                else -> {
                    ""
                }
            }
            when {
                // When no field matched, fall back to the neighbourhood. conditionOnAdmin is still
                // false on this path.
                loc.isNullOrEmpty() -> loc = address.neighbourhood.let { if (it.isNullOrEmpty()) "" else it }
                // Same admin area as the previous match: prefix the neighbourhood to tell them apart
                conditionOnAdmin -> {
                    when {
                        // No prefix is added when the matched value is itself the neighbourhood.
                        // For example, road R with neighbourhood N becomes "N، R".
                        address.neighbourhood.isNullOrEmpty().not() -> if (loc != address.neighbourhood)
                            loc = "${address.neighbourhood}، $loc"
                    }
                }
            }
            // Road is the last fallback. A record whose label is still null or empty is dropped,
            // so the output can be shorter than searchData.
            if (loc.isNullOrEmpty())
                loc = address.road
            if (!loc.isNullOrEmpty())
                suggestLocations.add(SuggestLocation(loc, admin))
        }
        // A new Return is set even when no suggestions were built, leaving an empty list.
        response = Return(suggestLocations)

    }

    /**
     * Wrapper whose list is serialized under the JSON key "locations".
     */
    open class Return(
            @Expose
            @SerializedName("locations")
            var suggestLocation: List<SuggestLocation> = arrayListOf()

    ) : Serializable

    /**
     * Admin is empty when city, town and county were all null or empty.
     */
    open class SuggestLocation(
            @Expose
            @SerializedName("location")
            var location: String = "",
            @Expose
            @SerializedName("admin")
            var admin: String = ""
    ) : Serializable

    open class SearchData(
            @Expose
            @SerializedName("address")
            var address: Address?
    ) {}

    /**
     * Each part is nullable, because any key may be absent from the decoded JSON.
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
    )
}
