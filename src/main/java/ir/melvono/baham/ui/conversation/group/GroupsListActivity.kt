package ir.melvono.baham.ui.conversation.group

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat3.GroupJoinAdapter
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.R
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.mToast
import ir.melvono.baham.network.MainNetwork

/**
 * Public groups of one category: the category id comes in the "CatID" extra and the toolbar title
 * in "Title". Pages of 20 are loaded as the grid is scrolled to its end; the group twin of
 * ChanelsListActivity.
 */
class GroupsListActivity : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: View
    private lateinit var groupAdapter: GroupJoinAdapter
    private val groups: MutableList<Group> = ArrayList()

    /** Offset of the next page; it advances by 20 after each page that parses. */
    private var nextOffset = 0

    /** Off until the first page arrives and while a page request is pending. */
    private var canLoadMore = false
    private var categoryId: String? = "0"

    private val successListener = Response.Listener<String> { onGroupsLoaded(it) }
    private val errorListener = Response.ErrorListener { handleLoadError(this, it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chanels_list_activity_004a)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.title = getString(R.string.PublicGroups)
        }
        loadingView = findViewById(R.id.loadingView)
        recyclerView = findViewById(R.id.recyclerView)
        groupAdapter = GroupJoinAdapter(this, groups)
        recyclerView.layoutManager = GridLayoutManager(this, resources.getInteger(R.integer.Group_Columns))

        val extras = intent.extras
        if (extras != null) {
            categoryId = extras.getString("CatID")
            supportActionBar?.title = extras.getString("Title")
        }
        recyclerView.adapter = groupAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val atEnd = layoutManager.childCount + layoutManager.findFirstVisibleItemPosition() >= layoutManager.itemCount
                if (atEnd && canLoadMore && groups.size >= nextOffset) {
                    canLoadMore = false
                    loadingView.visibility = View.VISIBLE
                    loadPage()
                }
            }
        })
        loadPage()
    }

    private fun loadPage() {
        MainNetwork.Get_Public_Groups(this, successListener, errorListener, nextOffset.toString(), categoryId)
    }

    private fun onGroupsLoaded(response: String?) {
        if (isFinishing) return
        loadingView.visibility = View.GONE
        try {
            val page: List<Group> = Gson().fromJson(response, object : TypeToken<List<Group>>() {}.type)
            groups.addAll(page)
            groupAdapter.notifyDataSetChanged()
            nextOffset += 20
            canLoadMore = true
        } catch (e: Exception) {
            // A reply that is not a group list leaves paging off.
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    private fun showLoadError() {
        if (isFinishing) return
        mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.http_error))
        loadingView.visibility = View.GONE
        canLoadMore = nextOffset > 0
    }

    companion object {
        /** Entry point for GroupsListErrorHandler and the page requests' error listener. */
        @JvmStatic
        fun handleLoadError(activity: GroupsListActivity, error: Throwable?) {
            activity.showLoadError()
        }
    }
}
