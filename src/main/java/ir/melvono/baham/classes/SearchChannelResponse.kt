/*
 * Search result page: query, total count, current index and id/order pairs.
 */
package ir.melvono.baham.classes

open class SearchChannelResponse : ServerJson() {
    var query: String = ""
    var allresult: Int = 0
    var currentSearchItemIndex: Int = 0

    var data_2: List<Id> = ArrayList()
        /**
         * The JVM setter is named setData, though the property is data_2.
         */
        @JvmName("setData") set

    class Id(var id: String = "", var orderId: String = "0")
}
