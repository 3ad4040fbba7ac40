/*
 * Shows the FAQ entries for the FAQ id passed as a navigation argument, followed by one extra
 * entry that opens the support chat. onCreate starts the load through FAQSListViewModel, and
 * onCreateView inflates the binding and applies Support styling. onViewCreated observes three
 * streams from the view model: the FAQ list, a loading flag and an error pair. Tapping an entry
 * goes to the answer screen with that entry's answer, or to support chat for the extra entry when
 * the network is available. An error flagged for download is passed to MediaDownloader, whose
 * callbacks either navigate up or reload the FAQs.
 */
package com.example.myquizesupport.ui.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.viewmodel.FAQSListViewModel
import adapter.FAQSListAdapter
import utils.ChatUtils
import util.MediaDownloader
import ir.shahab_zarrin.support.R
import kotlinx.coroutines.launch
import databinding.FragmentFaqsListBinding
import faq.FaqsData.FaqItem
import androidx.fragment.app.Fragment
import model.ChatFileRequest

class FAQSListFragment : Fragment() {
    /**
     * Navigation arguments; faqId drives loading and reloading, and faqId with faqTitle are
     * forwarded to the support screen.
     */
    private val args by navArgs<FaqsListArgs>()
    private val viewModel: FAQSListViewModel by viewModels()
    lateinit var binding: FragmentFaqsListBinding
    /**
     * Created once per fragment instance, so it outlives view recreation and is re-attached to the
     * new RecyclerView on each list emission.
     */
    private val faqsListAdapter = FAQSListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started from onCreate rather than onViewCreated, so returning from the answer screen,
        // which rebuilds only the view, does not trigger another load.
        lifecycleScope.launch {
            val faqId = args.faqId.toString()
            viewModel.loadFaqs(faqId)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentFaqsListBinding.inflate(inflater, container, false)
        Support.imageLoader.invoke(
            ChatFileRequest(
                imageView = binding.logoImage, animationOn = true
            )
        )
        Support.headerPadding?.let {
            binding.header.setBackgroundColor(it.toInt())
        }
        // In debug mode the inline loader starts hidden, because the loading observer below uses
        // the activity-wide loader in that mode.
        if (Support.debugMode) binding.loadingLayout.root.visibility = View.GONE
        try {
            // The fa language switches the whole layout to right-to-left; if this throws, the
            // trace is printed and the layout keeps its default direction.
            if ((Support.language == Support.Language.fa)) binding.root.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getFaqs().observe(viewLifecycleOwner) {
            // Builds a fresh list on each emission, skipping null items and appending the support
            // entry with a null answer; for example, three items with one null give three rows:
            // two FAQs and the support entry.
            val mList = ArrayList<FaqItem>().apply {
                it.forEach { it?.let { it1 -> add(it1) } }
                // Last entry opens the support chat
                add(
                    FaqItem(
                        null, getString(R.string.s_connect_support), null
                    )
                )
            }

            // The adapter and a new LinearLayoutManager are reassigned on every emission, not only
            // the first one.
            binding.faqsRecycler.also {
                faqsListAdapter.setItems(mList)
                it.layoutManager = LinearLayoutManager(requireContext())
                it.adapter = faqsListAdapter
            }
        }

        // The support entry is recognised only by its question text matching the localized string
        // appended in the list observer.
        faqsListAdapter.setOnItemClickListener { faqItem: FaqItem ->
            if (faqItem.question == getString(R.string.s_connect_support)) {
                // Without a network connection the user stays on this screen and gets a short
                // toast instead of the chat.
                if (ChatUtils.isNetworkAvailable(requireContext())) {
                    findNavController().navigate(
                        FaqDirections.actionToSupport(
                            faqId = args.faqId,
                            categoryTitle = args.faqTitle,
                            sendMessage = null
                        )
                    )
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.s_no_internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Every entry except the support one must have a non-null answer, or this line throws.
                findNavController().navigate(FaqDirections.actionToAnswer(faqItem.answer!!))
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // In debug mode the activity-wide loader is used; otherwise the inline loading view in
            // binding.loadingLayout is shown or hidden.
            if (Support.debugMode) {
                if (it) Support.toggleLoading(true, requireActivity())
                else Support.toggleLoading(false, requireActivity())
            } else {
                if (it) binding.loadingLayout.root.visibility = View.VISIBLE
                else binding.loadingLayout.root.visibility = View.GONE
            }
        }

        // Each error carries a flag and a url; only a true flag hands the url to MediaDownloader.
        viewModel.error.observe(viewLifecycleOwner) { (download, url) ->
            if (download) {
                MediaDownloader.download(requireActivity(), viewLifecycleOwner, url, {
                    // One callback leaves this screen; the other relaunches loadFaqs for the same
                    // faqId.
                    findNavController().navigateUp()
                }) {
                    lifecycleScope.launch {
                        viewModel.loadFaqs(args.faqId!!)
                    }
                }
            } else {
                // A false flag calls MediaDownloader.dismiss without using the url.
                MediaDownloader.dismiss()
            }
        }
    }
}
