/*
 * Shows referral information backed by a ReferralViewModel. When the view is created it binds the
 * view model, attaches itself as the view model's view and starts a load, then maps scroll offsets
 * onto counters in the binding. Load errors come back through onError. That shows a retry dialog
 * or a result dialog, whose choices either reload or finish the hosting activity.
 */
package app.referral

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.databinding.ProfileSettingsBinding
import app.dialog.BaseFragment2
import app.helpers.AppHelper
import app.callbacks.LikerClickListener
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2

class ReferralFragment : BaseFragment2<ProfileSettingsBinding, ReferralViewModel>(), RefreshableCallback {

    companion object {
        fun newInstance(): ReferralFragment {
            return ReferralFragment()
        }

        // Drives the binding's counters from the scroll offset within each period
        private fun onScrollChanged(
            fragment: ReferralFragment,
            period: Int,
            s1: Int, s2: Int, s3: Int, s4: Int, s5: Int, s6: Int, s7: Int,
            nestedScrollView: View,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // With period 300, a scrollY of 340 gives posX 40. The counters repeat every period,
            // while the post count follows the raw scrollY.
            val posX = scrollY % period
            fragment.binding.setPostCount(scrollY)
            // when takes the first matching branch, so a shared endpoint goes to the earlier
            // range. posX 74 falls in s1..s2 and sets the following count to 37. posX 100 lands in
            // s2..s3 and sets the follower count to 111 - 100 = 11.
            when {
                posX in 0..<s1 -> {
                    fragment.binding.setFollowerCount(posX)
                }
                posX in s1..s2 -> {
                    fragment.binding.setFollowingCount(posX - s1)
                }
                posX in s2..s3 -> {
                    fragment.binding.setFollowerCount(s3 - posX)
                }
                posX in s3..s4 -> {
                    fragment.binding.setFollowerCount(s3 - posX)
                }
                posX in s4..s5 -> {
                    fragment.binding.setFollowingCount(s5 - posX)
                }
                posX in s5..s6 -> {
                    fragment.binding.setFollowingCount(s5 - posX)
                }
                posX in s6..s7 -> {
                    fragment.binding.setFollowerCount(posX- s7)
                }
                posX in s7..period -> {
                    fragment.binding.setFollowingCount(posX- period)
                }
            }
        }

        private fun retryFetch(fragment: ReferralFragment) {
            fragment.mViewModel.loadReferralInfo()
        }

        private fun closeOnCancel(fragment: ReferralFragment) {
            fragment.requireActivity().finish()
        }
    }

    // The layout the binding mapper maps to ReferralBinding.
    override val layoutId: Int = R.layout.referral_fragment

    /**
     * Reached through the view model's closeView. It ends the whole hosting activity, not just
     * this fragment.
     */
    override fun close() {
        requireActivity().finish()
    }

    /**
     * Scoped to this fragment, so the same instance is returned across configuration changes.
     */
    override fun createViewModel(): ReferralViewModel = ViewModelProvider(this)[ReferralViewModel::class.java]

    fun setupScrollListener() {
        binding.setStatus(mViewModel)
        // Attaching before reload matters. The view model reports errors through its view, and
        // they are dropped while no view is attached.
        mViewModel.attachView(this)
        mViewModel.reload()
        // Every scroll event goes through onScrollChanged with a period of 300 and thresholds at
        // 37, 74, up to 259.
        binding.scrollView.setOnScrollChangeListener(
            View.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChanged(
                    this,
                    300,
                    37,
                    37 * 2,
                    37 * 3,
                    37 * 4,
                    37 * 5,
                    37 * 6,
                    37 * 7,
                    nestedScrollView,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY
                )
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupScrollListener()
    }


    override fun onError(str: String?) {
        // isAdded guards requireActivity, which throws once the fragment is detached.
        if (isAdded) {
            this.activity?.let {
                // A null or empty message gives a generic retry dialog. Any other message goes to
                // a result dialog with retry and cancel actions.
                if (str.isNullOrEmpty()) {
                    AppUtils2.getWindowStyler().showRetryDialog(requireActivity(), true, false,
                        object : LikerClickListener {
                            override fun onResult(result: Any?) {
                                // The dialog result must be a Boolean: true reloads the referral
                                // info, and false finishes the activity.
                                this.onLikeResult(result as Boolean)
                            }
                            fun onLikeResult(success: Boolean) {
                                if (success)
                                    mViewModel.loadReferralInfo()
                                else
                                    requireActivity().finish()
                            }
                        })
                } else
                    AppHelper.showJsonResultDialog(
                        it,
                        str,
                        { retryFetch(this) },
                        { closeOnCancel(this) }
                    )
            }
        }
    }


}
