/*
 * Plain holder, without Gson annotations, grouping a user with an emoji, insight data and a
 * header.
 */
package ir.melvono.baham.model

class InsightUser {
    var user: LikerList? = null

    var seekbarEmoji: String? = null
    var insightData: InsightData? = null
    var header: String? = null

}
