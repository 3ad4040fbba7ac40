/*
 * Starts the app the way the launcher does and checks what a user with no session sees first. The
 * package's launch intent must name WelcomeScreen, whose only fragment, a WelcomeFragment, binds a
 * pager with six pages, six dots and a button. The test prints every visible text and checks that
 * the pager, dots and button are stacked in that order. It then checks that one click moves the
 * pager from page 0 to page 1 while the button stays on screen.
 */
package ir.melvono.baham.start

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.databinding.PagerBinding
import ir.melvono.baham.R
import ir.melvono.baham.ui.welcome.WelcomeFragment
import ir.melvono.baham.ui.welcome.WelcomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher, started as Android starts it, greets a user with no session. */
@RunWith(RobolectricTestRunner::class)
class WelcomeStartTest {

    @Test
    fun launcherOpensTheWelcomePagesForANewUser() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The intent comes from the launcher activity declared in the merged manifest.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(WelcomeScreen::class.java.name, launch.component!!.className)
        val screen = Robolectric.buildActivity(WelcomeScreen::class.java, launch).setup().get()
        // Idling runs the posted fragment transactions and layout, so the fragment and its
        // measured views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val welcome = screen.supportFragmentManager.fragments.single() as WelcomeFragment
        // The !! fails if the fragment's root view was not inflated through data binding.
        val pages = DataBindingUtil.getBinding<PagerBinding>(welcome.requireView())!!
        // the start command's output: what the first screen shows
        println("Welcome screen: " + visibleTexts(screen.window.decorView).joinToString(" | "))
        assertEquals(6, pages.pager.adapter!!.itemCount)
        // There is one dot per page.
        assertEquals(6, pages.tabContainer.childCount)
        val next: Button = pages.button
        // the pages fill the screen above the dots, the dots stand above the button
        assertTrue(pages.pager.height > next.top / 2 && pages.pager.bottom <= pages.tabContainer.top && pages.tabContainer.bottom <= next.top)
        // On the first page the button reads LetsGo.
        assertEquals(context.getString(R.string.LetsGo), next.text.toString())
        next.performClick()
        assertEquals(1, pages.pager.currentItem)
        // isShown is true only if the button and all its ancestors are visible.
        assertTrue(next.isShown)
    }

    /**
     * Walks the tree depth first in child order, skipping any subtree that is not shown, and keeps
     * only non-blank TextView texts.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
