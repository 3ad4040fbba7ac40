/*
 * Drives a RecyclerView from a MediaHost whose edit buffer gives each position either a data item
 * or an error, request, loading or empty state view. A position's view type is that state view's
 * typeId. onCreateViewHolder maps the four state type ids to their own holders and layouts and
 * treats any other type as a data layout, and both bind paths dispatch on the state to the
 * matching subclass hook. attachPagingData must run before the adapter is queried, since it sets
 * pagingData and registers a PagingUpdateCallback that turns host events into notify calls,
 * animator switches and smooth scrolls. onAttachedToRecyclerView supplies the parent, layout
 * manager and scroller those scrolls use.
 */
package partition

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.direction.NoOpItemAnimator
import ir.melvono.baham.ui.base.partiotion.StateType

abstract class PartitionedStateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by attachPagingData; every count, view type and bind reads its edit buffer, so
     * using the adapter before attaching throws an uninitialized property error.
     */
    protected lateinit var pagingData: MediaHost
    /**
     * This field and the next two are filled in onAttachedToRecyclerView and read by the scroll
     * and animation callbacks in PagingUpdateCallback.
     */
    lateinit var parent: RecyclerView
    lateinit var lm: LinearLayoutManager
    lateinit var smoothScroller: LinearSmoothScroller

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.parent = recyclerView
        // Cast the layout manager to Linear Layout Manager
         lm = recyclerView.layoutManager as LinearLayoutManager
        // A single scroller instance is kept and reused for every scroll by resetting its target
        // position.
        smoothScroller = CenterSmoothScroller(recyclerView)
    }
    // Layout IDs defined by subclasses
    protected abstract fun getDataLayoutId(itemData:Int): Int
    /**
     * State layouts are inflated through DataBindingUtil, so each must be a data binding layout;
     * the resulting binding reaches the bind hooks typed as Any?.
     */
    protected abstract fun getErrorLayoutId(): Int
    protected abstract fun getRequestLayoutId(): Int
    protected abstract fun getLoadingLayoutId(): Int
    protected abstract fun getEmptyLayoutId(): Int


    // Binding functions for generic item types, data, and state layouts
    protected abstract fun bindData(
        binding: ViewBinding,
        data: AdapterItem,
        itemView: RecyclerView.ViewHolder
    )

    // Methods that subclasses must implement
    protected abstract fun bindError(
        binding: Any?,
        errorData: PartitionStateViewType.ErrorState,
        itemView: RecyclerView.ViewHolder
    )

    protected abstract fun bindRequest(
        binding: Any?,
        requestData: PartitionStateViewType.RequestState,
        itemView: RecyclerView.ViewHolder
    )

    /**
     * Loading and empty rows bind nothing by default; override these only when the layout needs
     * data.
     */
    protected open fun bindLoading(
        binding: Any?,
        loadingData: PartitionStateViewType.LoadingState,
        holder: RecyclerView.ViewHolder
    ) {
    }

    protected open fun bindEmpty(
        binding: Any?,
        emptyData: PartitionStateViewType.EmptyState,
        holder: RecyclerView.ViewHolder
    ) {
    }

    /**
     * The data, error, loading and empty payload hooks default to no-ops, so a partial update to
     * those rows changes nothing unless overridden; only the request payload hook is abstract.
     */
    protected open fun bindDataWithPayloads(
        binding: ViewBinding,
        data: AdapterItem,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }

    protected open fun bindErrorWithPayloads(
        binding: Any?,
        errorData: PartitionStateViewType.ErrorState,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }

    protected abstract fun bindRequestWithPayloads(
        binding: Any?,
        requestData: PartitionStateViewType.RequestState,
        itemView: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    )

    protected open fun bindLoadingWithPayloads(
        binding: Any?,
        loadingData: PartitionStateViewType.LoadingState,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }

    protected open fun bindEmptyWithPayloads(
        binding: Any?,
        emptyData: PartitionStateViewType.EmptyState,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }

    /**
     * The load callback hands the host's old and new lists to calculateDiff and returns its
     * DiffResult; the listener then forwards the host's change events to this adapter.
     */
    fun attachPagingData(pagingData: MediaHost) {
        pagingData.setLoadCallback { oldData: MutableList<AdapterItem>, newData: MutableList<AdapterItem> ->
            calculateDiff(
                oldData,
                newData
            )
        }
        this.pagingData = pagingData
        pagingData.setListener(PagingUpdateCallback(this, pagingData))
    }

    // Method to calculate changes between old and new data
    protected abstract fun calculateDiff(
        oldData: MutableList<AdapterItem>,
        newData: MutableList<AdapterItem>
    ): DiffUtil.DiffResult

    protected val errorLayoutType: Int = -1
    protected val loadingLayoutType: Int = -1
    protected val requestLayoutType: Int = -1
    protected val emptyLayoutType: Int = -1


    override fun getItemCount(): Int {
        // The row count comes straight from pagingData.currentPage, so the host must keep it
        // within the positions its edit buffer can resolve.
        val count = pagingData.currentPage
        Log.d("csxasw", "getItemCount: count: $count")
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Passes false as the second argument, while both bind paths pass true; the returned
        // typeId is what onCreateViewHolder compares against the StateType ids.
        return pagingData.editBuffer.getStateView(position, false).typeId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewData = pagingData.editBuffer.getStateView(position, true)
        // Each branch casts the holder to the class onCreateViewHolder built for that state, so a
        // state view's typeId must equal its StateType's typeId or the cast fails; any other state
        // goes to bindData with the DataState's viewModel.
        when (viewData.state) {
            StateType.ERROR -> bindError(
                (holder as ErrorViewHolder).binding, viewData as PartitionStateViewType.ErrorState, holder
            )

            StateType.REQUEST -> bindRequest(
                (holder as RequestViewHolder).binding, viewData as PartitionStateViewType.RequestState, holder
            )

            StateType.EMPTY -> bindEmpty(
                (holder as EmptyViewHolder).binding, viewData as PartitionStateViewType.EmptyState, holder
            )

            StateType.LOADING -> bindLoading(
                (holder as LoadingViewHolder).binding, viewData as PartitionStateViewType.LoadingState, holder
            )

            else -> bindData(
                (holder as DataViewHolder).binding,
                (viewData as PartitionStateViewType.DataState).viewModel,
                holder
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base RecyclerView implementation delegates to the two-argument onBindViewHolder, and
        // returning here skips the payload hooks.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads) // Otherwise, perform full bind
            return
        }
        // Dispatches as in the full bind, but to the payload hooks, passing the payload list
        // along.
        val viewData = pagingData.editBuffer.getStateView(position, true)
        when (viewData.state) {
            StateType.ERROR -> bindErrorWithPayloads(
                (holder as ErrorViewHolder).binding, viewData as PartitionStateViewType.ErrorState, holder, payloads
            )

            StateType.REQUEST -> bindRequestWithPayloads(
                (holder as RequestViewHolder).binding, viewData as PartitionStateViewType.RequestState, holder, payloads
            )

            StateType.EMPTY -> bindEmptyWithPayloads(
                (holder as EmptyViewHolder).binding, viewData as PartitionStateViewType.EmptyState, holder, payloads
            )

            StateType.LOADING -> bindLoadingWithPayloads(
                (holder as LoadingViewHolder).binding, viewData as PartitionStateViewType.LoadingState, holder, payloads
            )

            else -> bindDataWithPayloads(
                (holder as DataViewHolder).binding,
                (viewData as PartitionStateViewType.DataState).viewModel,
                holder,
                payloads
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflated with attachToParent false because RecyclerView adds the item view itself.
        if (viewType == StateType.ERROR.typeId) {
            return ErrorViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context), getErrorLayoutId(), parent, false
                )
            )
        } else if (viewType == StateType.REQUEST.typeId) {
            return RequestViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context), getRequestLayoutId(), parent, false
                )
            )
        } else if (viewType == StateType.LOADING.typeId) {
            return LoadingViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context), getLoadingLayoutId(), parent, false
                )
            )
        } else if (viewType == StateType.EMPTY.typeId) {
            return EmptyViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context), getEmptyLayoutId(), parent, false
                )
            )
        }
        // Any view type that matches none of the four state ids reaches this point and is passed
        // unchanged as itemData, so the subclass chooses the data layout from the type id.
        return DataViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                getDataLayoutId(itemData = viewType),
                parent,
                false
            )
        )
    }

    /**
     * The state holders keep the binding as Any? but cast it to ViewBinding for the root view, so
     * the inflated binding must implement ViewBinding.
     */
    class ErrorViewHolder(
        val binding: Any?

    ) : RecyclerView.ViewHolder((binding as ViewBinding).root)

    class EmptyViewHolder(
        val binding: Any?
    ) : RecyclerView.ViewHolder((binding as ViewBinding).root)

    class LoadingViewHolder(
        val binding: Any?
    ) : RecyclerView.ViewHolder((binding as ViewBinding).root)

    class RequestViewHolder(
        val binding: Any?
    ) : RecyclerView.ViewHolder((binding as ViewBinding).root)

    class DataViewHolder(
        val binding: ViewBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Maps the host's AdapterUpdateListener events onto this adapter's notify methods and onto the
     * RecyclerView and layout manager captured at attach time.
     */
    class PagingUpdateCallback(
        private val adapter: PartitionedStateAdapter,
        private val pagingData: MediaHost,
    ) : AdapterUpdateListener {


        override fun onItemRangeInserted(position: Int, itemCount: Int) {
            adapter.notifyItemRangeInserted(position, itemCount)
        }

        override fun onItemRangeRemoved(position: Int, itemCount: Int) {
            adapter.notifyItemRangeRemoved(position, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * Takes only a position, so just that one row is notified.
         */
        override fun onItemRangeChanged(position: Int) {
            adapter.notifyItemChanged(position)
        }

        override fun onItemChanged(position: Int, payload:Any?) {
            // A null payload triggers a full rebind; a non-null payload goes through the payload
            // path of onBindViewHolder.
            if (payload == null)
                adapter.notifyItemChanged(
                    position
                )
            else
                adapter.notifyItemChanged(
                    position,
                    payload
                )
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onRefresh(position: Int) {
            // The position argument is not used; every row is rebound.
            adapter.notifyDataSetChanged()
        }

        override fun getFirstVisiblePosition(): Int {
            // Only completely visible rows count, so a partly shown row at either edge is not
            // reported, and RecyclerView.NO_POSITION is returned when no row is fully visible.
            return adapter.lm.findFirstCompletelyVisibleItemPosition()
        }

        override fun getLastVisiblePosition(): Int {
            return adapter.lm.findLastCompletelyVisibleItemPosition()
        }

        override fun setAnimationsEnabled(enable: Boolean) {
            // Each call installs a new animator instance on the parent RecyclerView.
            adapter.parent.itemAnimator = if (enable) {
                DefaultItemAnimator()
            } else {
                NoOpItemAnimator()
            }
        }

        override fun scrollToPosition(position: Int,allNew:Boolean?,callback: (() -> Unit)?) {
            // The target row's sort key is captured before scrolling so the listener can find the
            // row again after the scroll; if the lookup throws, the empty key makes the listener
            // fall back to the original position.
            val key = try {
                pagingData.editBuffer.getStateView(
                    position,
                    false
                ).dataSortKey
            } catch (e:Exception){
                ""
            }
            val smoothScrollListener = SmoothScrollListener(pagingData = pagingData, query = key, fallback = position, adapter = this,callback = callback)
            // Posting runs the scroll later on the RecyclerView's UI thread rather than inside the
            // current callback.
            adapter.parent.post {
                // Directly start smooth scroll on the RecyclerView
                scrollToPositionSafely(position, adapter, callback, smoothScrollListener)

            }
        }
    /**
     * Waits for scrolling to settle, then changes the target row with a "ripple" payload, detaches
     * itself and runs the callback once.
     */
    class SmoothScrollListener(
        private val pagingData: MediaHost,
        private val query:String,
        private val fallback:Int,
        private val adapter: AdapterUpdateListener,
        private val callback: (() -> Unit)?
    ): RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The key lookup runs only when the host cache is non-empty and a key was
                // captured; findByKey's second value becomes the row. A null result or either
                // unmet condition uses fallback. Example: if findByKey returns a pair whose second
                // is 12 while fallback is 10, row 12 receives the payload.
                val start = if (!pagingData.cache.isEmpty()&& query.length>0) {
                    val find = pagingData.editBuffer.findByKey(query)
                    find?.second?.toInt() ?: fallback
                } else fallback

                adapter.onItemChanged(
                    start,
                    "ripple"
                )
                // Removing itself here stops later, unrelated scrolls from firing the ripple and
                // the callback again.
                recyclerView.removeOnScrollListener(this)
                callback?.invoke()
            }
        }
    }
        companion object {
            private fun scrollToPositionSafely(
                position: Int,
                adapter: PartitionedStateAdapter,
                callback: (() -> Unit)?,
                smoothScrollListener: SmoothScrollListener
            ) {
                // Out-of-range targets, including any position when the list is empty, skip
                // scrolling and only log and run the callback, so callers still get their
                // completion signal.
                if (position >= 0 && position < adapter.itemCount) {
                    adapter.parent.addOnScrollListener(
                        smoothScrollListener
                    )
                    // The shared scroller is retargeted on each call before it starts, and the
                    // listener is added first so it sees the idle transition at the end.
                    adapter.smoothScroller.targetPosition = position
                    adapter.lm.startSmoothScroll(adapter.smoothScroller)
                    // When the row is already in place the scroller stops without leaving the
                    // idle state, so the listener is run directly after the first frame.
                    adapter.parent.postOnAnimation {
                        if (!adapter.smoothScroller.isRunning &&
                            adapter.parent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                        ) {
                            smoothScrollListener.onScrollStateChanged(
                                adapter.parent,
                                RecyclerView.SCROLL_STATE_IDLE
                            )
                        }
                    }
                } else {
                    Log.e(
                        "PartitionedStateAdapter",
                        "Invalid position: $position"
                    )
                    callback?.invoke()
                }
            }
        }
    }


}
