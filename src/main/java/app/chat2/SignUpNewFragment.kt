/*
 * Hosts the sign-up flow in a view-model fragment. The base class is given the view model class,
 * the type of its start data and the parcelable handed back as the result, and this class reacts
 * only to the view model's events.
 */
package app.chat2

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.signup.state.SignUpUiState
import ir.melvono.baham.R
import ir.melvono.baham.ui.registery.state.signUp.SignUpNewRequest

/**
 * Sign-up screen opened with a [SignUpNewRequest]; it closes when the view model reports the
 * sign-up finished or abandoned.
 */
class SignUpNewFragment : BaseViewModelFragment<SignUpViewModel>(R.layout.fragment_sign_up_new) {

    override fun getViewModelClass() = SignUpViewModel::class.java

    override fun getDataClass(): Class<*> = SignUpNewRequest::class.java

    override fun getResultData(): Parcelable = viewModel.request

    override fun getScreenTitle() = "SignUpNewFragment"

    /**
     * Closing finishes the activity at once. A completed sign-up goes through the view model's
     * finishScreen instead, and any other state is ignored.
     */
    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {
        when (state) {
            is SignUpUiState.CloseSignUp -> activity.finish()
            is SignUpUiState.SignUpCompleted -> viewModel.finishScreen()
            else -> {}
        }
    }

    override fun onViewReady(activity: FragmentActivity) {
    }
}
