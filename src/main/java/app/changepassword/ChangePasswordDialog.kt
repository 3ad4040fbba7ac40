/*
 * Shows a bottom sheet where the user types a new password twice and, when the view model's
 * rememberCheck flag is true, the current password, then hands them to ChangePasswordViewModel and
 * reacts to the dialog events it sends back. setupWithActivity expands the sheet, prepares the
 * error text switcher, wires the submit button and sends PasswordEvent.Init. DialogEvent values
 * from the view model arrive through handleSharedEvent and are applied in handleState: Dismiss
 * closes the sheet, and ShakeEmptyInput shakes each required field left empty.
 */
package app.changepassword

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.paging.adapter.BaseStateFragment
import app.paging.adapter.UiState
import app.databinding.ComposerBinding
import app.password.events.DialogEvent
import app.password.events.PasswordEvent
import ir.melvono.baham.R
import ir.melvono.baham.ui.auth.chnagepassword.state.ChangePasswordRequest
import kotlinx.coroutines.launch
import androidx.core.content.ContextCompat

class ChangePasswordDialog : BaseStateFragment(R.layout.bottom_sheet_change_password) {
  override val viewModelClass: Class<ChangePasswordViewModel> = ChangePasswordViewModel::class.java
  override val dataClass = ChangePasswordRequest::class.java
  /**
   * Casts the base class's binding to this layout's generated type; a binding of any other type
   * would throw ClassCastException on first use.
   */
  private val views get() = binding as ComposerBinding
  private val vm get() = viewModel as ChangePasswordViewModel

  override fun setupWithActivity(safeActivity: FragmentActivity) {
    (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    // The factory builds the TextViews the switcher alternates between when the error text
    // changes.
    views.textSwitcher.setFactory { createErrorTextView(safeActivity) }
    views.textSwitcher.setInAnimation(safeActivity, android.R.anim.slide_in_left)
    views.textSwitcher.setOutAnimation(safeActivity, android.R.anim.slide_out_right)
    views.actionButton.setOnClickListener(::onSubmitClicked)
    // Sent after wiring so rememberCheck is set before the first submit; it starts false, so
    // without Init the current password would never be read or required.
    vm.handleState(PasswordEvent.Init)
  }


  /**
   * UiState values of any other kind are ignored.
   */
  override fun handleSharedEvent(uiState: UiState, activity: FragmentActivity) { if (uiState is DialogEvent) handleState(uiState, activity) }

  /**
   * isOk is ignored; the sheet is dismissed either way.
   */
  override fun finishWithResult(isOk: Boolean) = dismiss()

  fun handleState(state: DialogEvent, safeActivity: FragmentActivity) {
    lifecycleScope.launch {
      when (state) {
        DialogEvent.Dismiss -> finishWithResult(true)
        DialogEvent.ShakeEmptyInput -> {
          // The current-password field counts as required only when rememberCheck is true,
          // matching the view model's empty check.
          if (vm.rememberCheck.value == true && views.inputFirst.text.toString().isEmpty())
            YoYo.with(Techniques.Shake)
              .duration(800)
              .playOn(views.layoutFirst)

          // Each field is tested separately, so with the second and third both empty both layouts
          // shake for 800 ms at once.
          if (views.inputSecond.text.toString().isEmpty())
            YoYo.with(Techniques.Shake)
              .duration(800)
              .playOn(views.layoutSecond)

          if (views.inputThird.text.toString().isEmpty())
            YoYo.with(Techniques.Shake)
              .duration(800)
              .playOn(views.layoutThird)
        }
      }
    }
  }


  private fun createErrorTextView(activity: FragmentActivity): View {
    return TextView(activity).apply {
      // COMPLEX_UNIT_PX uses getDimension's already scaled pixel value without scaling it again.
      setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.twoAndHalfGrid))
      setTextColor(ContextCompat.getColor(activity, R.color.colorDrkRed))
      gravity = Gravity.RIGHT
    }
  }


  /**
   * The current password is sent as null when rememberCheck is false, so the view model neither
   * requires it nor passes it on.
   */
  private fun onSubmitClicked(view: View) {
    vm.handleState(
      PasswordEvent.ChangePassword(
        views.inputSecond.text.toString(),
        views.inputThird.text.toString(),
        if (vm.rememberCheck.value == true) views.inputFirst.text.toString() else null
      )
    )
  }


}
