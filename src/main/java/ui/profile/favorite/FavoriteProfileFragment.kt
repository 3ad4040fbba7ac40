/*
 * Shows an editing screen with two lists: a RecyclerView of current items and a second,
 * flex-wrapped list of categories that can be toggled. The view model is scoped to the activity,
 * so its state outlives this fragment, and getResultData returns its currentItems. onViewReady
 * wires both adapters, observes items and displayedItems, and then sends FavoriteIntent.Init. Taps
 * on either list go to the view model as intents, and ScrollToEffect events scroll the main list
 * after a delay.
 */
package ui.profile.favorite

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import ir.melvono.baham.R
import app.favorite.FavoriteAdapter
import app.favorite.ToggleFavoriteAdapter
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel
import ir.melvono.baham.ui.profile.fav.state.EditFavoriteRequest
import ir.melvono.baham.ui.profile.fav.state.EditFavoriteResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.databinding.ListSearchBinding
import app.favorites.FavoriteIntent
import app.favorites.FavoriteState

class FavoriteProfileFragment : BaseViewModelFragment<FavoriteProfileViewModel>(R.layout.fragment_favorite_profile) {

    override fun getViewModelClass() = FavoriteProfileViewModel::class.java
    override fun getDataClass() = EditFavoriteRequest::class.java
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = requireActivity()
    override fun getScreenTitle(): String = "FavoriteProfileFragment"

    /**
     * This is evaluated on each call, so the result holds whatever viewModel.currentItems contains
     * at that moment.
     */
    override fun getResultData(): EditFavoriteResult = EditFavoriteResult(viewModel.currentItems)

    // region Adapters
    private val favoriteAdapter = FavoriteAdapter { item, position ->
        viewModel.handleState(FavoriteIntent.SelectedCategory(item, position))
    }

    /**
     * canChangeItems asks the view model whether the new check state is allowed, always passing
     * true as the second argument.
     */
    private val categoryAdapter = ToggleFavoriteAdapter(
        canChangeItems = { isChecked -> viewModel.canSelectMore(isChecked, true) },
        onAction = { viewModel.handleState(FavoriteIntent.ToggleFavorite(it)) }
    )
    // endregion

    // region Event and State Handlers
    override fun handleViewModelEvent(state: UiState, safeActivity: FragmentActivity) = when (val favoriteState = state as FavoriteState) {
        is FavoriteState.ScrollToEffect -> scrollToPosition(favoriteState)
    }

    /**
     * The scroll runs on an animation frame at least 300 ms later, not immediately.
     */
    private fun scrollToPosition(state: FavoriteState.ScrollToEffect) {
        (binding as ListSearchBinding).recyclerView.postOnAnimationDelayed(
            {
                (binding as ListSearchBinding).recyclerView.smoothScrollToPosition(state.position)
            },
            300 // milliseconds delay
        )
    }
    // endregion

    // region UI Actions
    private fun onSearchAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search IME action is consumed. It hides the keyboard and returns true, while
        // any other action returns false so default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard()
            return true
        }
        return false
    }

    private fun loadFavorites(data: List<EditFavoriteUiModel>) = lifecycleScope.launch {
        favoriteAdapter.updateItems(data)
        // For an empty list this is null and no scroll happens. If the last item has id -1L and
        // selectedId is also -1L, the code waits 300 ms and then scrolls to position 0.
        val model = data.lastOrNull()
        if (model?.id == -1L && viewModel.selectedId == -1L) {
            delay(300)
            (binding as ListSearchBinding).recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Null entries in d are passed unchanged to the category adapter.
     */
    private fun loadCategories(d: List<EditFavoriteUiModel?>) = lifecycleScope.launch {
        categoryAdapter.updateItems(d)
    }
    // endregion

    // region Lifecycle
    override fun onViewReady(safeActivity: FragmentActivity) {
        with(binding as ListSearchBinding) {
            editText.setOnEditorActionListener(::onSearchAction)

            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // ROW_REVERSE with WRAP lays items out right to left and wraps them onto new lines,
            // and FLEX_START aligns each line to the start of that reversed direction.
            secondRecyclerView.layoutManager = FlexboxLayoutManager(
                context,
                FlexDirection.ROW_REVERSE,
                FlexWrap.WRAP
            ).apply { justifyContent = JustifyContent.FLEX_START }

            // This tells the RecyclerView that adapter changes never alter its own size, so it can
            // skip a full relayout.
            secondRecyclerView.setHasFixedSize(true)

            secondRecyclerView.adapter = categoryAdapter
            recyclerView.adapter = favoriteAdapter
        }

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, while the
        // activity-scoped data stays in the view model.
        viewModel.items.observe(viewLifecycleOwner, ::loadFavorites)
        viewModel.displayedItems.observe(viewLifecycleOwner, ::loadCategories)

        // Init is sent last, after the adapters and observers are in place, so whatever the view
        // model publishes in response can be rendered.
        viewModel.handleState(FavoriteIntent.Init)
    }
    // endregion
}
