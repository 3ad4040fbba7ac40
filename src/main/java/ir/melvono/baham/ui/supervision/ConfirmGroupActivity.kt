/*
 * Hosts the review list and leaves the request to the subclass. onCreate builds the views, the
 * progress dialog and the row tap handling, then calls setupListeners last, so a reply can only
 * arrive once recyclerView and loadingView exist. A successful reply goes through onListener,
 * which hides the loading view and puts in a fresh adapter. The static onLoadError takes the
 * activity, hides the same loading view and shows the failure through showError.
 */
package ir.melvono.baham.ui.supervision

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.api.ErrorCallback
import app.api.GsonHolder
import app.api.ResponseCallback
import app.api.TextHolder
import app.groupsupport.ConfirmGroupErrorCallback
import app.groupsupport.GroupNamesAdapter
import ir.melvono.baham.R
import ir.melvono.baham.base.BaseActivity
import ir.melvono.baham.model.GroupNames
import ir.melvono.baham.model.mToast
import ir.melvono.baham.share.Public_Function
import ir.melvono.baham.tools.RecyclerClickSupport

/**
 * A list of groups awaiting review, each with its confirm and reject actions. The subclass asks for
 * the list in setupListeners (answered to onListener / errorListener) and opens a tapped row's profile.
 */
abstract class ConfirmGroupActivity : BaseActivity() {
    /**
     * Set only by onListener, so reading it before the first successful reply throws; each reply
     * replaces it.
     */
    lateinit var adapter: GroupNamesAdapter
    /**
     * Stays null if DefinePD returns null, and then showProgress does nothing.
     */
    var progressDialog: ProgressDialog? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: View

    /** The server's reply holds the groups as a JSON list. */
    val onListener = ResponseCallback { result ->
        if (isFinishing) return@ResponseCallback
        loadingView.visibility = View.GONE
        // A null text is parsed as "", which yields null rather than a list; the next line turns
        // that into an empty list.
        val groups: ArrayList<GroupNames>? =
            GsonHolder.gson.fromJson((result as TextHolder).text ?: "", ApiService.GroupNamesListToken().type)
        // A new adapter on every reply, so a reload replaces the old rows.
        adapter = GroupNamesAdapter(this, true, groups ?: ArrayList<GroupNames>())
        recyclerView.adapter = adapter
    }
    /**
     * Built with the activity when the instance is constructed, before onCreate; it may touch
     * views only once a request fails.
     */
    val errorListener: ErrorCallback = ConfirmGroupErrorCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm)
        progressDialog = Public_Function.DefinePD(this)
        recyclerView = findViewById(R.id.recyclerGroups)
        loadingView = findViewById(R.id.loadingView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A tapped row's adapter position goes to the subclass, which looks up the group.
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener { _, position, _ -> openProfile(position) }
        // Last, so the subclass's request starts after every view and the progress dialog are
        // ready.
        setupListeners()
    }

    fun showProgress() {
        progressDialog?.show()
    }

    abstract fun openProfile(position: Int)

    abstract fun setupListeners()

    /**
     * Shows the message when there is one, else the title. An error with no message therefore
     * shows the ErrorConnecting text. Subclasses may override it.
     */
    open fun showError(title: String, message: String) {
        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, message.ifEmpty { title })
    }

    companion object {
        @JvmStatic
        fun onLoadError(activity: ConfirmGroupActivity, err: Throwable) {
            // A reply can land after the screen started closing; then nothing is touched.
            if (activity.isFinishing) return
            activity.loadingView.visibility = View.GONE
            activity.showError(activity.getString(R.string.ErrorConnecting), err.message.orEmpty())
        }
    }
}
