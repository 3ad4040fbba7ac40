package partition

/**
 * What a MediaHost tells its adapter about changed rows, and what it asks of the list it feeds.
 */
interface AdapterUpdateListener {
    fun onItemRangeInserted(position: Int, itemCount: Int)
    fun onItemRangeRemoved(position: Int, itemCount: Int)
    fun onItemRangeMoved(fromPosition: Int, toPosition: Int)
    fun onItemRangeChanged(position: Int)
    fun onItemChanged(position: Int, payload: Any?)
    fun onRefresh(position: Int)
    fun getFirstVisiblePosition(): Int
    fun getLastVisiblePosition(): Int
    fun setAnimationsEnabled(enable: Boolean)
    fun scrollToPosition(position: Int, allNew: Boolean?, callback: (() -> Unit)?)
}
