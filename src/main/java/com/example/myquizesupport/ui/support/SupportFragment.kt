/*
 * Shows the user's support tickets as a paged list, loaded from SupportViewModel into
 * TicketAdapter. Collectors started on the view lifecycle feed each paging emission into the
 * adapter, then watch its load state to toggle the progress view and to react to refresh errors.
 * Swipe-to-refresh, the error callback and the footer's retry all call ticketAdapter.refresh().
 * Ids of loaded tickets are gathered in a list shared by the companion object, and tapping a
 * ticket opens its detail screen when a network is available.
 */
package com.example.myquizesupport.ui.support

import androidx.fragment.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.TicketAdapter
import com.example.myquizesupport.viewmodel.SupportViewModel
import databinding.FragmentSupportBinding
import ir.shahab_zarrin.support.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import loadstate.TicketLoadStateAdapter
import utils.ChatUtils
import util.MediaDownloader

class SupportFragment : Fragment() {

    lateinit var binding: FragmentSupportBinding
    private val viewModel: SupportViewModel by viewModels()
    /**
     * Created with the fragment and reused by every view it inflates, so the adapter outlives a
     * single view.
     */
    private val ticketAdapter = TicketAdapter()

    companion object {
        // Shared by all instances and kept after the fragment is destroyed, so ids from earlier
        // screens stay in it.
        private val ticketIds = arrayListOf<Int>()

        fun getTicketIds(): ArrayList<Int> {
            return ticketIds
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.swipeRefresh.setOnRefreshListener { ticketAdapter.refresh() }
        viewLifecycleOwner.lifecycleScope.launch {
            binding.recycler.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = ticketAdapter
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getTickets().collect {
                // Any new emission ends the swipe spinner, whether or not a refresh started it.
                binding.swipeRefresh.isRefreshing = false
                ticketAdapter.submitData(it)
                // Runs on each new paging emission; ids already in the list are not appended
                // again.
                for (ticket in ticketAdapter.snapshot().items) {
                    // Expects every ticket in the snapshot to have a non-null id; a null id throws
                    // here.
                    if (!getTicketIds().contains(ticket.id!!)) getTicketIds().add(ticket.id!!)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ticketAdapter.loadStateFlow.collect { loadState ->
                if (loadState.refresh is LoadState.NotLoading) {
                    // Refresh completed, check if the item count is 0
                    if (ticketAdapter.itemCount == 0) {
                        // Shown when a refresh has finished and the list is empty.
                        binding.progress.root.visibility = View.VISIBLE
                    } else {
                        binding.progress.root.visibility = View.GONE
                    }

                }
                if (loadState.refresh is LoadState.Error) {
                    // Passes the error message and two callbacks: the first finishes the host
                    // activity, the second retries loading.
                    MediaDownloader.download(requireContext(),
                        viewLifecycleOwner,
                        (loadState.refresh as LoadState.Error).error.message,
                        {
                            requireActivity().finish()
                            MediaDownloader.dismiss()
                        },
                        { ticketAdapter.refresh() })
                } else {
                    // Any refresh state other than an error dismisses it.
                    MediaDownloader.dismiss()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Replaces the adapter set earlier with one that adds a load-state footer, whose retry
            // also refreshes.
            binding.recycler.adapter = ticketAdapter.withLoadStateFooter(
                footer = TicketLoadStateAdapter { ticketAdapter.refresh() }
            )
        }


        ticketAdapter.setOnItemClick { item ->
            if (ChatUtils.isNetworkAvailable(requireContext()))
                // Passes the id as text, or null when the ticket has no id.
                findNavController().navigate(
                    SupportFragmentDirections.actionToTicketDetail(ticketIdNumber = item.id?.toString())
                )
            else
                Toast.makeText(requireContext(), getString(R.string.s_no_internet), Toast.LENGTH_SHORT)
                    .show()
        }
    }
}
