/*
 * Models each row a partitioned list can show: a wrapped data item, or a loading, request, empty
 * or error placeholder tagged with its StateType. The shared getters read id, sort values and type
 * from the wrapped item when the row is data. Otherwise they fall back to fixed values, so callers
 * can key and order rows without checking the variant first.
 */
package partition

import ir.melvono.baham.ui.base.partiotion.StateType
import ui.menu.MenuItem2

sealed class PartitionStateViewType(
    val state: StateType
) {

    fun isData(): Boolean {
        return this is DataState
    }

    fun isNotData(): Boolean {
        return this !is DataState
    }

    /**
     * The branch is chosen by comparing type ids. Only DataState is built with StateType.DATA
     * here, so the forced cast holds. Non-data rows return -1.
     */
    val dataStableId: Long get() {
        return if (state.typeId == StateType.DATA.typeId) {
            val item = (this as? DataState)?.viewModel!!
            item.stableId
        } else {
            -1L
        }
    }

    /**
     * Non-data rows return the Long -1L, so callers comparing ids must allow an Any of mixed
     * types.
     */
    val dataId: Any get() {
        return if (state.typeId == StateType.DATA.typeId) {
            val item = (this as? DataState)?.viewModel!!
            item.id
        } else {
            -1L
        }
    }

    val dataSortId: Long get() {
        return if (state.typeId == StateType.DATA.typeId) {
            val item = (this as? DataState)?.viewModel!!
            item.sortId
        } else {
            -1L
        }
    }

    /**
     * The key the lists find a row by: the item's own key, so that a child loader ("-5") and the comment it loads under
     * (5) are two rows. Non-data states return an empty sort key, so several placeholders share the same key.
     */
    val dataSortKey: String get() {
        return if (state.typeId == StateType.DATA.typeId) {
            val item = (this as? DataState)?.viewModel!!
            item.key
        } else {
            ""
        }
    }

    /**
     * Data rows report their item's own type id, so different item kinds stay distinct.
     * Placeholders report their state's id.
     */
    val typeId: Int get() {
        return if (state.typeId == StateType.DATA.typeId) {
            val item = (this as? DataState)?.viewModel!!
            item.typeId
        } else {
            state.typeId
        }
    }

    class DataState(val viewModel: AdapterItem) :
        PartitionStateViewType(StateType.DATA)

    class LoadingState(
        val message: String? = null,
        val imageRes: Int? = null
    ) : PartitionStateViewType(StateType.LOADING)

    /**
     * Both fields are mutable, so a request row can be disabled or given a new action after
     * creation.
     */
    class RequestState(
        var enabled: Boolean = true,
        var action: (() -> Unit)?
    ) : PartitionStateViewType(StateType.REQUEST)

    class EmptyState(
        val message: String? = null,
        val imageRes: Int? = null,
        val action: MenuItem2? = null
    ) : PartitionStateViewType(StateType.EMPTY)

    class ErrorState(
        val titleRes: Int? = null,
        val message: String? = null,
        val detailRes: Int? = null,
        val iconRes: Int? = null,
        val action: MenuItem2? = null
    ) : PartitionStateViewType(StateType.ERROR)
}
