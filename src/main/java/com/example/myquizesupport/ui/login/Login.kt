/*
 * Runs the support login screen. On creation, a stored session restores its token and status code
 * into Support; otherwise the view model fetches a profile, whose token and status code are saved,
 * mirrored back into Support and marked as logged in. Both paths then either call
 * viewModel.login() when Support.initialized is set, or go straight to the FAQ category screen. A
 * successful login opens the support screen, and a profile error offers a retry of the fetch.
 */
package com.example.myquizesupport.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.viewmodel.LoginViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentLoginBinding
import helper.DataStoreRepository
import util.MediaDownloader
import ir.shahab_zarrin.support.R
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import model.ChatFileRequest
import androidx.navigation.fragment.findNavController

@AndroidEntryPoint
class Login : Fragment() {
    /**
     * Assigned in onCreateView; onViewCreated reads it, so any use before onCreateView throws.
     */
    lateinit var binding: FragmentLoginBinding
    private val viewModel by viewModels<LoginViewModel>()


    /**
     * Lazy because requireContext() fails before the fragment is attached; the first use is inside
     * the onCreate coroutine.
     */
    private val dataStore by lazy { DataStoreRepository(requireContext().applicationContext) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        Support.imageLoader(ChatFileRequest(placeHolder = binding.imageLogo, centerCrop = true))
        if (Support.headerPadding != null)
            binding.layoutMain.setBackgroundColor(Support.headerPadding!!.toInt())
        // In debug mode the header is hidden and toggleLoading gets true; the navigation paths
        // below pass false before leaving.
        if (Support.debugMode) {
            binding.layoutHeader.root.visibility = View.GONE
            Support.toggleLoading(true, requireActivity())
        }
        return binding.root

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Support.onLogEvent("support_open", null)

        lifecycleScope.launch {
            // The comparison with true lets a null result count as not logged in.
            if (dataStore.isLoggedIn() == true) {
                Support.token = dataStore.loadToken()
                Support.statusBarColor = dataStore.loadStatusBarColor()
                if (Support.initialized) {
                    viewModel.login()
                } else {
                    Support.toggleLoading(false, requireActivity())
                    findNavController().navigate(R.id.action_to_FAQSCategoryFragment)
                }
                // Returning here means fetchProfile runs only when there is no stored session.
                return@launch
            }
            viewModel.fetchProfile()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            viewModel.apply {
                getUserData().observe(viewLifecycleOwner) { user ->
                    lifecycleScope.launch {
                        // Both saves run concurrently, and both are awaited before the values are
                        // mirrored or the login state is saved; a null user, token or status code
                        // throws here.
                        val tokenJob = async { viewModel.api.saveToken(user.user?.token!!) }
                        val statusCodeJob =
                            async { viewModel.api.saveStatusBarColor(user.user?.status?.code!!) }
                        statusCodeJob.await()
                        tokenJob.await()
                        // Keep Support in sync with the stored token and status code
                        lifecycleScope.launch {
                            viewModel.api.tokenFlow().collect {
                                Support.token = it
                            }
                            viewModel.api.codeFlow().collect {
                                Support.statusBarColor = it
                            }
                        }
                        viewModel.api.saveLoginState(true)

                        if (Support.initialized) {
                            viewModel.login()
                        } else {
                            Support.toggleLoading(false, requireActivity())
                            findNavController().navigate(R.id.action_to_FAQSCategoryFragment)
                        }
                    }
                }

                // False values are ignored, so only a confirmed success navigates.
                getLoginSuccess().observe(viewLifecycleOwner) {
                    if (!it)
                        return@observe
                    Support.toggleLoading(false, requireActivity())
                    findNavController().navigate(R.id.action_to_supportFragment)
                }

                // With the profile flag set, the dialog's first callback finishes the activity and
                // dismisses, and the trailing one retries fetchProfile.
                error.observe(viewLifecycleOwner) { (profile, dialog) ->
                    if (profile)
                        MediaDownloader.download(requireContext(), viewLifecycleOwner, dialog, {
                            requireActivity().finish()
                            MediaDownloader.dismiss()
                        }) {
                            viewModel.fetchProfile()
                        }
                    else
                        MediaDownloader.dismiss()
                }
            }

        }

    }


}
