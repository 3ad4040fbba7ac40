/*
 * Feed features with integer codes 0 to 3, where NONE is zero.
 */
package ir.melvono.baham.enums

enum class FeedFeature(val type : Int) {
    NONE(0), PUBLIC(1), PRIVATE(2), MORE_VIEW(3)
}
