/*
 * Shows the FAQ category grid of the support screen, styles it from values held in Support, and
 * sends the user to a category's FAQ list or to chat. onCreate asks the ViewModel to load
 * categories. onViewCreated then observes its LiveData for the last message, categories, messages,
 * loading and error state, and updates the binding from each. Each categories emission also
 * restarts a collector of the repository's active chat id, which shows or hides the active chat
 * card. Every navigation first checks the network and shows a no-internet toast when it is
 * unavailable.
 */
package com.example.myquizesupport.ui.faq

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import com.example.myquizesupport.config.Support
import com.example.myquizesupport.viewmodel.FAQSCategoryViewModel

import dagger.hilt.android.AndroidEntryPoint

import ir.shahab_zarrin.support.R

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import databinding.FragmentFaqsCategoryBinding

import adapter.FaqsCategoriesAdapter

import util.ChatRepository
import helper.DataStoreRepository

import util.MediaDownloader

import utils.ChatUtils

import model.ChatFileRequest

@AndroidEntryPoint(Fragment::class)
class FAQSCategoryFragment : Fragment() {

    private val viewModel: FAQSCategoryViewModel by viewModels()
    /**
     * Assigned in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: FragmentFaqsCategoryBinding

    /**
     * One adapter instance lives as long as the fragment and is reattached to the recycler in the
     * categories observer.
     */
    private val faqsCategoriesAdapter = FaqsCategoriesAdapter()

    /**
     * Holds the current active-chat-id collector so the next categories emission can cancel it
     * before starting another.
     */
    private var activeChatJob: Job? = null

    /**
     * Built lazily because requireContext() throws before the fragment is attached; first use is
     * inside observers, after the view exists. It is given the application context rather than the
     * activity.
     */
    private val chatRepository by lazy { ChatRepository(DataStoreRepository(requireContext().applicationContext)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, so a recreated view observes data the fragment-scoped
        // ViewModel already holds instead of triggering a new load here.
        viewModel.loadCategories(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFaqsCategoryBinding.inflate(inflater, container, false)


        Support.apply {
            imageLoader(
                ChatFileRequest(
                    imageView = binding.logoImage,
                    needDownloadButton = true
                )
            )

            // headerPadding, when non-null, is used as the header's background color, not as a
            // padding.
            headerPadding?.let {
                binding.header.setBackgroundColor(it)
            }
            // bodyTextSize, when non-null, is treated as the fill color of a rounded card
            // background with a 30-pixel corner radius; bodyPadding, if also set, adds a 1-pixel
            // stroke in that color.
            bodyTextSize?.let { color ->
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(color)
                    cornerRadius = 30f
                    bodyPadding?.let { strokeColor ->
                        setStroke(1, strokeColor)
                    }
                }
                binding.activeChatCard.background = drawable
            }
            // buttonTextSize is applied as a text color to all three last-message views.
            buttonTextSize?.let { textColor ->
                binding.apply {
                    lastMessageLabel.setTextColor(textColor)
                    noMessageText.setTextColor(textColor)
                    lastMessageText.setTextColor(textColor)
                }
            }

            Support.inputDrawable?.let {
                binding.startChatButton.background = it
            }
            Support.tintColor?.let {
                binding.startChatButton.setTextColor(it)
            }

            imageLoader(
                ChatFileRequest(
                    imageView = binding.supportImage,
                    isCircle = true
                )
            )
                // In debug mode loading is shown through Support.toggleLoading instead, so the
                // inline loading layout starts hidden.
                if (Support.debugMode) {
                    binding.loadingLayout.root.visibility = View.GONE
                }
                // Only fa switches the root to right-to-left; other languages keep the layout's
                // default direction. An exception here is printed and ignored, so the view is
                // still returned.
                try {
                    if ((Support.language == Support.Language.fa)) {
                        binding.root.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Support.imageLoader(
            ChatFileRequest(
                imageView = binding.logoImage,
                needDownloadButton = true
            )
        )



        viewModel.apply {
            // A null last message shows the placeholder text; a non-null one hides it and shows
            // the label and the text with the message body.
            getLastMessage().observe(viewLifecycleOwner) { message ->
                message?.let {
                    binding.noMessageText.visibility = View.GONE
                    binding.lastMessageLabel.visibility = View.VISIBLE
                    binding.lastMessageText.visibility = View.VISIBLE
                    binding.lastMessageText.text = it.message
                } ?: run {
                    binding.lastMessageLabel.visibility = View.GONE
                    binding.lastMessageText.visibility = View.GONE
                    binding.noMessageText.visibility = View.VISIBLE
                }
            }
            // Each categories emission replaces the previous collector, launched on the view's
            // lifecycleScope. That collector stops when the view is destroyed.
            getCategories().observe(viewLifecycleOwner) { category ->
                activeChatJob?.cancel()
                activeChatJob = viewLifecycleOwner.lifecycleScope.launch {
                    // The active chat card is shown only while a chat id is present
                    chatRepository.activeChatId.collect { updatedMessage ->
                        if (updatedMessage != null) {
                            binding.activeChatCard.visibility = View.VISIBLE
                        } else {
                            binding.activeChatCard.visibility = View.GONE
                        }
                    }
                }

                // A missing data or items list is passed to setItems as null. The layout manager
                // is replaced with a fresh 2-column grid on every emission.
                binding.categoriesRecycler.apply {
                    faqsCategoriesAdapter.setItems(category.data?.items)
                    layoutManager = GridLayoutManager(context,  2)
                    adapter = faqsCategoriesAdapter
                }
            }

            // Each emitted message is handed to the repository in the fragment's lifecycleScope,
            // not the view's, so processing started here keeps running when only the view is
            // destroyed.
            getMessages().observe(viewLifecycleOwner) { faq ->
                lifecycleScope.launch {
                    chatRepository.processMessage(faq)
                }

            }

            faqsCategoriesAdapter.apply {
                setOnCategoryClickListener { category ->
                    if (ChatUtils.isNetworkAvailable(requireContext())) {
                        val bundle = Bundle().apply {
                            // category.id and category.title must be non-null, since the !!
                            // operators throw otherwise. The id is logged as an Int under
                            // category_id and passed to the FAQ destination as a string; for
                            // example, id 7 becomes "7".
                            putInt("category_id", category.id!!) // Set the category ID
                        }
                        Support.onLogEvent("faq_category_select", bundle)
                        this@FAQSCategoryFragment.findNavController().navigate( FAQSCategoryFragmentDirections.actionToFaqs(category.id.toString(),category.title!!))
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.s_no_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            // The active chat card and the start button behave the same way: both open chat with
            // all three arguments null.
            binding.activeChatCard.setOnClickListener {
                if (ChatUtils.isNetworkAvailable(requireContext())) {
                    this@FAQSCategoryFragment.findNavController()
                        .navigate(FAQSCategoryFragmentDirections.actionToChat(null,null,null))
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.s_no_internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            binding.startChatButton.setOnClickListener {
                if (ChatUtils.isNetworkAvailable(requireContext())) {
                    this@FAQSCategoryFragment.findNavController()
                        .navigate(FAQSCategoryFragmentDirections.actionToChat(null,null,null))
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.s_no_internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            val currentFragment = this@FAQSCategoryFragment
            // Content is hidden whenever loading is true, whichever loading indicator debug mode
            // selects.
            loading.observe(currentFragment.viewLifecycleOwner) { isLoading ->
                if (Support.debugMode) {
                    if (isLoading) {
                        Support.toggleLoading(true, requireActivity())
                    } else {
                        Support.toggleLoading(false, requireActivity())
                    }
                } else {
                    if (isLoading) {
                        binding.loadingLayout.root.visibility = View.VISIBLE
                    } else {
                        binding.loadingLayout.root.visibility = View.GONE
                    }
                }
                // Show/hide content
                binding.content.visibility = if (isLoading) View.GONE else View.VISIBLE
            }

            // The error value is destructured into a flag and a path. True starts MediaDownloader
            // on that path; false only dismisses it.
            error.observe(currentFragment.viewLifecycleOwner) { (result, path) ->
                if (result) {

                    MediaDownloader.download(
                        requireActivity(),
                        viewLifecycleOwner,
                        path,
                        {
                            // The first callback closes the host activity before dismissing the
                            // downloader. The second reloads categories, which drives the same
                            // observers again.
                            requireActivity().finish()
                            MediaDownloader.dismiss()
                        },
                        {
                            viewModel.loadCategories(requireContext())
                        }
                    )
                } else {
                    MediaDownloader.dismiss()
                }
            }
        }
    }
}
