/*
 * Shows a profile's medals, friend items, stats and favorites in four recycler views of one layout
 * binding, all fed by a ProfileViewModel shared with the host activity. setUpUi runs once per view
 * creation: it builds each adapter and layout manager and routes item clicks back to the view
 * model through handleState or onAction. It then observes four LiveData lists, restarting a
 * per-list coroutine on each emission. A local broadcast receiver turns refresh broadcasts into a
 * swipe-refresh action while the view exists.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import ir.melvono.baham.R
import ir.melvono.baham.enums.BroadcastAction
import ir.melvono.baham.tools.tooltip.BahamTooltip
import ir.melvono.baham.ui.profile.newProfile.adapter.MedalType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalActionType
import app.databinding.RecyclerListBinding3
import app.profile.intent.ProfileIntent
import app.profile.intent.UserAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import profile.adapters.FavoriteAdapter
import profile.adapters.ItemAdapter
import profile.adapters.ItemListAdapter
import profile.adapters.MedalAdapter

class MedalsFragment : Fragment() {
    lateinit var binding: RecyclerListBinding3

    /**
     * Scoped to the activity through ownerProducer, so other fragments of that activity get the
     * same instance and its state outlives this fragment's view.
     */
    private val viewModel: ProfileViewModel by viewModels(ownerProducer = {
        requireHostActivity()
    })
    
    /**
     * Ignores the intent's contents: any matching broadcast triggers the same refresh action.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.onAction(UserAction.SwipeRefreshAction)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBinding3.inflate(inflater, container, false)
        return binding.root
    }
    
    
    override fun onDestroyView() {
        // Runs before super so requireContext still succeeds, matching the registration made in
        // setUpUi.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
    }

    private fun requireHostActivity(): ViewModelStoreOwner {
        return requireActivity()
    }

    /**
     * Must run after onCreateView, since it reads binding and viewLifecycleOwner, which exist only
     * once the view is inflated.
     */
    fun setUpUi(){
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Registration happens on each view creation and removal on each view destruction, so the
        // receiver is registered at most once and only while a view exists.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(refreshReceiver, IntentFilter(BroadcastAction.RefreshProfile.toString()))

        val medalAdapter = MedalAdapter(MedalType.ADVANCE,
            { viewModel.handleState(ProfileIntent.MedalActionIntent(it)) },
            { view, value ->
                if (!viewModel.isTooltipShown ) {
                    // Set before showing, so the tooltip appears at most once for the life of the
                    // activity-scoped view model, even across view recreations.
                    viewModel.isTooltipShown = true
                    BahamTooltip(requireContext())
                        .setDismissDelay(5000)
                        .setArrowOffset(ContextCompat.getColor(requireContext(), R.color.md_black_1000_20))
                        .withListChain(binding.bottomList.recyclerView)
                        .setPosition(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                        .show(binding.bottomList, view, value)
                }

            })
        binding.bottomList.recyclerView.adapter = medalAdapter
        // reverseLayout is true, so the first item sits at the right end and the list scrolls
        // toward the left.
        binding.bottomList.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)

        // Clicks that deliver null data are dropped without reaching the view model.
        val itemAdapter = ItemAdapter { data, view ->
            data?.let { viewModel.handleState(ProfileIntent.FriendViewIntent(it, view)) }
        }
        binding.middleList.recyclerView.adapter = itemAdapter
        binding.middleList.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)

        val itemListAdapter = ItemListAdapter()
        binding.footerList.recyclerView.adapter = itemListAdapter
        // ROW_REVERSE lays items right to left and wraps onto new rows; with it, FLEX_START packs
        // each row against the right edge.
        binding.footerList.recyclerView.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW_REVERSE, FlexWrap.WRAP).apply {
            justifyContent = JustifyContent.FLEX_START
        }

        val favoriteAdapter = FavoriteAdapter {
            viewModel.onAction(UserAction.ChangeFavAction)
        }
        binding.topList.recyclerView.adapter = favoriteAdapter
        binding.topList.recyclerView.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW_REVERSE, FlexWrap.WRAP).apply {
            justifyContent = JustifyContent.FLEX_START
        }


        // Locals captured by the observer lambdas below, one per list, so each list tracks only
        // its own pending coroutine.
        var advanceJob : Job? = null
        var favoriteJob : Job? = null
        var statsJob : Job? = null
        var medalJob : Job? = null

        // Unlike the other three observers, this one skips null emissions instead of passing them
        // on.
        viewModel.advanceList.observe(viewLifecycleOwner) { it ->
            it?.let {
                // A still-running launch from an earlier emission is cancelled, so a newer list
                // can't be overwritten by an older one finishing late.
                advanceJob?.cancel()
                advanceJob = lifecycleScope.launch {
                    itemAdapter.submitItems(it)
                }
            }
        }
        viewModel.favoriteList.observe(viewLifecycleOwner) { it ->
            favoriteJob?.cancel()
            favoriteJob = lifecycleScope.launch {
                favoriteAdapter.submitItems(it)
            }
        }
        viewModel.statsList.observe(viewLifecycleOwner) { it ->
            statsJob?.cancel()
            statsJob = lifecycleScope.launch {
                itemListAdapter.loadItems(it)
            }
        }
        viewModel.medalList.observe(viewLifecycleOwner) { it ->
            medalJob?.cancel()
            // With the filter below, image "" or "  " is removed, while a null image or a null
            // item is kept because the check gives null, not true.
            medalJob = lifecycleScope.launch {
                // drop medals whose image is present but blank
                medalAdapter.updateItems(it.filter { it?.image?.isBlank() != true })
            }
        }

    }
}
