/*
 * Shows a paged list in a RecyclerView, where each row holds either data or a loading, error or
 * empty state. RecyclerView asks getItemViewType for a row's type. onCreateViewHolder turns that
 * type into an inflated data-binding layout inside a matching holder. onBindViewHolder reads the
 * same row again and passes its binding to the bind hook for its StateType. setPagingData must run
 * first: it fills the source and wires PagingData changes, including DiffUtil results, to notify
 * calls.
 */
package app.paging.adapter

import adapter.AdapterUpdates
import adapter.PagingData
import adapter.ViewState.DataState
import adapter.ViewState.EmptyState
import adapter.ViewState.ErrorState
import adapter.ViewState.LoadingState
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ir.melvono.baham.ui.chatting.chatroom.state.p.StateType

abstract class BaseStateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Set only by setPagingData; every count, view type and bind call reads it, so using the
     * adapter before then throws UninitializedPropertyAccessException.
     */
    private lateinit var pagingData: PagingData
    private var recyclerView: RecyclerView? = null
    
    // Override these for custom layouts
    open val errorLayoutId: Int = -1
    /**
     * Each of the three ids is inflated in onCreateViewHolder for its state type; a subclass that
     * lets that state reach the list needs a real layout resource here.
     */
    open val loadingLayoutId: Int = -1
    open val emptyLayoutId: Int = -1

    /**
     * Data item view type to RecyclerView item layout resource ID conversion
     */
    protected abstract fun getLayoutResId(viewType: Int): Int

    /**
     * Create the diff callback for the old and new data lists
     * Derived classes provide the comparison between the old and new data lists
     * @param oldData The old data list
     * @param newData The new data list
     * @return DiffUtil.Callback comparing the two lists
     */
    protected abstract fun computeDiffResult(oldData: List<*>, newData: List<*>): DiffUtil.Callback

    /**
     * The state hooks run for both full and payload binds, so an override redraws the whole row;
     * binding is the inflated ViewDataBinding typed as Any?.
     */
    protected open fun bindLoading(binding:Any?, loadingData: LoadingState, holder: RecyclerView.ViewHolder) {

    }

    protected open fun bindError(binding:Any?,errorData: ErrorState, holder: RecyclerView.ViewHolder){

    }

    protected open fun bindEmpty(binding:Any?,emptyData: EmptyState, holder: RecyclerView.ViewHolder) {

    }

    /**
     * Full bind for data rows; receives the DataState's viewModel and the holder's binding, which
     * the subclass casts to its own generated binding class.
     */
    protected abstract fun bindData(binding:ViewBinding, data: ChatItem2, holder: RecyclerView.ViewHolder)

    /**
     * Reached only when a data row is rebound with a non-empty payload list; the default does
     * nothing, so such rows keep their old contents unless overridden.
     */
    protected open fun bindDataWithPayloads(binding:ViewBinding,data: ChatItem2,holder: RecyclerView.ViewHolder,payloads: MutableList<Any>) {

    }
    
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
    
    /**
     * The holder casts hold only if getItemViewType gave each state row its StateType typeId, so
     * onCreateViewHolder built a holder of the same kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = pagingData.getItem(position, true)
        when (item.stateType) {
            StateType.ERROR -> {
                val errorViewHolder = holder as ErrorViewHolder
                val errorItem = item as ErrorState
                bindError(errorViewHolder.binding, errorItem, holder)
            }
            StateType.LOADING -> {
                val loadingViewHolder = holder as LoadingViewHolder
                val loadingItem = item as LoadingState
                bindLoading(loadingViewHolder.binding, loadingItem, holder)
            }
            StateType.EMPTY -> {
                val emptyViewHolder = holder as EmptyViewHolder
                val emptyItem = item as EmptyState
                bindEmpty(emptyViewHolder.binding, emptyItem, holder)
            }
            else -> {
                val dataViewHolder = holder as DataViewHolder
                val dataItem = (item as DataState)
                bindData(dataViewHolder.binding, dataItem.viewModel, holder)
            }
        }
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView passes an empty list when no payload was given, so this falls back to the
        // full bind.
        if (payloads.isEmpty()) {
            // Full binding
            onBindViewHolder(holder, position)
        } else {
            // Partial binding with payloads
            val item = pagingData.getItem(position, true)
            // State rows ignore the payloads and are rebound in full; only data rows take the
            // partial path.
            when (item.stateType) {
                StateType.ERROR -> {
                    val errorViewHolder = holder as ErrorViewHolder
                    val errorItem = item as ErrorState
                    bindError(errorViewHolder.binding, errorItem, holder)
                }
                StateType.LOADING -> {
                    val loadingViewHolder = holder as LoadingViewHolder
                    val loadingItem = item as LoadingState
                    bindLoading(loadingViewHolder.binding, loadingItem, holder)
                }
                StateType.EMPTY -> {
                    val emptyViewHolder = holder as EmptyViewHolder
                    val emptyItem = item as EmptyState
                    bindEmpty(emptyViewHolder.binding, emptyItem, holder)
                }
                else -> {
                    val dataViewHolder = holder as DataViewHolder
                    val dataItem = item as DataState
                    bindDataWithPayloads(dataViewHolder.binding, dataItem.viewModel, holder, payloads)
                }
            }
        }
    }

    
    /**
     * The three StateType ids select the state layouts and any other value goes to getLayoutResId,
     * so data view types must not equal those ids; attachToParent is false because RecyclerView
     * adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            StateType.ERROR.typeId -> {
                val binding = DataBindingUtil
                    .inflate<ViewDataBinding>(LayoutInflater.from(parent.context), errorLayoutId, parent, false)
                ErrorViewHolder(binding)
            }
            StateType.LOADING.typeId -> {
                val binding = DataBindingUtil
                    .inflate<ViewDataBinding>(LayoutInflater.from(parent.context), loadingLayoutId, parent, false)
                LoadingViewHolder(binding)
            }
            StateType.EMPTY.typeId -> {
                val binding = DataBindingUtil
                    .inflate<ViewDataBinding>(LayoutInflater.from(parent.context), emptyLayoutId, parent, false)
                EmptyViewHolder(binding)
            }
            else -> {
                val binding = DataBindingUtil
                    .inflate<ViewDataBinding>(LayoutInflater.from(parent.context), getLayoutResId(viewType), parent, false)
                DataViewHolder(binding)
            }
        }
    }
    
    /**
     * The root is read through ViewBinding, which every generated ViewDataBinding implements.
     */
    protected class ErrorViewHolder(val binding: Any?) : RecyclerView.ViewHolder((binding as ViewBinding).root)
    protected class LoadingViewHolder(val binding: Any?) : RecyclerView.ViewHolder((binding as ViewBinding).root)
    protected class EmptyViewHolder(val binding: Any?) : RecyclerView.ViewHolder((binding as ViewBinding).root)
    protected class DataViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = pagingData.size

    /** The rows that hold data, leaving out loading, error and empty rows. */
    fun dataItemCount(): Int = pagingData.pages.count { it is DataState }

    /**
     * Passes false to getItem, where the bind paths pass true; state rows must return their
     * StateType typeId here for onCreateViewHolder to match.
     */
    override fun getItemViewType(position: Int): Int {
        val item = pagingData.getItem(position, false)
        return item.viewType
    }

    fun getPagingData(): PagingData {
        return pagingData
    }

    /**
     * Installs the diff function before storing the source, then points the source's callback at
     * this adapter, so PagingData drives every change notification from then on.
     */
    open fun setPagingData(pagingData: PagingData) {

        // Set the diff callback
        pagingData.diffFunction = { oldData, newData ->
            computeDiffResult(oldData, newData)
        }

        this.pagingData = pagingData
        pagingData.callback = object : AdapterUpdates {
            // For example, onInserted(10, 20) announces rows 10 to 29 as new.
            override fun onInserted(startPosition: Int, itemCount: Int) {
                notifyItemRangeInserted(startPosition, itemCount)
            }

            override fun onRemoved(startPosition: Int, itemCount: Int) {
                notifyItemRangeRemoved(startPosition, itemCount)
            }

            override fun onItemInserted(position: Int) {
                notifyItemInserted(position)
            }

            override fun onItemRemoved(position: Int) {
                notifyItemRemoved(position)
            }

            // With a payload, rows go through the payload overload of onBindViewHolder and reach
            // bindDataWithPayloads; the overload below rebinds them in full.
            override fun onRangeChanged(startPosition: Int, itemCount: Int, payload: Any?) {
                notifyItemRangeChanged(startPosition, itemCount, payload)
            }

            override fun onRangeChanged(startPosition: Int, itemCount: Int) {
                this@BaseStateAdapter.notifyItemRangeChanged(startPosition, itemCount)
            }

            override fun onDataChanged() {
                notifyDataSetChanged()
            }

            // Applies a result built from the subclass's computeDiffResult as separate insert,
            // remove, move and change notifications.
            override fun setObserver(result: DiffUtil.DiffResult) {
                result.dispatchUpdatesTo(this@BaseStateAdapter)
            }
            override fun onPositionChanged(position: Int) {
                notifyItemChanged(position)
            }

            // updateKey arrives in the payloads list, so a non-null key on a data row reaches
            // bindDataWithPayloads.
            override fun onItemChanged(position: Int, updateKey: Any?) {
                notifyItemChanged(position, updateKey)
            }

        }
    }
}
