package login

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import app.paging.adapter.BaseViewModelFragment
import app.databinding.LoginBinding
import app.paging.adapter.UiState
import ir.melvono.baham.tools.otptextview.OtpListener
import ir.melvono.baham.R
import ir.melvono.baham.ui.registery.state.LoginNewRequest
import ir.melvono.baham.ui.registery.state.LoginNewResult
import ui.login.state.LoginIntent

/**
 * Login/OTP screen opened with a [LoginNewRequest]; on success it returns a [LoginNewResult]
 * holding the verified code.
 */
class LoginNewFragment : BaseViewModelFragment<LoginNewViewModel>(R.layout.fragment_login_new) {

    override fun getViewModelClass() = LoginNewViewModel::class.java

    override fun getDataClass(): Class<*> = LoginNewRequest::class.java

    override fun getResultData(): Parcelable = LoginNewResult(viewModel.otpCode)

    override fun getScreenTitle() = "LoginNewFragment"

    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {
    }

    /** A full code in the OTP field is submitted for the request's phone and OTP type. */
    override fun onViewReady(activity: FragmentActivity) {
        val request = viewModel.request as LoginNewRequest
        (binding as LoginBinding).thirdItem.otpView.setOtpListener(object : OtpListener {
            override fun onCodeEntered(code: String) =
                viewModel.handleState(LoginIntent.OtpLoginIntent(request.phone.orEmpty(), code, request.otpType))

            override fun onCodeCleared() {}
        })
    }
}
