/*
 * Hosts a list screen for one UserMonitorType. It reads the type from its arguments, hands it to a
 * UserMonitorPresenter view model and a LikerAdapter, and then asks the view model to load likers.
 * The view model calls updateLikers back through MonitorContract, and a loading observable toggles
 * the empty view. The done menu action joins every liker id and every badged id into
 * comma-separated strings and sends them through loadWarnings. The view model is attached in
 * onCreate, before setupViews runs from onViewCreated.
 */
package app.list2

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.RecyclerBinding2
import app.dialog.BaseFragment2
import ir.melvono.baham.R
import ir.melvono.baham.enums.UserMonitorType
import ir.melvono.baham.model.LikerList
import androidx.databinding.Observable

class MonitorFragment :
    BaseFragment2<RecyclerBinding2, UserMonitorPresenter>(), MonitorContract {
    var adapter: LikerAdapter? = null
    private var loadingCallback: Observable.OnPropertyChangedCallback? = null

    override val layoutId: Int get() {
        return R.layout.recycler_view2
    }

    /**
     * isAdded ignores results that arrive after the fragment is detached. Replacing removedUserIds
     * resets every badge along with the new data.
     */
    override fun updateLikers(likers: ArrayList<LikerList>) {
        if (isAdded) {
            adapter?.likers = likers
            adapter?.removedUserIds = ArrayList()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun createViewModel(): UserMonitorPresenter {
        return ViewModelProvider(this).get(UserMonitorPresenter::class.java)
    }

    fun setupViews() {
        val activity = activity
        if (activity != null) {
            val vm = mViewModel
            // A missing argument becomes an empty string, which valueOf rejects, so both missing
            // and unknown values fall back to profile.
            val type = try {
                UserMonitorType.valueOf(arguments?.getString(TYPE_ARG_KEY) ?: "")
            } catch (exp: Exception) {
                UserMonitorType.profile
            }
            vm.type = type
            setHasOptionsMenu(true)
            val adapter = LikerAdapter(activity, vm.type)
            this.adapter = adapter
            // Lays the rows out three per row.
            binding.recyclerView.layoutManager = GridLayoutManager(activity, 3)
            binding.recyclerView.adapter = adapter
            val loadingCallback = object : Observable.OnPropertyChangedCallback() {
                    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                        // The empty view is shown only while loading is exactly true; a null value
                        // counts as not loading.
                        binding.emptyView.setVisibility(if (vm.loading.get() == true) View.VISIBLE else View.GONE)
                    }

                }
            // The callback is kept so onDestroyView can unregister it. The view model can outlive
            // the view and would otherwise keep calling into a stale binding.
            this.loadingCallback = loadingCallback
            vm.loading.addOnPropertyChangedCallback(loadingCallback)
            vm.loadLikers(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = activity
        if (activity != null) {
            if (item.itemId == R.id.action_done) {
                try {
                    val likerIds = StringBuilder()
                    val removedIds = StringBuilder()
                    // Each id is prefixed with a comma, and the leading comma is cut off below.
                    // For example, ids 5 and 9 build ",5,9" and send "5,9".
                    adapter?.likers?.forEach {
                        likerIds.append(",")
                        likerIds.append(it.user_id)
                    }
                    adapter?.removedUserIds?.forEach {
                        val userId = it
                        removedIds.append(",")
                        removedIds.append(userId.toString())
                    }
                    val removedIdString = if (removedIds.isEmpty()) "" else removedIds.substring(1)
                    // When there are no likers nothing is sent, even if some ids were badged.
                    if (likerIds.length > 0) {
                        mViewModel.loadWarnings(activity, likerIds.substring(1), removedIdString)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The superclass result is always returned, including after the done action has been
        // handled.
        return super.onOptionsItemSelected(item)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

    }

    override fun onDestroyView() {
        loadingCallback?.let { mViewModel.loading.removeOnPropertyChangedCallback(it) }
        loadingCallback = null
        super.onDestroyView()
    }

    companion object {
        private val TYPE_ARG_KEY = "EXTRA_TYPE"
        val TAG = MonitorFragment::class.java.simpleName
        fun getArgKey() = TYPE_ARG_KEY
        /**
         * The type is stored as its string form, which setupViews reads back with valueOf.
         */
        fun newInstance(type: UserMonitorType): MonitorFragment {
            return MonitorFragment().also {
                it.arguments = Bundle().also {
                    it.putString(getArgKey(), type.toString())
                }
            }
        }
    }
}
