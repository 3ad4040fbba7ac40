/*
 * Hosts the support screens in a navigation graph under a shared toolbar that is styled at
 * creation from values held on the Support object. onCreate applies those values, wires the back
 * and support buttons, and listens for destination changes to keep the title and support button
 * matched to the current screen. Back presses go through onSupportNavigateUp, which closes the
 * activity from the entry screens instead of navigating. The base context is rebuilt with the
 * locale from Support.language before the activity attaches it.
 */
package com.example.myquizesupport.ui

import androidx.appcompat.app.AppCompatActivity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.example.myquizesupport.config.Support
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityMainBinding
import ir.shahab_zarrin.support.R
import java.util.Locale
import model.ChatFileRequest

@AndroidEntryPoint
class SupportMainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Support.typeface?.let { setTheme(it.style) }
        // Fullscreen is requested only when loginState is exactly true; false or null leaves the
        // system UI visible.
        if (Support.loginState == true) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        Support.fullScreen = false

        // R.id.nav_nav must hold a navigation host in the inflated layout, or findNavController
        // throws IllegalStateException.
        navController = Navigation.findNavController(this, R.id.nav_nav)

        Support.headerTextSize?.let { binding.toolbar.setBackgroundColor(it) }
        Support.headerIconSize?.let { binding.titleText.setTextColor(it) }
        if (Support.loginState == true) binding.titleText.setTypeface(null, Typeface.BOLD)

        Support.headerDrawable?.let { binding.toolbar.background = it }
        Support.footerDrawable?.let { binding.footer.background = it }
        // Padding goes in left, top, right, bottom order, and each null Support field gives 0 on
        // that side.
        binding.toolbar.setPadding(
            Support.titleColor ?: 0,
            Support.subtitleColor ?: 0,
            Support.hintColor ?: 0,
            Support.errorColor ?: 0
        )

        Support.buttonDrawable?.let { binding.backLayout.background = it }
        // the host app loads the back icon into this view
        Support.imageLoader.invoke(
            ChatFileRequest(
                imageView = binding.backButton,
                isBackIcon = true,
            )
        )

        binding.backLayout.setPadding(
            Support.primaryColor ?: 0,
            Support.secondaryColor ?: 0,
            Support.accentColor ?: 0,
            Support.dividerColor ?: 0
        )
        // Back goes through onSupportNavigateUp, so it follows the same finish-or-navigate rules
        // as toolbar up.
        binding.backButton.setOnClickListener { onBackButtonClicked(it) }
        // the host app loads the support icon into this view
        Support.imageLoader.invoke(
            ChatFileRequest(
                imageView = binding.supportButton,
                isSupportIcon = true,
            )
        )

        binding.supportLayout.setPadding(
            Support.primaryColor ?: 0,
            Support.secondaryColor ?: 0,
            Support.accentColor ?: 0,
            Support.dividerColor ?: 0
        )

        binding.supportButton.setPadding(
            Support.primaryColor ?: 0,
            Support.secondaryColor ?: 0,
            Support.accentColor ?: 0,
            Support.dividerColor ?: 0
        )
        binding.supportButton.setOnClickListener { onSupportButtonClicked(it) }
        // Title and binding.supportButton visibility are refreshed on every destination change.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            updateToolbarForDestination(controller, destination, arguments)
        }
        // On a re-login event nothing happens while pageIndex is 1; otherwise the host's restart
        // callback runs, pageIndex rises by one and this activity finishes. Example: at 0 it
        // restarts and becomes 1, and a second event is then ignored.
        Support.registerReLoginListener {
            println("onReLoginListener: supportMainActivity")
            if (Support.pageIndex == 1) return@registerReLoginListener
            Support.onReStartSupport.invoke()
            Support.pageIndex = Support.pageIndex + 1
            finish()
        }
    }

    private fun updateToolbarForDestination(
        controller: NavController,
        destination: NavDestination,
        bundle: Bundle?,
    ) {
        // Login hides the toolbar; every other destination shows it again.
        if (destination.id == R.id.login) binding.toolbar.visibility = View.GONE
        else binding.toolbar.visibility = View.VISIBLE
        // Destinations not listed keep the previous title.
        when (destination.id) {
            R.id.login -> binding.titleText.setText(R.string.s_title_login)
            R.id.FAQSCategoryFragment -> binding.titleText.setText(R.string.s_title_faq_category)
            R.id.supportFragment -> binding.titleText.setText(R.string.s_title_support)
            R.id.FAQSListFragment -> binding.titleText.setText(R.string.s_title_faq_list)
            R.id.faqsAnswerFragment -> binding.titleText.setText(R.string.s_title_faq_answer)
            R.id.chatFragment -> binding.titleText.setText(R.string.s_title_chat)
        }
        // binding.supportButton appears only on chat after initialization, and is hidden whenever any other
        // destination shows while it is visible.
        if (destination.id == R.id.chatFragment && Support.initialized) binding.supportButton.visibility = View.VISIBLE
        else if (binding.supportButton.visibility == View.VISIBLE) binding.supportButton.visibility = View.GONE
    }

    private fun onBackButtonClicked(view: View) {
        onSupportNavigateUp()
    }

    private fun onSupportButtonClicked(view: View) {
        Support.onClickUserInfo.invoke()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Chat before initialization, and the support and FAQ category screens, act as exits: back
        // finishes the activity and reports the event handled instead of popping the back stack.
        if (navController.currentDestination?.id == R.id.chatFragment && !Support.initialized) {
            finish()
            return true
        }
        if (navController.currentDestination?.id == R.id.supportFragment || navController.currentDestination?.id == R.id.FAQSCategoryFragment) {
            finish()
            return true
        }
        // Otherwise the nav back stack is popped, falling back to the default up handling when
        // nothing was popped.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * Builds the locale from the enum constant's name of Support.language; a null context comes
     * back unchanged.
     */
    private fun wrapWithLocale(context: Context?): Context? {
        var c = context
        try {
            if (c != null) {
                val language = Support.language
                val res: Resources? = c.resources
                val conf: Configuration? = res?.configuration
                conf?.setLocale(Locale(language.name))
                // conf!! throws when resources or configuration are null, and the catch then
                // returns the unwrapped context.
                c = c.createConfigurationContext(conf!!)
            }
        } catch (e: Exception) {
            // keep the original context if the locale can't be applied
        }
        return c
    }

    /**
     * attachBaseContext runs before onCreate, so every resource the activity loads sees the chosen
     * locale.
     */
    override fun attachBaseContext(newBase: Context?) {
        val context = wrapWithLocale(newBase)
        super.attachBaseContext(context)
    }
}
