package ir.melvono.baham.ui.welcome

import android.Manifest
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.databinding.PagerBinding
import app.helpers.AppHelper
import app.helpers.UserSession
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import ir.melvono.baham.R
import ir.melvono.baham.slieder.BeginSlide
import ir.melvono.baham.slieder.ImageSlide
import ir.melvono.baham.slieder.SlideGivePhoneNumber
import ir.melvono.baham.tools.mRuntimePermission
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.ui.welcome.states.WelcomeRequest

/**
 * The first screen of a user with no session: the intro pages, then the phone number page that
 * leads to login or sign-up (a user with a stored session goes on to the main screen). The button
 * moves to the next page; the dots show where the user is.
 */
class WelcomeFragment : BaseViewModelFragment<WelcomeViewModel>(R.layout.fragment_welcome) {

    override fun getViewModelClass(): Class<WelcomeViewModel> = WelcomeViewModel::class.java

    override fun getDataClass(): Class<*> = WelcomeRequest::class.java

    override fun getResultData(): Parcelable = WelcomeRequest()

    override fun getScreenTitle(): String = getString(R.string.WelcomeMain)

    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {}

    /** Pages added after the phone number page (its Login button's login page), as SliderMain's addSlide adds them. */
    private val addedSlides = ArrayList<Fragment>()

    /** Adds [slide] as the last page and moves on to the next page, as the phone number page's Login did in SliderMain. */
    fun addSlide(slide: Fragment) {
        val pages = binding as PagerBinding
        addedSlides.add(slide)
        pages.pager.adapter!!.notifyItemInserted(PAGE_COUNT + addedSlides.size - 1)
        pages.pager.currentItem = pages.pager.currentItem + 1
    }

    override fun onViewReady(activity: FragmentActivity) {
        // A user with a stored session goes straight to the main screen.
        if (UserSession.isLoggedIn) {
            MainActivity.start(activity, MainStartMode.Default)
            activity.finish()
            return
        }
        val pages = binding as PagerBinding
        pages.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = PAGE_COUNT + addedSlides.size

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> BeginSlide()
                PAGE_COUNT - 1 -> SlideGivePhoneNumber()
                in PAGE_COUNT until itemCount -> addedSlides[position - PAGE_COUNT]
                else -> ImageSlide().apply { arguments = Bundle().apply { putInt("Slide", position) } }
            }
        }
        // One dot a page, in the button's colour.
        val dotSize = (8 * resources.displayMetrics.density).toInt()
        pages.tabContainer.removeAllViews()
        repeat(PAGE_COUNT) {
            pages.tabContainer.addView(View(activity).apply {
                pages.button.backgroundTintList?.let { setBackgroundColor(it.defaultColor) }
                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply { marginEnd = dotSize / 2 }
            })
        }
        pages.button.setText(R.string.LetsGo)
        pages.button.setOnClickListener { pages.pager.currentItem = pages.pager.currentItem + 1 }
        pages.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until pages.tabContainer.childCount) {
                    pages.tabContainer.getChildAt(i).alpha = if (i == position) 1f else 0.3f
                }
                // The phone number page and the pages it adds have their own buttons.
                pages.button.visibility = if (position >= PAGE_COUNT - 1) View.GONE else View.VISIBLE
                // Its buttons work once storage and phone state may be read: asked for on reaching it, as
                // SliderMain asked; WelcomeScreen takes the answer (request 500).
                if (position != PAGE_COUNT - 1) return
                if (mRuntimePermission.checkSelfPermission(activity, PHONE_PAGE_PERMISSIONS)) AppHelper.fetchDeviceId(activity)
                else mRuntimePermission.RequestPermission(activity, PHONE_PAGE_PERMISSIONS, getString(R.string.CanIAccess), 500)
            }
        })
    }

    companion object {
        /** The start page, four picture pages and the phone number page. */
        private const val PAGE_COUNT = 6

        private val PHONE_PAGE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    }
}
