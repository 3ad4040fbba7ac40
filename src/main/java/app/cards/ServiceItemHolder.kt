/*
 * Pairs a service item with its list position and passes a click, with that position, to the
 * optional listener.
 */
package app.cards

import app.service.adapter.ServiceCardAdapter
import ir.melvono.baham.ui.servicetab.ServiceItem

class ServiceItemHolder(
        val item: ServiceItem,
        val listener: ServiceCardAdapter.ItemClickListener?
) {
    var position=0
    var title=item.title

    fun click(){listener?.onItemClick(item,position)}
}
