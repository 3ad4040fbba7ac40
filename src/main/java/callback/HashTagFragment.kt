/*
 * Hosts the reported-hashtag grid and links it to RecyclerViewModel, which reports back through
 * ItemsCallback. onCreate attaches the fragment to the view model. onViewCreated builds the
 * two-column adapter, shows the divider while the view model's loading flag is true, and starts
 * the first load. The refresh menu item sends the ids of all listed hashtags for review, and
 * onDestroyView detaches the loading listener.
 */
package callback

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.RecyclerBinding3
import app.dialog.BaseFragment2
import ir.melvono.baham.R
import ir.melvono.baham.model.HashTag
import androidx.databinding.Observable

class HashTagFragment : BaseFragment2<RecyclerBinding3, RecyclerViewModel>(), ItemsCallback {

    private var adapter: HashTagAdapter? = null

    private var loadingCallback: Observable.OnPropertyChangedCallback? = null


    override val layoutId: Int = R.layout.recycler_3

    /**
     * Each load replaces the whole list and clears the marks, so marks from a previous list never
     * carry over. Results are ignored once the fragment is no longer added.
     */
    override fun onItemsLoaded(list: ArrayList<HashTag>) {
        if (isAdded) {
            adapter?.hashtags = list
            adapter?.selectedIds = ArrayList()
            adapter?.notifyDataSetChanged()
        }

    }

    override fun createViewModel(): RecyclerViewModel =
        ViewModelProvider(this).get(RecyclerViewModel::class.java)


    private fun setupRecycler() {
        activity?.run {
            setHasOptionsMenu(true)
            adapter = HashTagAdapter(this)
            binding.recyclerView.layoutManager = GridLayoutManager(activity, 2)
            binding.recyclerView.adapter = adapter
            // Kept in a field so onDestroyView can unregister it. The callback reaches into
            // binding, which belongs to the current view, while the view model can outlive that
            // view.
            val callback = object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(p: Observable?, propertyId: Int) {
                    binding.divider.visibility = if (mViewModel.loading.get() == true) View.VISIBLE else View.GONE
                }
            }
            loadingCallback = callback
            mViewModel.loading.addOnPropertyChangedCallback(callback)
            mViewModel.loadHashTags(this)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.attachView(this)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.dlg_refresh_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = activity ?: return super.onOptionsItemSelected(item)
        if (item.itemId == R.id.refresh) {
            try {
                adapter?.apply {
                    val selected = StringBuilder()
                    // Collects every listed hashtag id, not only marked ones, each preceded by a
                    // comma: ids 4 and 9 give ",4,9", and substring(1) sends "4,9".
                    hashtags.forEach {
                        selected.append(",").append(it.id)
                    }
                    // An empty list builds an empty string, so no request is made.
                    if (selected.isNotEmpty()) {
                        val s = selected.substring(1)
                        mViewModel.fetchHashTagsFor(activity, s)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    override fun onDestroyView() {
        // Removes the listener before super, so later loading changes no longer touch this view's
        // binding.
        loadingCallback?.let { mViewModel.loading.removeOnPropertyChangedCallback(it) }
        loadingCallback = null
        super.onDestroyView()
    }

    companion object Factory {
        val TAG: String = HashTagFragment::class.java.simpleName
        fun newInstance(): HashTagFragment {
            val args = Bundle()
            val fragment = HashTagFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
