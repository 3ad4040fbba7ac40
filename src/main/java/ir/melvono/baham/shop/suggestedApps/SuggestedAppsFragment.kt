/*
 * Shows a dialog listing suggested apps in a recycler view and acts on taps. In onCreate the
 * fragment registers itself as the view model's view; the adapter is built once the view exists.
 * Items arrive through setItems, which replaces the adapter's data. Tapping an app launches it if
 * it is installed, and otherwise opens its link either as a web URL or as a store listing.
 */
package ir.melvono.baham.shop.suggestedApps

import ir.melvono.baham.util.utils.AppUtils2

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import ir.melvono.baham.R
import ir.melvono.baham.base.BaseDialogFragment
import ir.melvono.baham.databinding.SuggestedAppsBinding
import ir.melvono.baham.share.AppUtils

class SuggestedAppsFragment : BaseDialogFragment<SuggestedAppsBinding?, SuggestedAppsViewModel?>(),
    SuggestedAppsView, SuggestedAppsAdapter.OnAppClickListener {
    private var adapter: SuggestedAppsAdapter? = null
    override fun getLayoutId(): Int = R.layout.suggested_apps
    override fun getSpanCount(): Int = 6

    companion object {
        private val TAG: String = SuggestedAppsFragment::class.java.simpleName
    }

    override fun setItems(items: ArrayList<SuggestedApp>) {
        adapter?.setItems(items)
        // The whole list is replaced, so every row is rebound.
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createViewModel(): SuggestedAppsViewModel {
        // ViewModelProvider scoped to this fragment returns the same instance while the fragment
        // lives. So the call in setupRecyclerView reaches the existing view model rather than a
        // new one.
        return ViewModelProvider(this).get(SuggestedAppsViewModel::class.java)
    }

    fun setupRecyclerView() {
        val activity = lifecycleActivity
        // Without an attached activity nothing is set up, and the adapter stays null, so setItems
        // does nothing through its safe calls.
        if (activity != null) {
            createViewModel().initialize(activity)
            adapter = SuggestedAppsAdapter()
            adapter?.setOnAppClickListener(this)
            viewDataBinding!!.myRecyclerView.adapter = adapter
        }
    }

    override fun onAppClick(item: SuggestedApp) {
        val activity = lifecycleActivity
        if (activity != null) {
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // then the tap does nothing.
            if (AppUtils2.appUtils.isAppInstalled(item.packageName, activity)) {
                val intent = activity.packageManager.getLaunchIntentForPackage(item.packageName)
                if (intent != null) startActivity(intent)
            } else {
                // For apps that are not installed the link must be non-null. A link containing "/"
                // is opened as a URL; one without, such as "com.example.app", goes to the store
                // listing.
                val link = item.link!!
                if (link.contains("/"))
                    AppUtils2.appUtils.openUrl(activity, link)
                else
                    AppUtils2.appUtils.openPlayStoreListing(activity, link)
            }
        }
    }
}
