/*
 * Shows the suggested apps list. In onCreate the fragment registers itself as the view model's
 * ListCallback. onViewCreated then builds the adapter and starts loading, and the results arrive
 * in onResult. A tap launches the app if it is installed, and otherwise opens its url in a browser
 * or its Play Store listing.
 */
package ir.melvono.baham.ui.shop.suggestedApps

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.dialog.BaseFragment2
import app.databinding.CardListBinding4
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2
import suggestions.AppItem
import app.callback2.ListCallback
import suggestions.SuggestedAppsViewModel

class SuggestedAppsFragment : BaseFragment2<CardListBinding4, SuggestedAppsViewModel>(), ListCallback, AppsAdapter.AppClickListener {
    override val layoutId: Int = R.layout.fragment_suggested_apps

    override fun onResult(items: ArrayList<*>) {
        // setupRecycler creates the adapter before it loads, so a reply that comes at once is kept.
        adapter?.items = items as ArrayList<AppItem>
        adapter?.notifyDataSetChanged()
    }

    var adapter: AppsAdapter? = null

    override fun createViewModel(): SuggestedAppsViewModel {
        return ViewModelProvider(this).get(SuggestedAppsViewModel::class.java)
    }

    fun setupRecycler() {
        activity?.let {
            adapter = AppsAdapter().also { adapter ->
                adapter.listener = this
            }
            binding.recycler.setAdapter(adapter)
            // Runs only while the fragment has an activity, which loadApps receives.
            // ViewModelProvider hands back the view model already scoped to this fragment, not a
            // new one.
            createViewModel().loadApps(it)
        }
    }

    override fun onAppClick(app: AppItem) {
        activity?.let { ctx ->
            if (AppUtils2.appUtils.isAppInstalled(app.packageName, ctx)) {
                // If the app is installed but has no launch intent, nothing happens; the store
                // branch is not tried.
                val launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(app.packageName)

                if (launchIntent != null) {
                    startActivity(launchIntent)
                    return@let
                }
            } else {
                // A null url throws here. A url with a slash opens as a link; otherwise, as with
                // "com.example.app", it is treated as a package id for the Play Store listing.
                val url = app.url!!
                if (url.contains("/")) {
                    AppUtils2.appUtils.openUrl(
                        ctx, url
                    )
                } else
                    AppUtils2.appUtils.openPlayStoreListing(
                        ctx, url
                    )
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is set here, before onViewCreated calls setupRecycler and starts the load,
        // so no result arrives before a receiver is registered.
        mViewModel.setCallback(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    companion object {
        val TAG = SuggestedAppsFragment::class.java.simpleName
    }
}
