/*
 * Shows a paged list of LikerList entries for the parentId and ariaType of the view model's
 * SupportersRequest, with a search box in the toolbar. Page loads and searches go out as FeedEvent
 * actions through viewModel.handleState. Results come back as FeedState through
 * handleViewModelEvent into renderState, which merges them into LikersAdapter via addLikers. The
 * scroll listener, the search listeners and renderState all share pageOffset, canLoadMore,
 * isRequesting and isRefreshing. The listener moves the offset forward in steps of 20, Error moves
 * it back, and an empty Items page stops paging.
 */
package app.feed2

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ToolbarListBinding
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.supporters.state.SupportersRequest
import model.FeedEvent as SupportersActions
import model.FeedState as SupportersState
import liker.LikersAdapter
import compat.ColorResolver
import androidx.core.content.res.ResourcesCompat

class SupportersFragment : BaseViewModelFragment<FeedViewModel>(
    R.layout.fragment_supporters
) {
    /**
     * lateinit and assigned in setupList, so anything that touches it, such as addLikers or the
     * search listeners, must run after onViewReady has called setupList.
     */
    private lateinit var mAdapter: LikersAdapter
    /**
     * True while a page load is pending. The scroll listener and Loading set it, Items and Error
     * clear it, and while it is true the scroll listener requests nothing more.
     */
    private var isRefreshing = false
    /**
     * Set when a search is submitted and cleared only by resetSearch. While it is true the scroll
     * listener loads nothing, so search results are not paged.
     */
    private var isRequesting = false
    /**
     * Becomes false when a page comes back empty and true again in resetSearch. The scroll
     * listener loads only while it is true.
     */
    private var canLoadMore = true

    /**
     * Offset of the next request, sent as a string. It moves in steps of 20 (0, 20, 40) and goes
     * back one step on Error.
     */
    private var pageOffset = 0

    override fun getViewModelClass(): Class<FeedViewModel> = FeedViewModel::class.java
    override fun getDataClass(): Class<*> = SupportersRequest::class.java
    override fun getResultData(): Parcelable = Bundle.EMPTY

    /**
     * setupList runs first so that mAdapter and the scroll listener exist before loadPage asks for
     * offset 0 and its result reaches addLikers.
     */
    override fun onViewReady(activity: FragmentActivity) {
        setupList()
        loadPage()
        setupToolbar()
        setupMenu()
    }


    /**
     * The plain title is switched off and replaced by a bold custom TextView, which the search
     * view hides while it is open and shows again when it closes.
     */
    private fun setupToolbar() {
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar((binding as ToolbarListBinding).toolbar)
        activity.supportActionBar?.apply {
            setTitle(getString(R.string.supporters))
            setDisplayHomeAsUpEnabled(true)

            // Create custom title view with proper styling
            val customTitle = TextView(context).apply {
                text = getString(R.string.supporters)
                textSize = 18f
                setTextColor(ColorResolver.getColor(context, R.color.blackColor))
                typeface = Typeface.DEFAULT_BOLD
                // This second assignment replaces the DEFAULT_BOLD typeface set on the line above.
                typeface =
                    ResourcesCompat.getFont(context, R.font.opensans_semibold)
            }

            setDisplayShowTitleEnabled(false)
            customView = customTitle
            setDisplayShowCustomEnabled(true)
        }
    }
    /**
     * The provider is tied to the view lifecycle at RESUMED, so the search menu is added when the
     * view resumes and removed when the view drops below that state or is destroyed.
     */
    private fun setupMenu() {
        setHasOptionsMenu(true)
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_select_user, menu)
                    val view = menu.findItem(R.id.action_search).actionView as SearchView
                    setupSearchView(view)
                }

                // Returns false, so this provider consumes no item; the home button is handled in
                // onOptionsItemSelected.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun setupSearchView(view: SearchView) {
        view.apply {
            queryHint = getString(R.string.search_in_likes)

            setOnSearchClickListener {
                // Hide the action bar view when search view is opened
                hideActionBarView(it)
            }

            setOnCloseListener {
                // Show the action bar view when search view is closed
                showActionBarView()
            }

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    query?.let {
                        // A query under 3 characters after trimming (" ab " gives 2) only shows a
                        // toast. Otherwise the list is cleared, paging is frozen by isRequesting
                        // and by removing the scroll listener, and the search runs from offset 0.
                        if (it.trim().length >= 3) {
                            (binding as ToolbarListBinding).progressBar.visibility = View.VISIBLE
                            mAdapter.submitList(listOf())
                            pageOffset = 0
                            isRequesting = true
                            (binding as ToolbarListBinding).recyclerView.clearOnScrollListeners()
                            search(it.trim())
                        } else {
                            mToast.ShowToast(requireContext(), ToastType.Alert, getString(R.string.search_query))
                        }
                    }
                    // Returns true in both branches, so the listener handles the submit itself.
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Clearing the field (empty or null text) drops the search results and goes
                    // back to normal paging from the first page.
                    if (newText.isNullOrEmpty()) {
                        mAdapter.submitList(listOf())
                        resetSearch()
                    }
                    // false leaves the text change to SearchView's default handling.
                    return false
                }
            })
        }
    }

    private fun hideActionBarView(searchView: View) {
        val activity = requireActivity() as AppCompatActivity
        activity.supportActionBar?.apply {
            customView?.visibility = View.GONE
        }
    }

    private fun showActionBarView() : Boolean{
        val activity = requireActivity() as AppCompatActivity
        activity.supportActionBar?.apply {
            customView?.visibility = View.VISIBLE
        }
        // Returning false lets SearchView carry out its default close, clearing the query and
        // collapsing.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends LoadContent with the current pageOffset, which the submit handler has just set to 0,
     * together with the trimmed query.
     */
    private fun search(toString: String) {
        viewModel.handleState(
            SupportersActions.LoadContent(
                (viewModel.request as SupportersRequest).parentId,
                (viewModel.request as SupportersRequest).ariaType, pageOffset.toString(), toString
            )
        )
    }

    /**
     * Restores the unfiltered state. Old listeners are removed before setupScrollListener adds
     * one, so listeners do not pile up, and then the page at offset 0 is requested.
     */
    fun resetSearch() {
        pageOffset = 0
        canLoadMore = true
        isRequesting = false
        (binding as ToolbarListBinding).recyclerView.clearOnScrollListeners()
        setupScrollListener()
        loadPage()
    }

    override fun handleViewModelEvent(event: UiState, activity: FragmentActivity) {
        // Every UiState is cast to FeedState, so any other UiState type throws a
        // ClassCastException here.
        renderState(event as SupportersState, activity)
    }

    override fun getScreenTitle(): String {
        return SupportersFragment::class.java.simpleName
    }

    private fun setupList() {
        (binding as ToolbarListBinding).recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = LikersAdapter(
            areaType = (viewModel.request as SupportersRequest).ariaType,
            onSupporterClicked = ::openProfile
        )
        (binding as ToolbarListBinding).recyclerView.adapter = mAdapter

        setupScrollListener()
    }

    /**
     * Also called again from resetSearch, after the earlier listeners have been removed.
     */
    private fun setupScrollListener() {
        (binding as ToolbarListBinding).recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Scroll events keep firing while a load is pending, and this guard stops them
                // from advancing pageOffset again.
                if (isRequesting || isRefreshing) return

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                // Load more when user scrolls near the end
                if (canLoadMore && totalItemCount <= (lastVisiblePosition + 5)) {
                    // Example: with 20 items and the last visible item at position 15, 20 <= 20
                    // holds, so the offset goes from 0 to 20 and the next page is requested.
                    isRefreshing = true
                    pageOffset += 20
                    loadPage()
                }
            }
        })
    }

    private fun openProfile(liker: LikerList) {
        liker.profileRequest.start(requireContext())
    }

    private fun loadPage() {
        viewModel.handleState(
            SupportersActions.LoadItems(
                (viewModel.request as SupportersRequest).parentId,
                (viewModel.request as SupportersRequest).ariaType, pageOffset.toString()
            )
        )
    }

    fun addLikers(likers: List<LikerList>) {
        // An empty page changes nothing here; renderState uses an empty page to stop paging.
        if (likers.isNotEmpty()) {
            // The current list and the new page are sorted together in descending order. For Posts
            // the key is viewCount parsed as an Int, otherwise spView. Passing o2 before o1 to
            // compareValues gives the descending order and puts null keys, such as a non-numeric
            // viewCount, last.
            val newList = (mAdapter.getCurrentList() as List<LikerList> + likers).sortedWith { o1, o2 ->
                compareValues(
                    if ((viewModel.request as SupportersRequest).ariaType == AreaType.Posts) o2.viewCount.toIntOrNull() else o2.spView,
                    if ((viewModel.request as SupportersRequest).ariaType == AreaType.Posts) o1.viewCount.toIntOrNull() else o1.spView
                )
            }
            // HashSet.add returns false for a user_id already seen, so only the first entry per
            // user survives, which after the sort is the one with the higher value.
            val set = HashSet<Any?>()
            val list = newList.filter { list: LikerList -> set.add(list.user_id) }

            mAdapter.submitList(list)
        }
    }

    fun renderState(state: SupportersState, safeActivity: FragmentActivity) {
        when (state) {
            is SupportersState.Loading -> {
                (binding as ToolbarListBinding).progressBar.visibility = View.VISIBLE
                // Blocks the scroll listener until Items or Error arrives.
                isRefreshing = true
            }

            is SupportersState.Items -> {
                (binding as ToolbarListBinding).progressBar.visibility = View.GONE
                isRefreshing = false

                if (state.list.isEmpty()) {
                    // An empty page is taken as the end of the list, and paging stays off until
                    // resetSearch.
                    canLoadMore = false
                } else addLikers(state.list)
            }

            is SupportersState.Error -> {
                (binding as ToolbarListBinding).progressBar.visibility = View.GONE
                isRefreshing = false
                // Undoes the step of 20 made by the scroll listener, so the failed page is
                // requested again on the next scroll. At 0 it stays 0.
                if (pageOffset > 0) pageOffset -= 20
                // Show error message to user
                mToast.ShowToast(requireContext(), ToastType.Alert, state.message)
            }
        }
    }
}
