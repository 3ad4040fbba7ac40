/*
 * Shows a dialog that promotes installing another app. It has no title and a transparent
 * background, is stretched to full width, and animates its title, text and cancel button when
 * shown. Tapping install closes it and opens the store listing only if the package is missing.
 * rootView is set in onCreateView and then read in onViewCreated, so that call order must stay the
 * same; the window size is applied later, in onStart.
 */
package app.promo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2

class QuizPromoDialog : DialogFragment() {

    /**
     * Reading this before onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit internal var rootView: View


    private fun onCancelClick(btn: View?) {
        dismiss()
    }


    private fun onInstallClick(btn: View?) {
        // The dialog closes in both cases, so when the package is already installed, a tap does
        // nothing more than dismiss.
        dismiss()
        if (!AppUtils2.appUtils.isAppInstalled(
                "com.example.quiz", requireActivity()
            )
        ) {
            AppUtils2.appUtils.openPlayStoreListing(activity, "com.example.quiz")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val window = dialog?.window;
        if (window != null) {

            // requestFeature must run before content is added to the window, which is why it comes
            // before inflation.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
        rootView = inflater.inflate(ir.melvono.baham.R.layout.dialog_quiz_install, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {

            val window = dialog.window;

            if (window != null) {
                // Applied in onStart, once the dialog window exists, so the width fills the screen
                // and the height follows the content.
                val width = ViewGroup.LayoutParams.MATCH_PARENT
                val height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.setLayout(width, height)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cancel = rootView.findViewById<View>(ir.melvono.baham.R.id.cancel)
        val install = rootView.findViewById<View>(ir.melvono.baham.R.id.install)
        val txt: TextView = rootView.findViewById(R.id.text)
        cancel.setOnClickListener { v: View? -> onCancelClick(v) }


        // All three animations use the same one-second duration and start together.
        val animationTime = 1000L
        val loopCount = 0  //number of times to bounces
        YoYo.with(Techniques.DropOut).duration(animationTime).repeat(loopCount).playOn(cancel)
        YoYo.with(Techniques.DropOut).duration(animationTime).repeat(loopCount)
            .playOn(view.findViewById(R.id.title))
        YoYo.with(Techniques.Landing).duration(animationTime).repeat(loopCount).playOn(txt);

        install.setOnClickListener { v: View? -> onInstallClick(v) }


    }
}
