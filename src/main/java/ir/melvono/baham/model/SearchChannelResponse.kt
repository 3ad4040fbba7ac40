/*
 * Extends ServerJson with a result total, current index, query and ids, each orderId defaulting to
 * "0".
 */
package ir.melvono.baham.model

open class SearchChannelResponse : ServerJson() {
    var allresult: Int = 0
    var currentSearchItemIndex: Int = 0
    var query: String = ""
    var data: List<Id> = ArrayList()

    class Id(var id: String = "", var orderId: String = "0")
}
